package imaging;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Puts a bitmap into an image view at a given size: the bitmap is scaled to width x height and
 * the view is sized to it plus the given horizontal and vertical padding (px).
 */
public final class BitmapScaler {

    private BitmapScaler() {
    }

    public static void setScaledBitmap(ImageView view, Bitmap bitmap, int width, int height,
                                       int horizontalPadding, int verticalPadding) {
        if (view == null || bitmap == null || width <= 0 || height <= 0) {
            return;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
        view.setImageBitmap(scaled);
        if (view.getLayoutParams() != null) {
            view.getLayoutParams().width = width + 2 * horizontalPadding;
            view.getLayoutParams().height = height + 2 * verticalPadding;
        }
        view.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        view.requestLayout();
    }
}
