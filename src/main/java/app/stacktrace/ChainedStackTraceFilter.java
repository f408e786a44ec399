/*
 * Shortens a stack trace to a length limit. A trace already within the limit is returned
 * unchanged. Otherwise the filters run in order until one result fits, and a trimmer built with
 * the same limit handles whatever is still too long.
 */
package app.stacktrace;

public class ChainedStackTraceFilter implements StackTraceFilter {

    private final int limit;
    private final StackTraceTrimmer trimmer;
    private final StackTraceFilter[] filters;

    public ChainedStackTraceFilter(int limit, StackTraceFilter... filters) {
        this.limit = limit;
        this.filters = filters;
        this.trimmer = new StackTraceTrimmer(limit);
    }

    @Override
    public StackTraceElement[] filter(StackTraceElement[] steArray) {
        if (steArray.length <= limit) {
            return steArray;
        }
        // Each filter is tried on the original trace until one brings it under the limit
        StackTraceElement[] filtered = steArray;
        for (StackTraceFilter filter : filters) {
            if (filtered.length <= limit) break;
            filtered = filter.filter(steArray);
        }
        // With no filters, or when none fit, the original trace or the last filter's output goes
        // to the trimmer.
        return filtered.length > limit ? trimmer.trim(filtered) : filtered;
    }
}
