/*
 * Builds adjusters that move a date to a given day of the week, forward or backward. A date
 * already on that day is kept. Both factories share DayOfWeekAdjuster and differ only in the mode
 * they pass.
 */
package temporal;

import org.threeten.bp.DayOfWeek;
import org.threeten.bp.temporal.ChronoField;
import org.threeten.bp.temporal.ChronoUnit;
import util.Preconditions;

public final class TemporalAdjusters {

    private static final class DayOfWeekAdjuster implements TemporalAdjuster {
        /**
         * Bit 0 selects the direction (0 forward, 1 backward); modes below 2 keep a date already on the day.
         */
        private final int mode;
        /**
         * Stored as DayOfWeek.getValue so it compares directly with the DAY_OF_WEEK field.
         */
        private final int dayOfWeekValue;

        @Override
        public Temporal adjustInto(Temporal temporal) {
            int dayOfWeek = temporal.getFieldInt(ChronoField.DAY_OF_WEEK);
            if (this.mode < 2 && dayOfWeek == this.dayOfWeekValue) {
                return temporal;
            } else if ((this.mode & 1) == 0) {
                int daysDiff = dayOfWeek - this.dayOfWeekValue;
                // Forward from Wednesday (3) to Monday (1), the difference is 2, so 7 - 2 = 5 days
                // are added; from Monday to Friday (5) it is -4, so 4 days are added. A difference
                // of 0 reaches here only for modes 2 and up, and it adds a full week.
                return temporal.plusUnits(daysDiff >= 0 ? 7 - daysDiff : -daysDiff, ChronoUnit.DAYS);
            } else {
                int daysDiff = this.dayOfWeekValue - dayOfWeek;
                // Backward mirrors this: from Wednesday to Monday the difference is -2, so 2 days
                // are subtracted; from Monday to Friday it is 4, so 3 days are subtracted.
                return temporal.minusUnits(daysDiff >= 0 ? 7 - daysDiff : -daysDiff, ChronoUnit.DAYS);
            }
        }

        private DayOfWeekAdjuster(int mode, DayOfWeek dayOfWeek) {
            // A null day is rejected before getValue is called; values run from Monday as 1 to
            // Sunday as 7.
            Preconditions.checkNotNull(dayOfWeek, "dayOfWeek");
            this.mode = mode;
            this.dayOfWeekValue = dayOfWeek.getValue();
        }

    }

    public static TemporalAdjuster nextOrSame(DayOfWeek dayOfWeek) {
        return new DayOfWeekAdjuster(0, dayOfWeek);
    }

    public static TemporalAdjuster previousOrSame(DayOfWeek dayOfWeek) {
        return new DayOfWeekAdjuster(1, dayOfWeek);
    }

}
