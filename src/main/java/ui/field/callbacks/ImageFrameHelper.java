package ui.field.callbacks;

import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.util.DeviceUtils;

/**
 * Shows a picture inside its frame: the bitmap keeps its proportions and is fitted into the
 * largest box the frame allows (sizes in dp), the frame's border padding around it.
 */
public final class ImageFrameHelper {

    public static final ImageFrameHelper INSTANCE = new ImageFrameHelper();

    private ImageFrameHelper() {
    }

    public void showFramedBitmap(ImageView view, Bitmap bitmap, int maxWidthDp, int maxHeightDp, int frameWidthDp, int frameHeightDp) {
        if (bitmap == null || bitmap.getWidth() == 0 || bitmap.getHeight() == 0) {
            return;
        }
        float scale = Math.min((float) maxWidthDp / bitmap.getWidth(), (float) maxHeightDp / bitmap.getHeight());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = DeviceUtils.dpToPxInt(bitmap.getWidth() * scale);
        params.height = DeviceUtils.dpToPxInt(bitmap.getHeight() * scale);
        view.setLayoutParams(params);
        view.setPadding(DeviceUtils.dpToPxInt(frameWidthDp / 2f), DeviceUtils.dpToPxInt(frameHeightDp / 2f),
                DeviceUtils.dpToPxInt(frameWidthDp / 2f), DeviceUtils.dpToPxInt(frameHeightDp / 2f));
        view.setImageBitmap(bitmap);
    }
}
