/*
 * Process-wide record of when each key was last used, so an action can be held back for three
 * minutes after its last use. Callers check canProceed and call recordAccess when they go ahead.
 */
package throttle;

import time.DateProvider;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class ThrottleCache {

    private static final long ttlMillis = TimeUnit.MINUTES.toMillis(3);

    private HashMap<String, Long> timestamps = new HashMap<>();

    private void removeExpired() {
        Iterator<Map.Entry<String, Long>> iterator = timestamps.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Long> entry = iterator.next();

            if (isExpired(entry.getValue()))
                iterator.remove();
        }
    }

    /**
     * The holder class is loaded only on the first call, so the single instance is created lazily.
     */
    public static ThrottleCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private ThrottleCache() {}

    private Long getTimestamp(String key) {
        return timestamps.containsKey(key) ? timestamps.get(key) : null;
    }

    private boolean isExpired(long timestamp) {
        // Math.abs treats a timestamp three or more minutes away on either side of now as expired.
        return Math.abs(DateProvider.millisSince(timestamp)) >= ttlMillis;
    }

    /**
     * Example: after recordAccess at 12:00:00, this returns false at 12:02:00 and true from
     * 12:03:00; a key never recorded always proceeds.
     */
    public boolean canProceed(String key) {
        Long currentTimestamp = getTimestamp(key);
        return currentTimestamp == null || isExpired(currentTimestamp);
    }

    /**
     * Stale entries are pruned on every record, so the map keeps only keys used within the last
     * three minutes.
     */
    public void recordAccess(String key) {
        timestamps.put(key, DateProvider.now());
        removeExpired();
    }

    private static class SingletonHolder {
        public static final ThrottleCache INSTANCE = new ThrottleCache();
    }
}
