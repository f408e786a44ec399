/*
 * Date-time that returns an adjusted Temporal by field, by an amount of a unit, or by an adjuster,
 * and measures its distance to another Temporal in a unit.
 */
package temporal;

public interface Temporal extends TemporalAccessor {
    Temporal withField(TemporalField field, long newValue);

    Temporal minusUnits(long amount, TemporalUnit unit);

    Temporal plusUnits(long amount, TemporalUnit unit);

    long untilUnits(Temporal end, TemporalUnit unit);

    Temporal withAdjuster(TemporalAdjuster adjuster);
}
