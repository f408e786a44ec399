/*
 * Supplies a new VolumeRatio on each call to createRatio.
 */
package volume;

public class VolumeRatioFactory {

    public VolumeRatio createRatio() {
        return new VolumeRatio();
    }
}
