/*
 * Runs a single countdown screen. The user types a whole number and picks seconds or minutes with
 * two switches that each clear the other, and Start builds an Android CountDownTimer that writes
 * the remaining seconds into a text view on each tick. Pause cancels the running timer, and Resume
 * builds a fresh one from the number on screen, so the displayed text is the only record of the
 * time left. On finish or Reset the input controls come back and the action buttons hide; on
 * finish the default notification sound also plays. Separately, a Handler refreshes a wall-clock
 * HH:mm label while the activity is in the foreground.
 */
package ch.fab.countdown;

import android.graphics.Color;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MainActivity extends AppCompatActivity {
    /**
     * Gate between Pause and Resume: Start and Resume set it and Pause clears it, so Pause acts
     * only on a running timer and Resume only on a paused one.
     */
    boolean timerRun =false;
    /**
     * Duration in milliseconds most recently passed to a CountDownTimer constructor, recomputed
     * before each timer is built.
     */
    long startTime;
    Switch switchSec, switchMin;
    TextView textMin, textSec, textH;
    /**
     * One timer per unit, and the checked switch decides which one Pause or Reset cancels. The
     * switches are hidden while a countdown runs, so that choice cannot change under a live timer.
     */
    CountDownTimer cdtSec, cdtMin;
    private Handler handler;
    private Runnable updateTimeRunnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView installs the layout, because window features cannot be
        // requested once content has been added.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TextInputEditText textInputTime =  findViewById(R.id.textInputTime);
        final Button  buttonStart =findViewById(R.id.buttonStart);
        final TextView  textTime =findViewById(R.id.textViewTimeAffichage);
        final Button  buttonPause =findViewById(R.id.buttonPause);
        // Only Start is shown at launch; Pause, Resume and Reset appear as the countdown moves
        // through its states.
        buttonPause.setVisibility(View.INVISIBLE);
        final Button  buttonResume =findViewById(R.id.buttonResume);
        buttonResume.setVisibility(View.INVISIBLE);
        final Button buttonReset =findViewById(R.id.buttonReset);
        buttonReset.setVisibility(View.INVISIBLE);
        textH = findViewById(R.id.textViewHeure);
        // Created on the main thread in onCreate, so posted runnables run on the UI thread and may
        // update textH.
        handler = new Handler();
        // Reschedules itself after each run, which gives a repeating clock refresh until onPause
        // removes it.
        updateTimeRunnable = new Runnable() {
            @Override
            public void run() {
                updateTime();
                handler.postDelayed(this, 1000); // Mise à jour toutes les secondes
            }
        };
        textSec =findViewById(R.id.textViewSec);
        textSec.setTextColor(Color.WHITE);
        textMin =findViewById(R.id.textViewMin);
        textMin.setTextColor(Color.GRAY);
        switchSec =findViewById(R.id.switchSec);
        // Seconds is the unit at launch, matching the white seconds label.
        switchSec.setChecked(true);
         switchMin =findViewById(R.id.switchMin);

         // Clicking one switch clears the other, so at most one is checked. Clicking a switch that
         // is already checked turns it off, so both can end up unchecked, and Start then reports
         // this with a toast.
         switchSec.setOnClickListener(v -> {
             switchMin.setChecked(false);
             textSec.setTextColor(Color.WHITE);
             textSec.setTypeface(Typeface.DEFAULT_BOLD);
             textMin.setTextColor(Color.GRAY);
         });
        switchMin.setOnClickListener(v -> {
            switchSec.setChecked(false);
            textMin.setTextColor(Color.WHITE);
            textMin.setTypeface(Typeface.DEFAULT_BOLD);
            textSec.setTextColor(Color.GRAY);
        });

         buttonStart.setOnClickListener(v -> {
             // The controls are hidden before the input is parsed, so every failure branch below
             // has to make them visible again.
             textSec.setVisibility(View.INVISIBLE);
             textMin.setVisibility(View.INVISIBLE);
             switchSec.setVisibility(View.INVISIBLE);
             switchMin.setVisibility(View.INVISIBLE);
             textInputTime.setVisibility(View.INVISIBLE);
             buttonStart.setVisibility(View.INVISIBLE);
             buttonPause.setVisibility(View.VISIBLE);
             buttonReset.setVisibility(View.VISIBLE);
             
             try {
                 // Text that is not a whole number, such as an empty field or 1.5, throws
                 // NumberFormatException and goes to the catch below.
                 long timeInput = Long.parseLong(String.valueOf(textInputTime.getText()));
                 
                 if (switchSec.isChecked()) {
                     timerRun = true;
                     // Seconds to milliseconds: an input of 5 gives 5000 ms.
                     startTime = timeInput * 1000;
                     cdtSec = new CountDownTimer(startTime, 1000) {
                         @Override
                         public void onTick(long millisUntilFinished) {
                             // Integer division floors the remaining time, so 4999 ms shows 4.
                             textTime.setText((millisUntilFinished / 1000) + "");
                         }
                         
                         @Override
                         public void onFinish() {
                             textSec.setVisibility(View.VISIBLE);
                             textMin.setVisibility(View.VISIBLE);
                             switchSec.setVisibility(View.VISIBLE);
                             switchMin.setVisibility(View.VISIBLE);
                             textInputTime.setVisibility(View.VISIBLE);
                             buttonStart.setVisibility(View.VISIBLE);
                             textTime.setText("Finish");
                             buttonReset.setVisibility(View.INVISIBLE);
                             buttonPause.setVisibility(View.INVISIBLE);
                             buttonResume.setVisibility(View.INVISIBLE);
                             // The screen is restored before the sound starts, and sonor catches
                             // its own exceptions.
                             sonor();
                         }
                     }.start();
                 } else if (switchMin.isChecked()) {
                     timerRun = true;
                     // Minutes to milliseconds: an input of 2 gives 120000 ms. The ticks still
                     // show seconds, so 119999 ms shows 119.
                     startTime = timeInput * 60000;
                     cdtMin = new CountDownTimer(startTime, 1000) {
                         @Override
                         public void onTick(long millisUntilFinished) {
                             textTime.setText((millisUntilFinished / 1000) + "");
                         }
                         
                         @Override
                         public void onFinish() {
                             textSec.setVisibility(View.VISIBLE);
                             textMin.setVisibility(View.VISIBLE);
                             switchSec.setVisibility(View.VISIBLE);
                             switchMin.setVisibility(View.VISIBLE);
                             textInputTime.setVisibility(View.VISIBLE);
                             buttonStart.setVisibility(View.VISIBLE);
                             textTime.setText("Finish");
                             buttonReset.setVisibility(View.INVISIBLE);
                             buttonPause.setVisibility(View.INVISIBLE);
                             buttonResume.setVisibility(View.INVISIBLE);
                             sonor();
                         }
                     }.start();
                 } else {
                     // Reached when both switches are unchecked. No timer is created in this case.
                     Toast.makeText(getApplicationContext(), "Aucune valeur de temps choisie", Toast.LENGTH_SHORT).show();
                     
                     textSec.setVisibility(View.VISIBLE);
                     textMin.setVisibility(View.VISIBLE);
                     switchSec.setVisibility(View.VISIBLE);
                     switchMin.setVisibility(View.VISIBLE);
                     textInputTime.setVisibility(View.VISIBLE);
                     buttonStart.setVisibility(View.VISIBLE);
                     buttonResume.setVisibility(View.INVISIBLE);
                     buttonPause.setVisibility(View.INVISIBLE);
                     buttonReset.setVisibility(View.INVISIBLE);
                 }
             } catch (NumberFormatException e) {
                 Toast.makeText(getApplicationContext(), "Entr\u00e9e invalide", Toast.LENGTH_SHORT).show();
                 
                 textSec.setVisibility(View.VISIBLE);
                 textMin.setVisibility(View.VISIBLE);
                 switchSec.setVisibility(View.VISIBLE);
                 switchMin.setVisibility(View.VISIBLE);
                 textInputTime.setVisibility(View.VISIBLE);
                 buttonStart.setVisibility(View.VISIBLE);
                 buttonResume.setVisibility(View.INVISIBLE);
                 buttonPause.setVisibility(View.INVISIBLE);
                 buttonReset.setVisibility(View.INVISIBLE);
             }
         });


         buttonPause.setOnClickListener(v -> {
             // Cancelling stops further ticks and leaves the last seconds value on screen, which
             // Resume reads back.
             if (timerRun && switchSec.isChecked()){
                 cdtSec.cancel();
                 timerRun = false;
                 buttonResume.setVisibility(View.VISIBLE);
                 buttonPause.setVisibility(View.INVISIBLE);
             } else if (timerRun && switchMin.isChecked()) {
                 cdtMin.cancel();
                 timerRun = false;
                 buttonResume.setVisibility(View.VISIBLE);
                 buttonPause.setVisibility(View.INVISIBLE);
             }

         });
         // The displayed value is always in seconds, whatever the chosen unit
         buttonResume.setOnClickListener(v -> {
             if (switchSec.isChecked()  && !timerRun){
                 // Reads back the seconds shown by the last tick: a text of 42 becomes a new 42000
                 // ms timer.
                 long timeInput = Long.parseLong(String.valueOf(textTime.getText()));
                 timerRun = true;
                 startTime = timeInput *1000;
                 cdtSec = new CountDownTimer(startTime,1000) {
                     @Override
                     public void onTick(long millisUntilFinished) {
                         textTime.setText((millisUntilFinished/1000)+"");
                     }

                     @Override
                     public void onFinish() {
                         textSec.setVisibility(View.VISIBLE);
                         textMin.setVisibility(View.VISIBLE);
                         switchSec.setVisibility(View.VISIBLE);
                         switchMin.setVisibility(View.VISIBLE);
                         textInputTime.setVisibility(View.VISIBLE);
                         buttonStart.setVisibility(View.VISIBLE);
                         textTime.setText("Finish");
                         buttonReset.setVisibility(View.INVISIBLE);
                         buttonPause.setVisibility(View.INVISIBLE);
                         buttonResume.setVisibility(View.INVISIBLE);
                         sonor();
                     }
                 }.start();
                 buttonResume.setVisibility(View.INVISIBLE);
                 buttonPause.setVisibility(View.VISIBLE);
             }else if(switchMin.isChecked() &&!timerRun){
                 long timeInput = Long.parseLong(String.valueOf(textTime.getText()));
                 timerRun = true;
                 // A paused two-minute run showing 90 resumes with 90000 ms, on the same seconds
                 // scale as the seconds branch.
                 startTime = timeInput *1000;
                 cdtMin = new CountDownTimer(startTime,1000) {
                     @Override
                     public void onTick(long millisUntilFinished) {
                         textTime.setText((millisUntilFinished/1000)+"");
                     }

                     @Override
                     public void onFinish() {
                         textSec.setVisibility(View.VISIBLE);
                         textMin.setVisibility(View.VISIBLE);
                         switchSec.setVisibility(View.VISIBLE);
                         switchMin.setVisibility(View.VISIBLE);
                         textInputTime.setVisibility(View.VISIBLE);
                         buttonStart.setVisibility(View.VISIBLE);
                         textTime.setText("Finish");
                         buttonReset.setVisibility(View.INVISIBLE);
                         buttonPause.setVisibility(View.INVISIBLE);
                         buttonResume.setVisibility(View.INVISIBLE);
                         sonor();
                     }
                 }.start();
                 buttonResume.setVisibility(View.INVISIBLE);
                 buttonPause.setVisibility(View.VISIBLE);
             }

         });

            // Cancels the current unit's timer, clears the display and returns the screen to its
            // launch layout.
            buttonReset.setOnClickListener(v -> {
            if (switchSec.isChecked()){
                cdtSec.cancel();
                textTime.setText("");
                textSec.setVisibility(View.VISIBLE);
                textMin.setVisibility(View.VISIBLE);
                switchSec.setVisibility(View.VISIBLE);
                switchMin.setVisibility(View.VISIBLE);
                textInputTime.setVisibility(View.VISIBLE);
                buttonStart.setVisibility(View.VISIBLE);
                buttonPause.setVisibility(View.INVISIBLE);
                buttonResume.setVisibility(View.INVISIBLE);
                buttonReset.setVisibility(View.INVISIBLE);
            }else if(switchMin.isChecked()){
                cdtMin.cancel();
                textTime.setText("");
                textSec.setVisibility(View.VISIBLE);
                textMin.setVisibility(View.VISIBLE);
                switchSec.setVisibility(View.VISIBLE);
                switchMin.setVisibility(View.VISIBLE);
                textInputTime.setVisibility(View.VISIBLE);
                buttonStart.setVisibility(View.VISIBLE);
                buttonPause.setVisibility(View.INVISIBLE);
                buttonResume.setVisibility(View.INVISIBLE);
                buttonReset.setVisibility(View.INVISIBLE);
            }
        });


    }
    @Override
    protected void onResume() {
        super.onResume();
        // Start updating the time when the activity is resumed
        updateTime();
        // The first refresh after resuming waits ten seconds, and from then on the runnable
        // repeats every second.
        handler.postDelayed(updateTimeRunnable, 10000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop updating the time when the activity is paused
        handler.removeCallbacks(updateTimeRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timers hold this screen: they stop with it, so none ticks or rings for a screen that
        // is gone (a rotation keeps the screen, see the manifest)
        if (cdtSec != null) cdtSec.cancel();
        // A timer field stays null until its unit has been started once, hence both null checks.
        if (cdtMin != null) cdtMin.cancel();
    }

    /**
     * Builds a new formatter on each call. HH gives 24-hour time, for example 14:05, and the
     * default locale can change the digit characters.
     */
    private void updateTime() {
        // Get the current time in the specified format
        String currentTime = new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date());

        // Update the TextView with the current time
        textH.setText(currentTime);
    }
    /**
     * Plays the device's default notification sound once. getRingtone may return null, and any
     * exception from the lookup or from playback is caught and printed, so the end-of-countdown
     * handler still returns normally.
     */
    public void sonor() {
        try {
            Uri defNotification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), defNotification);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
