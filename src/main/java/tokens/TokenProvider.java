/*
 * Asynchronous source of a token, optionally force-refreshed, and of an identifier.
 */
package tokens;

import tasks.PendingResult;

public interface TokenProvider {
    PendingResult<com.google.firebase.installations.f_2> fetchToken(boolean forceRefresh);
    PendingResult<String> fetchId();
}
