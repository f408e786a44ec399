/*
 * Drives the splash activity under Robolectric against a stub HTTP server that is started fresh on
 * a free port for each test, with the app's API URL pointed at it. Each test launches the splash
 * through startSplash, which pumps the main looper until the splash starts another activity or a
 * dialog shows. The test then checks which screen comes next and with which extras. Helpers log in
 * directly over HTTP and store the returned member, so the splash finds a session at launch.
 * Changing the server's store before launch forces an update prompt, and stopping the server makes
 * the API unreachable.
 */
package com.belnono.features.splash_screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.belnono.data.objects.LoginResponse;
import com.belnono.data.objects.Member;
import com.belnono.features.main.MainActivity;
import com.belnono.features.shared.core.application.Application;
import com.belnono.java.data_structures.Json;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.util.AppConfig;
import dialogs.ErrorDialog;
import stubserver.StubServer;

/** The start job: the splash's update check, loads and session check against the stub server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SplashStartTest {

    /**
     * Replaced partway through silentServerShowsRetryThenGoesOn, so stopServer stops whichever
     * instance is current.
     */
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = new StubServer();
        // Port 0 asks for any free port, so the base URL has to be read back after starting.
        server.start(0);
        // Set before any activity is built, so the splash's first requests go to this test's
        // server.
        AppConfig.apiUrl = server.getBaseUrl();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newUserReachesMainActivityWithLogin() throws Exception {
        // No member is stored on a fresh run, so the splash is expected to route to the main
        // screen with the login flag.
        Intent next = startSplash().next;

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("ARG_SHOW_LOGIN", false));
    }

    @Test
    public void storedMemberWithLiveSessionOpensHome() throws Exception {
        // Logging in on the server first means the stored session id is one the server knows.
        storeMember(logIn());

        Intent next = startSplash().next;

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.hasExtra("ARG_SHOW_LOGIN"));
        assertTrue(Member.isLoggedIn());
    }

    @Test
    public void sessionDroppedByServerLogsOut() throws Exception {
        LoginResponse login = logIn();
        // An id the server never issued makes the splash's session check fail.
        login.setSessionId("dropped-session");
        storeMember(login);

        Intent next = startSplash().next;

        // The splash clears the stored member and falls back to the login route.
        assertFalse(Member.isLoggedIn());
        assertTrue(next.getBooleanExtra("ARG_SHOW_LOGIN", false));
    }

    @Test
    public void enforcedUpdateStopsTheStart() throws Exception {
        // Set before launch so the update check at start sees an enforced upgrade.
        server.store.upgradeLevel = "ENFORCED";

        Started started = startSplash();

        // An enforced update blocks navigation, so the wait loop ends on the dialog instead of on
        // a started activity.
        assertNull(started.next);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button must not be visible, leaving the enforced prompt with no dismiss
        // choice.
        assertNotEquals(View.VISIBLE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void silentServerShowsRetryThenGoesOn() throws Exception {
        // Stopping before launch makes every request from the splash fail to connect.
        server.stop();

        Started started = startSplash();

        assertNull(started.next);
        // The retry dialog is found by its fragment tag, which is ErrorDialog's class name.
        Fragment retry = started.activity.getSupportFragmentManager().findFragmentByTag(ErrorDialog.class.getName());
        assertNotNull(retry);

        // The new server gets a new port, so the API URL must be updated before Retry is pressed.
        server = new StubServer();
        server.start(0);
        AppConfig.apiUrl = server.getBaseUrl();
        ((AlertDialog) ((ErrorDialog) retry).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Unlike runUntilStarted, this wait ignores dialogs and only waits for the next activity,
        // for up to 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (started.next == null && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            started.next = Shadows.shadowOf(started.activity).getNextStartedActivity();
            // The sleep gives work off the main thread time to progress between looper runs.
            Thread.sleep(25);
        }
        assertEquals(MainActivity.class.getName(), started.next.getComponent().getClassName());
    }

    /**
     * Holds the launched splash and the first activity it started; next stays null while none has
     * been started.
     */
    private static final class Started {
        SplashScreenActivity activity;
        Intent next;
    }

    /** Launches the splash and runs the main looper until it opens a screen or shows a dialog. */
    private static Started startSplash() throws InterruptedException {
        Started started = new Started();
        // setup() takes the activity through create, start and resume before the loop begins.
        started.activity = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        return runUntilStarted(started);
    }

    private static Started runUntilStarted(Started started) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Exits on the first of three events: an activity is started, any dialog shows, or ten
        // seconds pass. On timeout, next stays null.
        while (started.next == null && !dialogShowing() && System.currentTimeMillis() < end) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity consumes the intent, so it is read once and kept in
            // started.next.
            started.next = Shadows.shadowOf(started.activity).getNextStartedActivity();
            Thread.sleep(25);
        }
        return started;
    }

    private static boolean dialogShowing() {
        // Only the most recent dialog is checked; an older dialog that is still showing is not
        // seen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing();
    }

    private LoginResponse logIn() throws Exception {
        // Calls the stub server directly, not through the app, to get a real session before the
        // splash runs.
        HttpURLConnection connection = (HttpURLConnection) new URL(server.getBaseUrl()
                + "v2.1/session?username=alice@example.com&password=secret1").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // Closing the empty output stream sends the POST with no body; the credentials travel in
        // the query string.
        connection.getOutputStream().close();
        String body = new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Parsed with the app's lazy JSON setup into the same LoginResponse type the app uses.
        return Json.FACTORY.getDefaultJsonLazy().fromJson(body, LoginResponse.class);
    }

    private static void storeMember(LoginResponse login) {
        Member member = login.getMember();
        // The session id sits on the response, not on the member, so it is copied over before the
        // member is stored for the application.
        member.setSessionId(login.getSessionId());
        Member.setMember(RuntimeEnvironment.getApplication(), member);
    }
}
