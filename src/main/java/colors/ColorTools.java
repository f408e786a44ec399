package colors;

import androidx.core.graphics.ColorUtils;

/**
 * Colour measures used to pick light or dark content over a background.
 */
public final class ColorTools {

    private ColorTools() {
    }

    /**
     * Relative luminance from 0 (black) to 1 (white).
     */
    public static double luminance(int color) {
        return ColorUtils.calculateLuminance(color);
    }
}
