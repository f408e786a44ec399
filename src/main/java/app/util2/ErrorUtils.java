/*
 * Turns Volley errors into messages to show the user. parseErrorResponse decodes the response body
 * as JSON into an ErrorResponse; when there is no body, the body parses to nothing or the JSON is
 * malformed, it substitutes one carrying the generic connection-error string and an empty
 * validation list. extractMessages then prefers validation messages, falls back to the top-level
 * message, and finally to that generic string. getErrorMessages runs the two in that order.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

import app.logging.Logger;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.belnono.data.objects.ErrorResponse;
import com.belnono.data.objects.ValidationError;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

public class ErrorUtils {

    /**
     * The volley error contains response data
     */
    public static boolean hasResponseData(VolleyError error) {
        // Checked step by step, so a null error, a missing network response or an absent body all
        // give false.
        return
                (error != null)
                        && (error.networkResponse != null)
                        && (error.networkResponse.data != null);
    }

    public static List<String> getErrorMessages(Context context, VolleyError error) {
        ErrorResponse errorResponse = parseErrorResponse(context, error);
        return extractMessages(context, errorResponse);
    }

    /**
     * Returns a list of messages to display to the user
     */
    public static List<String> extractMessages(Context context, ErrorResponse errorResponse) {
        List<String> messages = new ArrayList<>();

        // Non-empty validation messages are kept in order; empty ones are skipped.
        for (ValidationError validationError : errorResponse.getValidationErrors()) {
            if (!TextUtils.isEmpty(validationError.getMessage())) {
                messages.add(validationError.getMessage());
            }
        }

        // Reached only when no validation message was kept: the top-level message is used, or else
        // the generic string is added and an exception recorded, so the returned list is never
        // empty.
        if (messages.isEmpty()) {
            if (!TextUtils.isEmpty(errorResponse.getMessage())) {
                messages.add(errorResponse.getMessage());
            } else {
                messages.add(context.getString(R.string.error_toast_connection_generic));
                Logger.recordException(new Exception("ErrorResponse is empty."));
            }
        }

        return messages;
    }

    public static boolean isNotFoundError(VolleyError error) {
        return (error != null) && (error.networkResponse != null)
                && (error.networkResponse.statusCode == HttpsURLConnection.HTTP_NOT_FOUND);
    }

    public static ErrorResponse parseErrorResponse(Context context, VolleyError error) {
        ErrorResponse errorResponse;
        if (hasResponseData(error)) {
            try {
                // The body bytes are decoded with the platform default charset.
                String responseString = new String(error.networkResponse.data);
                errorResponse = new Gson().fromJson(responseString, ErrorResponse.class);
                if (errorResponse == null) {
                    // An empty body parses to null, use generic error message
                    String error_message = context.getString(R.string.error_toast_connection_generic);
                    errorResponse = new ErrorResponse(null, error_message, null, new ArrayList<>());
                }
            } catch (JsonSyntaxException ex) {
                Logger.recordException(ex);
                // All error responses should be in JSON format
                // If exception is raised, use generic error message
                String error_message = context.getString(R.string.error_toast_connection_generic);
                errorResponse = new ErrorResponse(null, error_message, null, new ArrayList<>());
            }
        } else {
            // Recorded so that responses without a body show up in logs, then handled the same way
            // as a parse failure.
            Logger.recordException(new Exception("VolleyError object doesn't contain parsable data."));
            // Use generic error message
            String error_message = context.getString(R.string.error_toast_connection_generic);
            errorResponse = new ErrorResponse(null, error_message, null, new ArrayList<>());
        }
        return errorResponse;
    }
}
