/*
 * Performs one HTTPS GET. The URL and query parameters are fixed at construction, and headers
 * accumulate through addHeader. execute builds the final URL, sends it with 10-second connect and
 * read timeouts, and returns the status code and UTF-8 body. Parameters are joined as key=value
 * pairs in the map's iteration order with no URL encoding applied. The connection is cast to
 * HttpsURLConnection, so a plain http URL ends in ClassCastException.
 */
package net;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import app.logging.LoggerProvider;

public class HttpRequest {
    private final String url;
    private final Map<String, String> params;
    /**
     * Starts empty; execute sends each entry as a request property.
     */
    private final Map<String, String> headers;

    public HttpRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
        this.headers = new HashMap<>();
    }

    /**
     * Example: {a=1, b=null} gives "a=1&b=", in the map's order; an empty map gives "".
     */
    private String buildQuery(Map<String, String> query) {
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = query.entrySet().iterator();
        if (!iterator.hasNext()) {
            return "";
        }
        Map.Entry<String, String> entry = iterator.next();
        // A null value becomes an empty string, so the key is still sent.
        stringBuilder.append(entry.getKey() + "=" +
                (entry.getValue() != null ? entry.getValue() : ""));

        while (iterator.hasNext()) {
            entry = iterator.next();
            stringBuilder.append("&" + entry.getKey() + "=" +
                    (entry.getValue() != null ? entry.getValue() : ""));
        }

        return stringBuilder.toString();
    }

    /**
     * Examples: "x" gives "x?a=1", "x?k=v" gives "x?k=v&a=1", and "x?k=v&" gives "x?k=v&a=1"; an
     * empty query returns url unchanged.
     */
    private String appendQuery(String url, Map<String, String> params) {
        String query = buildQuery(params);
        if (query.isEmpty()) {
            return url;
        }
        if (url.contains("?")) {
            return url + (url.endsWith("&") ? query : "&" + query);
        } else {
            return url + "?" + query;
        }
    }

    private String readStream(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
        // Reads 8192-char chunks until -1; count can be smaller than the buffer, so only the
        // filled part is appended.
        char[] charArray = new char[8192];
        StringBuilder result = new StringBuilder();
        int count;
        while ((count = bufferedReader.read(charArray)) != -1) {
            result.append(charArray, 0, count);
        }
        return result.toString();
    }

    public HttpResponse execute() throws IOException {
        HttpsURLConnection httpsURLConnection = null;
        InputStream inputStream = null;
        int responseCode;
        String response = null;
        try {
            String request = appendQuery(url, params);
            LoggerProvider.getLogger().i("GET Request URL: " + request);
            httpsURLConnection = (HttpsURLConnection) new URL(request).openConnection();
            // Both timeouts are in milliseconds, so 10000 means 10 seconds.
            httpsURLConnection.setReadTimeout(10000);
            httpsURLConnection.setConnectTimeout(10000);
            httpsURLConnection.setRequestMethod("GET");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                httpsURLConnection.addRequestProperty(header.getKey(), header.getValue());
            }
            httpsURLConnection.connect();
            // For status 400 or above, getInputStream throws IOException rather than returning the
            // error body, so execute throws instead of returning an HttpResponse.
            responseCode = httpsURLConnection.getResponseCode();
            inputStream = httpsURLConnection.getInputStream();
            // response stays null when no stream is returned.
            if (inputStream != null) {
                response = readStream(inputStream);
            }
        } finally {
            // Runs on success and on exception: the stream is closed first, then the connection is
            // released.
            if (inputStream != null) {
                inputStream.close();
            }
            if (httpsURLConnection != null) {
                httpsURLConnection.disconnect();
            }
        }
        // Reached only without an exception, so responseCode is always assigned here.
        return new HttpResponse(responseCode, response);
    }

    /**
     * Returns this for chaining; reusing a name replaces the earlier value because headers is a
     * map.
     */
    public HttpRequest addHeader(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
