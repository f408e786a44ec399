/*
 * Checks how ErrorUtils turns a VolleyError into messages for the user. It reads the JSON body's
 * validation_errors first, then its top-level message, and falls back to the app's generic
 * connection message. It also checks how a 404 response is recognised.
 */
package app.util2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ErrorUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The fallback that every unreadable or message-less error should produce.
     */
    private final String generic = context.getString(com.dralavik.belnono.app.R.string.error_toast_connection_generic);

    /**
     * Builds an error that carries a network response with the given status and a UTF-8 body.
     */
    private static VolleyError error(int status, String body) {
        return new VolleyError(new NetworkResponse(status, body.getBytes(StandardCharsets.UTF_8),
                false, 0, Collections.emptyList()));
    }

    @Test
    public void validationMessagesComeBeforeTheTopLevelMessage() {
        String body = "{\"message\":\"Invalid form\",\"validation_errors\":[{\"message\":\"Email taken\"},{\"message\":\"\"}]}";
        // Only the non-empty validation message is returned, and "Invalid form" is left out
        // because validation messages were found.
        assertEquals(Collections.singletonList("Email taken"), ErrorUtils.getErrorMessages(context, error(400, body)));

        // Without validation_errors, the top-level message is used.
        assertEquals(Collections.singletonList("Invalid form"),
                ErrorUtils.getErrorMessages(context, error(400, "{\"message\":\"Invalid form\"}")));
    }

    @Test
    public void unreadableOrMissingBodiesGiveTheGenericMessage() {
        // An HTML body, an empty body, an error without any response, and JSON without messages
        // each give the generic message.
        assertEquals(Collections.singletonList(generic), ErrorUtils.getErrorMessages(context, error(500, "<html>oops</html>")));
        assertEquals(Collections.singletonList(generic), ErrorUtils.getErrorMessages(context, error(500, "")));
        assertEquals(Collections.singletonList(generic), ErrorUtils.getErrorMessages(context, new VolleyError()));
        assertEquals(Collections.singletonList(generic), ErrorUtils.getErrorMessages(context, error(400, "{}")));
    }

    @Test
    public void notFoundIsTheFourHundredFourStatus() {
        // Only status 404 counts; 410 does not, and an error without a response is not a 404.
        assertTrue(ErrorUtils.isNotFoundError(error(404, "")));
        assertFalse(ErrorUtils.isNotFoundError(error(410, "")));
        assertFalse(ErrorUtils.isNotFoundError(new VolleyError()));
    }
}
