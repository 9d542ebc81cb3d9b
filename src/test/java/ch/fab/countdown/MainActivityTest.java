/*
 * Drives MainActivity under Robolectric with a fresh launch before each test, then checks what the
 * screen shows after clicks, typed input and simulated time. launch() registers a notification
 * sound and a ring volume above zero, and records each MediaPlayer that is created, so a test can
 * tell whether the finish sound started by looking at players. Time moves only through the main
 * looper: click() runs the work a click posts, and waitSeconds() advances the looper clock so
 * timer ticks due in that span fire. Every view lookup goes through the activity field set in
 * launch().
 */
package ch.fab.countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Views of the idle screen: assertSetupShown expects all of them visible, and starting a
     * countdown makes them invisible.
     */
    private static final int[] SETUP = {R.id.textViewSec, R.id.textViewMin, R.id.switchSec,
            R.id.switchMin, R.id.textInputTime, R.id.buttonStart};
    /**
     * Controls of a running countdown: assertSetupShown expects all three invisible, and
     * buttonResume stays invisible while the countdown runs until Pause is clicked.
     */
    private static final int[] RUNNING = {R.id.buttonPause, R.id.buttonResume, R.id.buttonReset};

    /**
     * Filled in creation order by the listener set in launch(), so it stays empty until the app
     * asks for a player.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void launch() {
        // The device's default notification sound, at a ring volume above zero, for sonor().
        Application device = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(device, Settings.System.DEFAULT_NOTIFICATION_URI),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        device.getSystemService(AudioManager.class).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        // The listener is set before setup(), so a player made at any point during the activity's
        // life is recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        // setup() takes the activity through create, start and resume, so each test begins with
        // the screen in its resumed state.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @Test
    public void launchShowsTheSetupWithTheClock() {
        assertSetupShown();
        assertTrue(text(R.id.textViewHeure).matches("\\d\\d:\\d\\d"));
        assertEquals("", text(R.id.textViewTimeAffichage));
        assertTrue(this.<Switch>view(R.id.switchSec).isChecked());
        assertFalse(this.<Switch>view(R.id.switchMin).isChecked());
        assertEquals(Color.WHITE, this.<TextView>view(R.id.textViewSec).getCurrentTextColor());
        assertEquals(Color.GRAY, this.<TextView>view(R.id.textViewMin).getCurrentTextColor());
    }

    /**
     * Blanking the clock makes a refresh visible: it stays empty through 9 s, is filled at 10 s,
     * and is filled again one second later. While paused, 20 s leave it empty, and resume() alone
     * refills it without any wait.
     */
    @Test
    public void clockRefreshesFirstAfterTenSecondsThenEverySecondWhileShown() {
        TextView clock = view(R.id.textViewHeure);
        clock.setText("");
        waitSeconds(9);
        assertEquals("", clock.getText().toString());
        waitSeconds(1);
        assertTrue(text(R.id.textViewHeure).matches("\\d\\d:\\d\\d"));
        clock.setText("");
        waitSeconds(1);
        assertTrue(text(R.id.textViewHeure).matches("\\d\\d:\\d\\d"));

        controller.pause();
        clock.setText("");
        waitSeconds(20);
        assertEquals("", clock.getText().toString());
        controller.resume();
        assertTrue(text(R.id.textViewHeure).matches("\\d\\d:\\d\\d"));
    }

    @Test
    public void unitSwitchesExcludeEachOtherAndLightTheChosenLabel() {
        TextView seconds = view(R.id.textViewSec), minutes = view(R.id.textViewMin);
        click(R.id.switchMin);
        assertFalse(this.<Switch>view(R.id.switchSec).isChecked());
        assertTrue(this.<Switch>view(R.id.switchMin).isChecked());
        assertEquals(Color.WHITE, minutes.getCurrentTextColor());
        assertSame(Typeface.DEFAULT_BOLD, minutes.getTypeface());
        assertEquals(Color.GRAY, seconds.getCurrentTextColor());

        click(R.id.switchSec);
        assertTrue(this.<Switch>view(R.id.switchSec).isChecked());
        assertFalse(this.<Switch>view(R.id.switchMin).isChecked());
        assertEquals(Color.WHITE, seconds.getCurrentTextColor());
        assertSame(Typeface.DEFAULT_BOLD, seconds.getTypeface());
        assertEquals(Color.GRAY, minutes.getCurrentTextColor());
    }

    /**
     * With 3 s the display reads 3, then 2 after 1 s and 1 after 2 s. At 3 s it reads Finish and
     * the setup comes back. Exactly one player exists, and it is playing.
     */
    @Test
    public void secondsCountdownTicksToFinishAndPlaysTheSound() {
        start("3");
        for (int id : SETUP) assertEquals(View.INVISIBLE, view(id).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.buttonPause).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.buttonReset).getVisibility());
        assertEquals("3", text(R.id.textViewTimeAffichage));
        waitSeconds(1);
        assertEquals("2", text(R.id.textViewTimeAffichage));
        waitSeconds(1);
        assertEquals("1", text(R.id.textViewTimeAffichage));
        // One second before the end no player has been created yet.
        assertTrue(players.isEmpty());
        waitSeconds(1);
        assertEquals("Finish", text(R.id.textViewTimeAffichage));
        assertSetupShown();
        assertEquals(1, players.size());
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void rotationKeepsTheCountdownAndClosingTheScreenStopsIt() {
        start("3");
        waitSeconds(1);
        // Width and height swap as in a landscape turn. assertSame shows the activity object is
        // kept rather than rebuilt, so the 2 seconds left still run out.
        Configuration turned = new Configuration(activity.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = activity.getResources().getConfiguration().screenWidthDp;
        assertSame(activity, controller.configurationChange(turned).get());
        assertFinishesAfter(2);

        start("3");
        // Destroying the screen while the second countdown runs means 5 s later no second player
        // has been made.
        controller.pause().stop().destroy();
        waitSeconds(5);
        assertEquals(1, players.size()); // only the first countdown rang
    }

    @Test
    public void minutesCountdownCountsTheMinutesInSeconds() {
        click(R.id.switchMin);
        // Two minutes are shown as 120 seconds. One second before the end the display reads 1, and
        // at 120 s it reads Finish.
        start("2");
        assertEquals("120", text(R.id.textViewTimeAffichage));
        waitSeconds(119);
        assertEquals("1", text(R.id.textViewTimeAffichage));
        waitSeconds(1);
        assertEquals("Finish", text(R.id.textViewTimeAffichage));
        assertSetupShown();
    }

    @Test
    public void pauseFreezesTheDisplayAndResumeGoesOnFromTheShownSeconds() {
        start("5");
        waitSeconds(2);
        click(R.id.buttonPause);
        assertEquals(View.VISIBLE, view(R.id.buttonResume).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.buttonPause).getVisibility());
        // After 2 of 5 seconds the display reads 3. It stays 3 through 10 paused seconds, and
        // after resume it finishes 3 seconds later.
        String shown = text(R.id.textViewTimeAffichage);
        waitSeconds(10);
        assertEquals(shown, text(R.id.textViewTimeAffichage));

        click(R.id.buttonResume);
        assertEquals(View.VISIBLE, view(R.id.buttonPause).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.buttonResume).getVisibility());
        assertFinishesAfter(Integer.parseInt(shown));
    }

    @Test
    public void minutesResumeCountsTheShownSecondsAsSeconds() {
        click(R.id.switchMin);
        // One minute starts at 60. After 30 s the display reads about 30, and resume finishes
        // after that many seconds, not minutes.
        start("1");
        waitSeconds(30);
        click(R.id.buttonPause);
        String shown = text(R.id.textViewTimeAffichage);
        click(R.id.buttonResume);
        assertFinishesAfter(Integer.parseInt(shown));
    }

    @Test
    public void resetStopsEitherTimerAndBringsTheSetupBack() {
        start("5");
        waitSeconds(1);
        click(R.id.buttonReset);
        assertEquals("", text(R.id.textViewTimeAffichage));
        assertSetupShown();

        click(R.id.switchMin); // the minute timer is reset in a branch of its own
        start("1");
        click(R.id.buttonReset);
        assertSetupShown();
        // 90 s is longer than the one-minute timer, so a timer left running would have shown
        // Finish and created a player.
        waitSeconds(90);
        assertEquals("", text(R.id.textViewTimeAffichage));
        assertTrue(players.isEmpty());
    }

    @Test
    public void inputErrorsShowAToastAndBringTheSetupBack() {
        // An empty field is rejected with a toast before any countdown starts.
        start("");
        assertEquals("Entr\u00e9e invalide", ShadowToast.getTextOfLatestToast());
        assertSetupShown();

        click(R.id.switchSec); // the checked switch unchecks itself: no unit is chosen
        start("5");
        assertEquals("Aucune valeur de temps choisie", ShadowToast.getTextOfLatestToast());
        assertSetupShown();
        // Waiting 10 s, past the 5 entered, shows that no timer was started.
        waitSeconds(10);
        assertEquals("", text(R.id.textViewTimeAffichage));
    }

    private void assertSetupShown() {
        for (int id : SETUP) assertEquals(View.VISIBLE, view(id).getVisibility());
        for (int id : RUNNING) assertEquals(View.INVISIBLE, view(id).getVisibility());
    }

    /**
     * Checks that the display is not yet Finish one second before the end and that it is Finish at
     * the end itself; with seconds of 1 the first wait is zero.
     */
    private void assertFinishesAfter(int seconds) {
        waitSeconds(seconds - 1);
        assertFalse(text(R.id.textViewTimeAffichage).equals("Finish"));
        waitSeconds(1);
        assertEquals("Finish", text(R.id.textViewTimeAffichage));
    }

    private void start(String time) {
        this.<TextView>view(R.id.textInputTime).setText(time);
        click(R.id.buttonStart);
    }

    /**
     * idle() runs the tasks posted so far without moving the clock, so the click takes effect but
     * no tick fires.
     */
    private void click(int id) {
        view(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * idleFor advances the looper clock and runs each task that falls due along the way, for
     * example three one-second ticks for waitSeconds(3).
     */
    private void waitSeconds(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private String text(int id) {
        return this.<TextView>view(id).getText().toString();
    }

    /**
     * T is inferred from the caller. Where no assignment fixes it, a call such as
     * this.<Switch>view names the type.
     */
    private <T extends View> T view(int id) {
        return activity.findViewById(id);
    }
}
