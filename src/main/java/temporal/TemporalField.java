/*
 * Contract for a date-time field: its range, whether it is date or time based, and reading or
 * setting it on a temporal.
 */
package temporal;

import org.threeten.bp.temporal.ValueRange;

public interface TemporalField {
    boolean isDateBased();

    boolean isSupportedBy(TemporalAccessor temporal);

    ValueRange rangeRefinedBy(TemporalAccessor temporal);

    <R extends Temporal> R adjustInto(R temporal, long newValue);

    ValueRange getRange();

    long getFrom(TemporalAccessor temporal);

    boolean isTimeBased();
}
