/*
 * Read access to a date-time's fields, their ranges, and queries evaluated against it.
 */
package temporal;

import org.threeten.bp.temporal.ValueRange;

public interface TemporalAccessor {
    long getValue2(TemporalField field);

    boolean supportsField(TemporalField field);

    int getFieldInt(TemporalField field);

    <R> R query(TemporalQuery<R> query);

    ValueRange rangeOf(TemporalField field);
}
