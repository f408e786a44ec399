/*
 * Runs real DefaultRequests from an AppCompatActivity through Volley to a local JDK HttpServer.
 * The server's single handler answers every path under v2.0 with the status named by the last path
 * segment, and counts hits. ApiErrorHandler wraps the activity and its fragment manager, and the
 * callbacks built on it decide how each failure is handled. await pumps the main looper until a
 * condition holds, and dialog finds a dialog fragment by its class-name tag so its buttons can be
 * pressed. Cases covered: a plain error status with retry and cancel, a 403 forcing logout,
 * another transaction failure, a stopped server and no network.
 */
package errorhandling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.callback.ForwardingCallback;
import com.belnono.data.objects.Member;
import com.belnono.data.request.DefaultRequest;
import com.belnono.features.login.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.util.AppConfig;
import dialogs.ConfirmDialog;
import dialogs.ErrorDialog;
import dialogs.RetryDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/** The request callbacks' error paths as the app joins them: a screen, DefaultRequest, Volley and a local server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.belnono.features.shared.core.application.Application.class)
public class RequestCallbackTest {

    private HttpServer server;
    /**
     * Counts requests that reach the server; this proves a retry really went out again.
     */
    private final AtomicInteger hits = new AtomicInteger();
    private AppCompatActivity activity;
    private ApiErrorHandler host;
    /**
     * Incremented by the callbacks' finish overrides, so a test sees whether and how often a
     * request ended.
     */
    private int finished;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/v2.0/", exchange -> {
            hits.incrementAndGet();
            String path = exchange.getRequestURI().getPath();
            // The last path segment is the status, so path "401" gets a 401 reply; a segment that
            // is not a number makes parseInt throw inside the handler.
            int status = Integer.parseInt(path.substring(path.lastIndexOf('/') + 1));
            byte[] body = "{\"code\":\"X\",\"message\":\"no\"}".getBytes(StandardCharsets.UTF_8);
            // Every reply carries the same small JSON error body, whatever the status.
            exchange.sendResponseHeaders(status, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Runs before apiUrl is set, so the local server's URL is the last value written.
        AppConfig.loadProperties(org.robolectric.RuntimeEnvironment.getApplication());  // this test's application holds the member
        AppConfig.apiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // One handler is shared by every callback in a test, so settings such as skipping the
        // failure dialog apply to all of them.
        host = new ApiErrorHandler(activity, activity.getSupportFragmentManager());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private <T extends DefaultCallback<String>> T send(String path, T callback) {
        // The callback is returned so the test can read its result and error after the request
        // completes.
        new DefaultRequest<>(Request.Method.GET, AppConfig.createRequest(path).toString(), String.class, callback)
                .execute(activity);
        return callback;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // Up to 500 tries of 10 ms, about five seconds, running the main looper so responses and
        // dialogs get delivered.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("the callback was not answered", done.getAsBoolean());
    }

    private RetryDialog dialog(Class<? extends RetryDialog> type) {
        // Dialogs are tagged with their class name, so the lookup returns null while no dialog of
        // that type is added.
        return (RetryDialog) activity.getSupportFragmentManager().findFragmentByTag(type.getName());
    }

    private void press(RetryDialog dialog, int button) {
        ((AlertDialog) dialog.getDialog()).getButton(button).performClick();
        // Idling runs what the click posted, such as a re-sent request or the callback's finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A plain ApiCallback whose finish only counts, so the test can see when the error path ends
     * the request.
     */
    private class Recording extends ApiCallback<String> {
        Recording() {
            super(RequestCallbackTest.this.host);
        }

        @Override
        public void finish() {
            finished++;
        }
    }

    @Test
    public void errorStatusOffersRetryAndCancelReportsTheFailure() throws Exception {
        Recording callback = send("401", new Recording());
        await(() -> dialog(ErrorDialog.class) != null);
        // While the error dialog waits for an answer, the callback has not finished.
        assertEquals(0, finished);

        // Retry sends the same request again and shows the dialog anew
        int before = hits.get();
        press(dialog(ErrorDialog.class), DialogInterface.BUTTON_POSITIVE);
        // Checking hits as well proves a second request went out, not merely that the first dialog
        // is still there.
        await(() -> hits.get() > before && dialog(ErrorDialog.class) != null);

        press(dialog(ErrorDialog.class), DialogInterface.BUTTON_NEGATIVE);
        // Only Cancel ends the callback, once, keeping the failure kind and the 401 response.
        assertEquals(1, finished);
        assertEquals(DefaultCallback.ResultType.ConnectionFailure, callback.getResultType());
        assertEquals(401, callback.getError().networkResponse.statusCode);
    }

    @Test
    public void forbiddenLogsTheMemberOutAndOpensLogin() throws Exception {
        // A stored member with session s-42 makes createRequest add its session id, as the next
        // assertion checks.
        activity.getSharedPreferences("BelnoNoSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("Member", "{\"email\":\"a@b.c\",\"sessionId\":\"s-42\",\"member_id\":\"7\"}").commit();
        assertTrue(AppConfig.createRequest("403").toString().contains("session_id=s-42"));

        send("403", new TransactionCallback<String>(host, activity, true));
        // Awaiting isFinishing: on a 403 this callback logs out, opens login and closes the
        // activity.
        await(activity::isFinishing);

        assertNull(Member.getMember(activity));
        assertFalse(AppConfig.createRequest("ads").toString().contains("session_id"));
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        // Login is started for a result with request code 10000 and is told to open on the login
        // form.
        assertEquals(10000, login.requestCode);
        assertTrue(login.intent.getBooleanExtra("ARGS_START_ON_LOGIN", false));
        // A 403 brings no retry dialog.
        assertNull(dialog(ErrorDialog.class));
    }

    @Test
    public void otherFailureOfATransactionJustFinishesAndIsForwarded() throws Exception {
        // The transaction callback is wrapped in ForwardingCallback, and the error is read through
        // that wrapper.
        ForwardingCallback<String> forwarding = send("412", new ForwardingCallback<>(
                new TransactionCallback<String>(host, activity, false) {
                    @Override
                    public void finish() {
                        finished++;
                    }
                }));
        await(() -> forwarding.getError() != null);

        // A 412 neither prompts nor closes the screen: the inner callback finishes once, and the
        // error reaches the wrapper.
        assertEquals(1, finished);
        assertEquals(412, forwarding.getError().networkResponse.statusCode);
        assertNull(dialog(ErrorDialog.class));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void unreachableServerAndNoNetwork() throws Exception {
        server.stop(0);
        // With the failure dialog skipped, a connection error goes straight to finish.
        host.setSkipFailureDialog(true);
        Recording failed = send("200", new Recording());
        await(() -> finished == 1);
        assertTrue(failed.getError() instanceof NoConnectionError);
        assertNull(dialog(ErrorDialog.class));

        // Offline: nothing is sent, the no-connection dialog offers a retry, cancel reports it
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Recording offline = send("200", new Recording());
        // One idle is enough, with no await, because no server takes part here.
        shadowOf(Looper.getMainLooper()).idle();
        RetryDialog confirm = dialog(ConfirmDialog.class);
        assertNotNull(confirm);
        press(confirm, DialogInterface.BUTTON_NEGATIVE);
        // finished counts across both requests, so 2 means the offline request ended as well.
        assertEquals(2, finished);
        assertEquals(DefaultCallback.ResultType.ConnectionMissing, offline.getResultType());
    }
}
