/*
 * Builds a new HttpRequest per call from a URL and parameter map, and holds no state.
 */
package net;

import java.util.Map;

public class HttpRequestFactory {


    public HttpRequest create(String url, Map<String, String> params) {
        return new HttpRequest(url, params);
    }
}
