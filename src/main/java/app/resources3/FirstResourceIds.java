/*
 * Holds one int id, set in a static block, so it is not a compile-time constant.
 */
package app.resources3;

public final class FirstResourceIds {
    public static final int layoutId;

    static {
        layoutId = 2130968796;
    }
}
