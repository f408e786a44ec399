/*
 * Holds two int string ids, assigned in a static block, so neither is a compile-time constant.
 */
package app.resources3;

public final class SecondResourceIds {
    public static final int firstStringId;
    public static final int secondStringId;

    static {
        firstStringId = 2131821048;
        secondStringId = 2131821049;
    }
}
