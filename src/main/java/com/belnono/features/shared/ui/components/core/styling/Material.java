/*
 * Builds this layout's background as a GradientDrawable from five stored values: fill color,
 * stroke color, stroke width, corner radius and a corner mask. init sets defaults, lets XML
 * attributes override them through applyAttribute, then installs the drawable once. The setters
 * only store new values, and the drawable is rebuilt only when applyBackground runs again.
 * Subclasses can replace the drawable by overriding createBackground, and createDrawable lets them
 * build a variant with other colors that keeps the same corners.
 */
package com.belnono.features.shared.ui.components.core.styling;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import app.util.DeviceUtils;

import com.dralavik.belnono.app.R;

import base.BaseTabLayout;

import colors.ColorTools;

public class Material extends BaseTabLayout {
    /**
     * Used both as the starting radius in init and as the fallback when the radius attribute is
     * absent.
     */
    private static final int defaultCornerRadius = DeviceUtils.dpToPxInt(5);

    private int backgroundColor;
    /**
     * Bit flags: 0x0001 top-left, 0x0002 top-right, 0x0004 bottom-right, 0x0008 bottom-left; a set
     * bit rounds that corner.
     */
    private int cornerMask;
    private int cornerRadius;
    private int strokeColor;
    private int strokeSize;

    public Material(Context context) {
        super(context);
    }

    public Material(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Index is the position within R.styleable.material, so the case numbers must follow that array's
     * order.
     */
    private void applyAttribute(TypedArray ta, int index) {
        switch (index) {
            case R.styleable.material_materialBackgroundColor:
                backgroundColor = ta.getColor(index, resolveColor(R.color.transparent));
                break;
            case R.styleable.material_materialCornerMask:
                cornerMask = ta.getInt(index, 0x0001 | 0x0002 | 0x0004 | 0x0008);
                break;
            case R.styleable.material_materialCornerRadius:
                // getDimension returns pixels as a float, and the cast truncates, so 7.9 px
                // becomes 7.
                cornerRadius = (int) ta.getDimension(index, defaultCornerRadius);
                break;
            case R.styleable.material_materialStrokeColor:
                strokeColor = ta.getColor(index, resolveColor(R.color.transparent));
                break;
            case R.styleable.material_materialStrokeSize:
                strokeSize = (int) ta.getDimension(index, 0);
                break;
        }
    }

    /**
     * Expands the mask into the eight x/y radius values that GradientDrawable.setCornerRadii
     * expects, in top-left, top-right, bottom-right, bottom-left order. Example: mask 0x0005 with
     * radius 10 gives [10,10,0,0,10,10,0,0].
     */
    private float[] getCornerRadius() {
        int topLeft = (cornerMask & 0x0001) == 0x0001 ? cornerRadius : 0;
        int topRight = (cornerMask & 0x0002) == 0x0002 ? cornerRadius : 0;
        int bottomRight = (cornerMask & 0x0004) == 0x0004 ? cornerRadius : 0;
        int bottomLeft = (cornerMask & 0x0008) == 0x0008 ? cornerRadius : 0;
        float[] corners = new float[8];
        corners[0] = corners[1] = topLeft;
        corners[2] = corners[3] = topRight;
        corners[4] = corners[5] = bottomRight;
        corners[6] = corners[7] = bottomLeft;
        return corners;
    }

    public void applyBackground() {
        setBackground(createBackground());
    }

    protected Drawable createBackground() {
        return createDefaultBackground();
    }

    protected Drawable createDefaultBackground() {
        return createDrawable(backgroundColor, strokeSize, strokeColor);
    }

    protected Drawable createDrawable(int backgroundColor, int strokeSize, int strokeColor) {
        GradientDrawable background = new GradientDrawable();
        background.setColor(backgroundColor);
        background.setCornerRadii(getCornerRadius());
        // A width of zero or less leaves the drawable without a stroke, so strokeColor is then
        // ignored.
        if (strokeSize > 0) {
            background.setStroke(strokeSize, strokeColor);
        }
        return background;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getStrokeColor() {
        return strokeColor;
    }

    public int getStrokeSize() {
        return strokeSize;
    }

    public boolean hasLightBackground() {
        // A color value of 0 (fully transparent) counts as light here.
        if (backgroundColor == 0) {
            return true;
        } else {
            return ColorTools.luminance(backgroundColor) > 0.5D;
        }
    }

    @Override
    public void init(AttributeSet attrs) {
        // Defaults are set before the attributes are read so that any attribute missing from XML
        // keeps these values.
        backgroundColor = resolveColor(R.color.transparent);
        cornerRadius = defaultCornerRadius;
        strokeSize = 0;
        strokeColor = resolveColor(R.color.transparent);
        cornerMask = 0x0001 | 0x0002 | 0x0004 | 0x0008;
        applyAttributes(attrs, R.styleable.material, this::applyAttribute);
        applyBackground();
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setCornerRadius(int cornerRadius) {
        this.cornerRadius = cornerRadius;
    }

    public void setStrokeColor(int strokeColor) {
        this.strokeColor = strokeColor;
    }

    public void setStrokeSize(int strokeSize) {
        this.strokeSize = strokeSize;
    }
}
