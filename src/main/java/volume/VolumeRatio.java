/*
 * Divides level by maximum, clamped to 0 through 1; for example, 20 of 15 gives 1.
 */
package volume;

public class VolumeRatio {

    public float ratio(int d, int m) {
        if (m <= 0 || d <= 0) {
            return 0f;
        }
        final float r = (float) d / m;
        return r <= 1f ? r : 1f;
    }
}
