package com.daldario.ramble.goldcoast;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.daldario.ramble.goldcoast.UI.BaseActivity;
import com.daldario.ramble.goldcoast.UI.CR_rambleActivity;
import com.daldario.ramble.goldcoast.UI.CR_rambleQuiz;
import com.daldario.ramble.goldcoast.helpers.BT_strings;
import com.daldario.ramble.goldcoast.widget.CR_dialog;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * The race's jobs from the home screen, through the race server stand-in (stubs/race.txt).
 */
@RunWith(RobolectricTestRunner.class)
public class RambleTest {

    @Before
    public void startRaceServer() throws Exception {
        RaceStandIn.restart();
    }

    /**
     * Runs the tasks queued on the main looper, so dialogs and screens opened by a click exist
     * before the test looks.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Throws ClassCastException if the newest dialog is not a CR_dialog.
     */
    static CR_dialog dialog() {
        return (CR_dialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    static void type(String text) {
        ((EditText) dialog().findViewById(R.id.editText)).setText(text);
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static String label(Activity home) {
        return ((TextView) home.findViewById(R.id.warningLabel)).getText().toString();
    }

    static Activity home() {
        return LaunchHome.start(CR_rambleActivity.class, null);
    }

    /** Walks the device-rule dialogs 101 to 105 and types the team code into dialog 106. */
    static void register(Activity home, String teamCode) {
        // Before registering, a tap on the scan button starts the chain: rule dialogs 101 to 104
        // continue with the positive button, 105 continues with the negative one, and 106 takes
        // the team code.
        click(home, R.id.qrButton);
        for (int tag = 101; tag <= 104; tag++) {
            assertEquals(tag, dialog().tag);
            press(BUTTON_POSITIVE);
        }
        assertEquals(105, dialog().tag);
        press(BUTTON_NEGATIVE);
        assertEquals(106, dialog().tag);
        type(teamCode);
        press(BUTTON_POSITIVE);
    }

    /**
     * After registering, the same button shows dialog 401, whose positive button begins the race
     * and leaves the home screen in scan mode.
     */
    static Activity raceBegun() {
        Activity home = home();
        register(home, "123456");
        click(home, R.id.qrButton);
        assertEquals(401, dialog().tag);
        press(BUTTON_POSITIVE);
        return home;
    }

    /** Makes the scanner app known to the package manager, as when it is installed. */
    static void installScanner(Activity activity) {
        ResolveInfo scanner = new ResolveInfo();
        scanner.activityInfo = new ActivityInfo();
        scanner.activityInfo.packageName = "com.google.zxing.client.android";
        scanner.activityInfo.name = "com.google.zxing.client.android.CaptureActivity";
        Intent scan = new Intent("com.google.zxing.client.android.SCAN").addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(scan, scanner);
    }

    /** Answers the scanner's intent, which the screen has just started, with the scanned contents. */
    static void scanResult(Activity activity, String contents) {
        // getNextStartedActivity takes the scanner intent off the started list, and receiveResult
        // hands the result back to the code that asked for it.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.google.zxing.client.android.SCAN", started.getAction());
        shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", contents));
        idle();
    }

    /**
     * Returns whatever the screen started after the scan, or null when it started nothing, as with
     * an unknown code.
     */
    static Intent scan(Activity home, String code) {
        installScanner(home);
        click(home, R.id.qrButton);
        scanResult(home, code);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void theLauncherShowsTheHomeScreen() throws Exception {
        Activity home = LaunchHome.launch();
        assertTrue(home instanceof CR_rambleActivity);
        assertEquals("Click to begin:", label(home));
        assertEquals(View.VISIBLE, home.findViewById(R.id.qrButton).getVisibility());
    }

    @Test
    public void registeringStoresTheTeamAndAWrongCodeAsksAgain() {
        Activity home = home();
        register(home, "999999");
        // A wrong code leaves dialog 106 up with an error and stores no team, so the same chain
        // can be walked again.
        assertEquals(106, dialog().tag);
        assertTrue(message(), message().startsWith("Unknown team code"));
        assertEquals("", BT_strings.getPrefString("TeamId"));

        register(home, "123456");
        assertEquals("Your device has been registered.  Press the button to start your race.", message());
        assertEquals("Click to begin:", label(home));
        assertEquals(36, BT_strings.getPrefString("TeamId").length());
    }

    @Test
    public void beginningTheRaceMakesTheButtonScanEvenAfterARestart() {
        Activity home = raceBegun();
        assertTrue(message(), message().startsWith("Your race has begun!"));
        assertEquals("Click to scan:", label(home));

        installScanner(home);
        // A new home activity reads the begun race from preferences, so its first tap goes
        // straight to the scanner with no dialogs.
        Activity restarted = home();
        installScanner(restarted);
        click(restarted, R.id.qrButton);
        assertEquals("com.google.zxing.client.android.SCAN", shadowOf(restarted).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void scanningACodeOpensItsQuestion() throws Exception {
        Activity home = raceBegun();
        Intent quiz = scan(home, "GC-LIGHTHOUSE");
        assertEquals(CR_rambleQuiz.class.getName(), quiz.getComponent().getClassName());
        // The quiz screen gets its JSON as a string extra under ARG_SCREEN_DATA, with the question
        // as the first childItems entry.
        JSONObject screen = new JSONObject(quiz.getStringExtra(BaseActivity.ARG_SCREEN_DATA));
        assertEquals("10", screen.getString("quizPointsPerAnswer"));
        JSONObject question = screen.getJSONArray("childItems").getJSONObject(0);
        assertTrue(question.getString("questionText").startsWith("Which point does the lighthouse"));
        assertEquals("Point Danger", question.getString("answer2"));

        // An unknown code starts no screen and names the code in a dialog.
        assertEquals(null, scan(home, "NO-SUCH-CODE"));
        assertEquals("Unknown code: NO-SUCH-CODE", message());
    }

    @Test
    public void answeringAQuestionScoresItOnceAndOkClosesTheQuiz() {
        List<Object> sounds = new ArrayList<>();
        // Every MediaPlayer data source passes through this provider, so sounds counts the sounds
        // the quiz played.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> {
            sounds.add(dataSource);
            return new ShadowMediaPlayer.MediaInfo();
        });
        Activity home = raceBegun();
        Activity quiz = LaunchHome.start(CR_rambleQuiz.class, scan(home, "GC-LIGHTHOUSE"));
        View answersRoot = quiz.findViewById(R.id.fragment_holder);
        assertTrue(LaunchHome.screenText(answersRoot).contains("Points: 10"));

        // Point Danger is answer2, the correct one; the reply gives 10 points and a score of 10,
        // and one sound plays.
        button(answersRoot, "Point Danger").performClick();
        idle();
        CR_dialog answered = dialog();
        assertEquals("Correct! That's 10 points.\nYour score: 10", message());
        assertEquals(1, sounds.size());

        // A second answer to the same question is refused, not scored again.
        button(answersRoot, "Burleigh Head").performClick();
        idle();
        assertEquals("You have already answered this question.", message());

        // OK on the first dialog still finishes the quiz after a later dialog has opened.
        answered.getButton(BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void infoShowsTheTeamAndResetClearsIt() throws Exception {
        Activity home = raceBegun();
        click(home, R.id.infoButton);
        // The info reply is not ready after a single idle, so the test polls until a dialog with
        // the expected start appears.
        String info = waitForDialog("Team:");
        assertTrue(info, info.startsWith("Team: Sand Gropers\nRace: in progress, 3 hours 0 minutes remaining\nScore: 0"));

        // Reset clears TeamId and sets raceBegun to "0", so info reports no team and the button
        // starts the registration dialogs again at 101.
        click(home, R.id.resetButton);
        assertEquals("Settings for your team have been reset", message());
        assertEquals("", BT_strings.getPrefString("TeamId"));
        assertEquals("0", BT_strings.getPrefString("raceBegun"));
        click(home, R.id.infoButton);
        assertEquals("This device is not registered to a team.\n", waitForDialog("This device"));
        click(home, R.id.qrButton);
        assertEquals(101, dialog().tag);
    }

    @Test
    public void leavingTheHomeScreenBeforeTheInfoArrivesShowsNothing() throws Exception {
        // Built directly so the test can pause, stop and destroy the screen itself.
        ActivityController<CR_rambleActivity> home = Robolectric.buildActivity(CR_rambleActivity.class).setup();
        idle();
        RaceStandIn.stop();
        CountDownLatch left = new CountDownLatch(1);
        int port = URI.create(System.getProperty("ramble.apiUrl")).getPort();
        HttpServer slowServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        slowServer.createContext("/", exchange -> {
            try {
                left.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            // Once released, the server answers 200 with no body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Crashes on any thread are collected instead of ending the run, and the finally block
        // puts the old handler back.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        slowServer.start();
        try {
            click(home.get(), R.id.infoButton);
            home.pause().stop().destroy();
            idle();
            left.countDown();
            // Waits up to 500 times 10 ms, about 5 seconds, for a crash or for work the late reply
            // posts to the main looper, then runs that work.
            for (int i = 0; i < 500 && crashes.isEmpty() && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
                Thread.sleep(10);
            }
            idle();
        } finally {
            slowServer.stop(0);
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
        // The screen is gone by now, so the late reply must not cause any crash.
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    @Test
    public void aSecondDeviceTakesOverTheTeamAndAThirdIsRefused() {
        raceBegun();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Copies the first phone's preferences so they can be restored after the other devices
        // have run.
        Map<String, ?> firstPhone = new HashMap<>(prefs.getAll());

        // Clearing preferences and storing a different udid makes the next registration act as a
        // second device.
        prefs.edit().clear().putString("udid", "second-phone").commit();
        Activity second = home();
        register(second, "123456");
        // The second device joins the race already under way and lands in scan mode.
        assertEquals("Your race is already in progress - you have 3 hours 0 minutes remaining.", message());
        assertEquals("Click to scan:", label(second));

        prefs.edit().clear().putString("udid", "third-phone").commit();
        register(home(), "123456");
        // A third device is refused, since the team already has two.
        assertEquals("Your team has already registered its 2 devices.", message());

        SharedPreferences.Editor backToFirstPhone = prefs.edit().clear();
        for (Map.Entry<String, ?> pref : firstPhone.entrySet()) {
            // Every saved preference is put back as a string, so this relies on the app storing
            // only strings.
            backToFirstPhone.putString(pref.getKey(), (String) pref.getValue());
        }
        backToFirstPhone.commit();
        // The first phone, taken over by the second, can no longer scan: nothing opens and
        // team-code dialog 106 comes back.
        assertEquals(null, scan(home(), "GC-SURF"));
        assertEquals(106, dialog().tag);
        assertTrue(message(), message().startsWith("This device is not the one in use"));
    }

    /**
     * Polls up to 100 times 50 ms, about 5 seconds; with no match it returns the latest message so
     * the failing assertion shows what was there.
     */
    static String waitForDialog(String prefix) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            idle();
            if (ShadowAlertDialog.getLatestAlertDialog() instanceof CR_dialog && message().startsWith(prefix)) {
                return message();
            }
            Thread.sleep(50);
        }
        return message();
    }

    /**
     * Depth-first search in child order for a button with exactly this text; the first match wins,
     * and null means none was found.
     */
    static Button button(View view, String text) {
        if (view instanceof Button && ((Button) view).getText().toString().equals(text)) {
            return (Button) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button found = button(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
