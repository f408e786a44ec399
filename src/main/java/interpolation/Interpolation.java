package interpolation;

/**
 * Linear interpolation between two values.
 */
public final class Interpolation {

    private Interpolation() {
    }

    /** The value a fraction of the way from one end to the other: 0 gives from, 1 gives to. */
    public static float lerp(float from, float to, float fraction) {
        return from + (to - from) * fraction;
    }
}
