/*
 * Unit of time that can be added to a temporal and measure the span between two.
 */
package temporal;

public interface TemporalUnit {
    boolean isDurationEstimated();

    <R extends Temporal> R addTo(R temporal, long amount);

    long between(Temporal start, Temporal end);

}
