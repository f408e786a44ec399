package colors;

import android.graphics.Color;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;

import com.belnono.features.shared.core.application.Application;

/**
 * An ARGB colour value with the derivations the screens apply to their palette colours
 * (brightness, alpha, disabled state, blending). Each derivation returns a new value.
 */
public final class ColorSpec {

    private static final float DISABLED_ALPHA = 0.5f;
    private static final float VARIANT_BRIGHTNESS = 0.8f;

    private final int color;

    public ColorSpec(int color) {
        this.color = color;
    }

    /**
     * A colour code from the server, with or without its leading '#'.
     */
    public ColorSpec(String colorCode) {
        this(Color.parseColor(colorCode.startsWith("#") ? colorCode : "#" + colorCode));
    }

    public static ColorSpec fromResource(int colorRes) {
        return new ColorSpec(ContextCompat.getColor(Application.getAppContext(), colorRes));
    }

    public static ColorSpec fromRes(int colorRes) {
        return fromResource(colorRes);
    }

    public static ColorSpec fromColorRes(int colorRes) {
        return fromResource(colorRes);
    }

    public static ColorSpec of(int colorRes) {
        return fromResource(colorRes);
    }

    /**
     * The colour at fraction between from (0) and to (1).
     */
    public static int blend(float fraction, int from, int to) {
        return ColorUtils.blendARGB(from, to, fraction);
    }

    public static int blend(float fraction, ColorSpec from, ColorSpec to) {
        return blend(fraction, from.color, to.color);
    }

    /**
     * Scales the red, green and blue parts by factor (below 1 darkens), keeping the alpha.
     */
    public ColorSpec withBrightness(float factor) {
        return new ColorSpec(Color.argb(Color.alpha(color), scale(Color.red(color), factor),
                scale(Color.green(color), factor), scale(Color.blue(color), factor)));
    }

    public ColorSpec shade(float factor) {
        return withBrightness(factor);
    }

    public ColorSpec tint(float factor) {
        return withBrightness(factor);
    }

    /**
     * Replaces the alpha with the given opacity (0 transparent, 1 opaque).
     */
    public ColorSpec withAlpha(float opacity) {
        return new ColorSpec(ColorUtils.setAlphaComponent(color, scale(255, opacity)));
    }

    public ColorSpec alpha(float opacity) {
        return withAlpha(opacity);
    }

    public ColorSpec disabled() {
        return withAlpha(DISABLED_ALPHA);
    }

    /**
     * The darker variant of a palette colour.
     */
    public ColorSpec variant() {
        return withBrightness(VARIANT_BRIGHTNESS);
    }

    public int getColor() {
        return color;
    }

    public int resolve() {
        return color;
    }

    public int toColor() {
        return color;
    }

    public int toColorInt() {
        return color;
    }

    public int toInt() {
        return color;
    }

    private static int scale(int component, float factor) {
        return Math.max(0, Math.min(255, Math.round(component * factor)));
    }
}
