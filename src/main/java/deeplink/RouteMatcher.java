/*
 * Matches a route string against handler templates in registration order and calls the first
 * handler whose compiled template matches the whole string, passing it a RouteMatch that wraps the
 * named-group matcher. Templates are compiled again on every dispatch; a route that no template
 * matches calls nothing.
 */
package deeplink;

import app.deeplink.DeepLinkHandler;

import com.google.code.regexp.Pattern;

import java.util.ArrayList;
import java.util.List;

public class RouteMatcher {

    private static final Pattern literalPattern = Pattern.compile("([^\\}]+)(?=\\{|$)");
    private static final Pattern paramPattern = Pattern.compile("\\{([a-zA-Z]+)\\}");
    private static final Pattern typedParamPattern = Pattern.compile("\\{([a-zA-Z]+):(.*?)\\}");
    private static final Pattern braceGroupPattern = Pattern.compile("\\{(.*?)\\}");

    private final List<DeepLinkHandler> handlers = new ArrayList<>();

    // turns a route template such as "path/{name}" or "path/{name:regex}" into a regex with named groups
    private Pattern toRegex(final String pattern) {
        // "/listing/{id}" becomes "\Q/listing/\E{id}" here and "\Q/listing/\E(?<id>[^\/]+)" after
        // the next step, so literal characters such as '?' or '.' match themselves and an untyped
        // parameter takes one path segment.
        final String quoted = RouteMatcher.literalPattern.matcher(pattern).replaceAll("\\\\Q$1\\\\E");
        final String withParams = RouteMatcher.paramPattern.matcher(quoted).replaceAll("(?<$1>[^\\/]+)");
        final String withTypedParams = RouteMatcher.typedParamPattern.matcher(withParams).replaceAll("(?<$1>$2)");
        // Any brace group still left, such as one whose name holds non-letters, is unwrapped to
        // its raw text.
        final String regex = RouteMatcher.braceGroupPattern.matcher(withTypedParams).replaceAll("$1");

        return Pattern.compile(regex);
    }

    public void addHandler(final DeepLinkHandler handler) {
        this.handlers.add(handler);
    }

    public void dispatch(final String route) {
        for (final DeepLinkHandler handler: this.handlers) {
            final String pattern = handler.getPattern();
            final Pattern regex = this.toRegex(pattern);
            final com.google.code.regexp.Matcher matcher = regex.matcher(route);

            // matches() needs the whole route to match, so "/listing/12/edit" does not match
            // "/listing/{id}".
            if (matcher.matches()) {
                handler.call(new RouteMatch(matcher));
                break;
            }
        }
    }

    public static class RouteMatch {

        private final com.google.code.regexp.Matcher matcher;

        private RouteMatch(final com.google.code.regexp.Matcher matcher) {
            this.matcher = matcher;
        }

        /**
         * Returns null both when the group is missing and when its text is not a decimal long,
         * such as "abc".
         */
        public Long getLong(final String key) {
            try {
                return Long.parseLong(this.getString(key));
            } catch (final Exception e) {
                return null;
            }
        }

        public String getString(final String key) {
            try {
                return this.matcher.group(key);
            } catch (final Exception e) {
                return null;
            }
        }
    }
}
