/*
 * Computes the buffer size of one NV21 camera preview frame and checks that camera parameters use
 * NV21; each public method forwards to a private helper.
 */
package camera;

import android.graphics.ImageFormat;
import android.hardware.Camera;

public final class CameraUtils {
    public static final int getFrameSizeInBytes(final Camera.Size frameSize) {
        return calculateFrameSize(frameSize);
    }

    public static final void requireNv21Format(final Camera.Parameters cameraParams) {
        ensureNv21Format(cameraParams);
    }

    private static final int calculateFrameSize(Camera.Size frameSize) {
        final int bitsPerPixel = ImageFormat.getBitsPerPixel(ImageFormat.NV21);
        // NV21 has 12 bits per pixel, so a 640x480 frame needs 640*480*12/8 = 460800 bytes; the
        // multiplication is done before the division by 8.
        return frameSize.width * frameSize.height * bitsPerPixel / 8;
    }

    private static final void ensureNv21Format(final Camera.Parameters cameraParams) {
        if (cameraParams.getPreviewFormat() != ImageFormat.NV21) {
            throw new UnsupportedOperationException("Only NV21 preview format is supported");
        }
    }
}
