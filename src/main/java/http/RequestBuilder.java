package http;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an API URL: the base (api url, version and path), then a query string that always
 * begins, so that callers may append "&k=v" to the result. Values are written as given (callers
 * encode free text themselves); a null value leaves its parameter out; a key may repeat.
 */
public class RequestBuilder {

    private final String base;
    private final List<String> parameters = new ArrayList<>();

    public RequestBuilder(String base) {
        this.base = base;
    }

    public RequestBuilder addParameter(String key, String value) {
        if (value != null) {
            parameters.add(key + "=" + value);
        }
        return this;
    }

    @Override
    public String toString() {
        StringBuilder url = new StringBuilder(base).append('?');
        for (int i = 0; i < parameters.size(); i++) {
            if (i > 0) {
                url.append('&');
            }
            url.append(parameters.get(i));
        }
        return url.toString();
    }
}
