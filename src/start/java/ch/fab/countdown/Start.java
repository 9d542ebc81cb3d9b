package ch.fab.countdown;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/**
 * The start of the app here: Robolectric stands in for the device (see README). Builds MainActivity
 * as a device does, applies the user's steps in order and prints one line of the screen after each,
 * then saves a picture of the screen. Steps: type:TEXT (the time field), an R.id name to click,
 * wait:N (N seconds pass), leave and back (the user switches apps and returns), rotate (the device
 * turns).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    private static final int[] VIEWS = {R.id.textViewHeure, R.id.textViewTimeAffichage,
            R.id.textInputTime, R.id.textViewSec, R.id.switchSec, R.id.textViewMin, R.id.switchMin,
            R.id.buttonStart, R.id.buttonPause, R.id.buttonResume, R.id.buttonReset};

    private final List<MediaPlayer> players = new ArrayList<>();
    private int toasts, sounds;
    private CharSequence clock;

    public static void main(String[] args) {
        // Robolectric runs the app in its own class loader, so the steps go through a property.
        System.setProperty("countdown.steps", String.join("\n", args));
        Result result = JUnitCore.runClasses(Start.class);
        result.getFailures().forEach(failure -> System.err.println(failure.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1); // Robolectric's threads would keep Maven waiting
    }

    @Test
    public void run() throws Exception {
        // The device's default notification sound, at a ring volume above zero, for sonor().
        Application device = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(device, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        device.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TimeZone home = TimeZone.getDefault();
        long launched = SystemClock.elapsedRealtime();
        System.out.println("launch: " + screen(activity));
        for (String step : System.getProperty("countdown.steps").split("\n")) {
            if (step.isEmpty()) continue;
            String done = step;
            if (step.startsWith("wait:")) {
                long seconds = Long.parseLong(step.substring(5));
                // The app reads the time through java.util.Date, which Robolectric's clock doesn't
                // move: the time zone is shifted by the time that has passed, so the clock shows it.
                long passed = SystemClock.elapsedRealtime() - launched + seconds * 1000;
                TimeZone.setDefault(new SimpleTimeZone(home.getOffset(System.currentTimeMillis()) + (int) passed, "device"));
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
            } else if (step.equals("leave")) {
                controller.pause().stop();
            } else if (step.equals("back")) {
                controller.restart().resume();
            } else if (step.equals("rotate")) {
                Configuration turned = new Configuration(activity.getResources().getConfiguration());
                turned.orientation = 3 - turned.orientation; // portrait (1) and landscape (2) swap
                turned.screenWidthDp = turned.screenHeightDp;
                turned.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
                MainActivity before = activity;
                activity = controller.configurationChange(turned).get();
                if (activity != before) done += " (the screen was rebuilt)";
            } else {
                boolean typing = step.startsWith("type:");
                View view = activity.findViewById(typing ? R.id.textInputTime : R.id.class.getField(step).getInt(null));
                if (view.getVisibility() != View.VISIBLE) done += " (hidden: the user can't reach it)";
                else if (typing) ((TextView) view).setText(step.substring(5));
                else view.performClick();
            }
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(done + ": " + screen(activity));
        }
        View screen = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        File file = new File("target/screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + file);
    }

    private String screen(MainActivity activity) {
        StringBuilder line = new StringBuilder();
        for (int id : VIEWS) {
            View view = activity.findViewById(id);
            if (view.getVisibility() != View.VISIBLE) continue;
            line.append(activity.getResources().getResourceEntryName(id));
            if (view instanceof Switch) {
                line.append(((Switch) view).isChecked() ? " on" : " off");
            } else if (view instanceof Button) {
                line.append(" [").append(((Button) view).getText()).append(']');
            } else {
                TextView text = (TextView) view;
                line.append(" \"").append(text.getText()).append('"');
                if (id == R.id.textInputTime && text.length() == 0) line.append(" (").append(text.getHint()).append(')');
                if (id == R.id.textViewSec || id == R.id.textViewMin) {
                    int colour = text.getCurrentTextColor();
                    line.append(colour == Color.WHITE ? " white" : colour == Color.GRAY ? " grey" : String.format(" #%08x", colour));
                    if (text.getTypeface() != null && text.getTypeface().isBold()) line.append(" bold");
                }
                // Each refresh sets a new text, even when the minute is the same.
                if (id == R.id.textViewHeure && clock != null && clock != text.getText()) line.append(" (refreshed)");
            }
            line.append(" | ");
        }
        clock = ((TextView) activity.findViewById(R.id.textViewHeure)).getText();
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            line.append("toast \"").append(ShadowToast.getTextOfLatestToast()).append("\" | ");
        }
        for (; sounds < players.size(); sounds++) {
            // A short sound may have played to its end within the step.
            ShadowMediaPlayer.State state = shadowOf(players.get(sounds)).getState();
            if (state == ShadowMediaPlayer.State.STARTED || state == ShadowMediaPlayer.State.PLAYBACK_COMPLETED) {
                line.append("the notification sound started playing | ");
            }
        }
        return line.substring(0, line.length() - 3);
    }
}
