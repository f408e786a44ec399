package dates;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date formats of the API: dates as "yyyy-MM-dd" (listing release and expiry dates, date
 * fields, saved-search creation) and timestamps as "yyyy-MM-dd HH:mm:ss", the pattern of the
 * app's Gson (notification delivery). A new instance is returned each time, since SimpleDateFormat is not
 * thread-safe.
 */
public final class DateFormats {

    private DateFormats() {
    }

    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    public static SimpleDateFormat timestampFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
    }

    /** The API date, or null when it is missing or not a date. */
    public static Date parse(String date) {
        if (date == null) {
            return null;
        }
        try {
            return getDateFormat().parse(date);
        } catch (ParseException e) {
            return null;
        }
    }
}
