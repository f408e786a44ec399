/*
 * Strategy that turns a given Temporal into an adjusted one.
 */
package temporal;

public interface TemporalAdjuster {
    Temporal adjustInto(Temporal temporal);
}
