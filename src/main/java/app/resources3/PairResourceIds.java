/*
 * Holds two int ids, set in a static block rather than as compile-time constants.
 */
package app.resources3;

public final class PairResourceIds {
    public static final int firstId;
    public static final int secondId;

    static {
        firstId = 2131492942;
        secondId = 2131492943;
    }
}
