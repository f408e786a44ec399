/*
 * Receives the music volume fraction computed through VolumeRatio.
 */
package volume;

public interface VolumeListener {

    void onVolumeChanged(float ratio);
}
