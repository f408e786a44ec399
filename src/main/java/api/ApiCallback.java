/*
 * Volley callback with three outcomes: a parsed success value, a VolleyError, or no connection. It
 * is marked deprecated.
 */
package api;

import com.android.volley.VolleyError;

@Deprecated
public interface ApiCallback<T> {

    void success(T t);

    void failure(VolleyError error);

    void noConnection();
}
