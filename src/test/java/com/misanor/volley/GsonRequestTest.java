/*
 * Sends GsonRequests through the app's RequestManager queue to an in-process JDK HttpServer on a
 * free loopback port, with one canned reply per path. URLs are built through
 * AppConfig.createRequest, whose base points at that server. send() pumps the main looper until
 * the success or error listener stores its value in the shared result field. The tests then check
 * how a JSON body, an empty body, an error status and a closed server come back.
 */
package com.misanor.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.belnono.data.objects.ErrorResponse;
import com.belnono.data.objects.MobileApiSystemConfigs;
import com.belnono.java.data_structures.Json;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import app.util.AppConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A request through the app's Volley queue to a local server: parsed bodies and error statuses. */
@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

    private HttpServer server;
    /**
     * Holds the parsed response or the VolleyError, whichever listener ran; each send resets it to
     * null.
     */
    private Object result;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Each path serves one case: a valid configuration body, an empty 200 and a 403 carrying
        // an error body.
        reply("/v2.0/params", 200, "{\"max_nb_photo\":20,\"title_max_length\":64}");
        reply("/v2.0/empty", 200, "");
        reply("/v2.0/member", 403, "{\"code\":\"SESSION_EXPIRED\",\"message\":\"Log in again\"}");
        server.start();
        // Read after create, since port 0 leaves the choice of port to the system.
        AppConfig.apiUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // Gives GsonRequest the JSON setup it parses with; this is done before any request is
        // queued.
        GsonRequest.initializeJsonContext(Json.getDefaultJson());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void reply(String path, int status, String body) {
        server.createContext(path, exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
            // A length of -1 tells HttpServer there is no body, whereas 0 would mean a chunked
            // body of any length. The empty reply therefore gets -1, and the others get their byte
            // count.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
    }

    private <T> Object send(String url, Class<T> type) throws InterruptedException {
        result = null;
        // Both listeners write the same field, so whichever fires first ends the wait loop.
        RequestManager.getInstance(RuntimeEnvironment.getApplication()).addRequest(new GsonRequest<>(
                Request.Method.GET, url, type, null, response -> result = response, error -> result = error));
        // Waits up to 500 rounds of 10 ms, about five seconds, running the main looper each round
        // because Volley delivers results on it.
        for (int i = 0; i < 500 && result == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer", result);
        return result;
    }

    @Test
    public void bodyIsParsedIntoTheResponseClass() throws Exception {
        MobileApiSystemConfigs configs = (MobileApiSystemConfigs) send(
                AppConfig.createRequest("params").toString(), MobileApiSystemConfigs.class);
        // max_nb_photo in the body maps to getMaxNumberPhoto, giving 20.
        assertEquals(20, configs.getMaxNumberPhoto());

        // An empty body still delivers an object, built with the class's no-argument constructor
        assertTrue(send(AppConfig.createRequest("empty").toString(), MobileApiSystemConfigs.class)
                instanceof MobileApiSystemConfigs);
    }

    @Test
    public void errorStatusKeepsItsCodeAndBody() throws Exception {
        VolleyError error = (VolleyError) send(AppConfig.createRequest("member").toString(), MobileApiSystemConfigs.class);
        // Volley keeps the failed response's status and raw bytes on the error, so the body can
        // still be parsed as an ErrorResponse.
        assertEquals(403, error.networkResponse.statusCode);
        ErrorResponse body = Json.getDefaultJson().parse(
                new String(error.networkResponse.data, StandardCharsets.UTF_8), ErrorResponse.class);
        assertEquals("SESSION_EXPIRED", body.getCode());
    }

    @Test
    public void unreachableServerIsANetworkError() throws Exception {
        String url = AppConfig.createRequest("params").toString();
        // The URL is built before stopping, so only the connection step fails.
        server.stop(0);
        assertTrue(send(url, MobileApiSystemConfigs.class) instanceof NoConnectionError);
    }
}
