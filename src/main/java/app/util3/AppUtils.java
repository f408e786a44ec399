/*
 * Static helpers: converting density-independent pixels to rounded pixels, counting whole calendar
 * days between two epoch-millisecond times, and matching text against the platform email pattern.
 */
package app.util3;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Patterns;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.ZoneId;
import org.threeten.bp.temporal.ChronoUnit;

@Deprecated
public class AppUtils {

    public static int dpToPx(Context context, double dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Adding 0.5 before the int cast rounds to nearest: 10 dp at density 2.75 gives 27.5 + 0.5
        // = 28.
        return (int)((dp * displayMetrics.density) + 0.5);
    }


    public static int daysBetween(long startMillis, long endMillis) {
        LocalDate startDate = Instant.ofEpochMilli(startMillis).atZone(ZoneId.systemDefault()).toLocalDate();
        LocalDate endDate = Instant.ofEpochMilli(endMillis).atZone(ZoneId.systemDefault()).toLocalDate();

        return (int)ChronoUnit.DAYS.between(startDate, endDate);
    }


    public static boolean isValidEmail(CharSequence value) {
        if (value == null) {
            return false;
        }
        return Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }
}
