/*
 * Function-style query that computes an R from a date-time accessor.
 */
package temporal;

public interface TemporalQuery<R> {
    R queryFrom(TemporalAccessor temporal);
}
