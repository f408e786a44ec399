/*
 * A button built on r_2 that can apply a tint list derived from three theme colors. The
 * constructor wraps the context with a default style, reads an optional tint attribute and a
 * boolean flag, then recycles the attributes. When the flag is set, onAttachedToWindow applies the
 * theme tint, but only if c_2.b returns null for this view. The list is built on first use, cached
 * in tintList and reused afterwards.
 */
package ui.material;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.r_2;
import androidx.core.widget.c_2;

import com.google.android.material.internal.i_2;

import app.resources2.MaterialAttrs;
import app.resources2.MaterialStyles;
import app.resources2.ResourceIds;
import app.ui.theme.ThemeUtils;
import app.ui.resources.ThemeColorResolver;
import app.ui.color.ColorUtils;

public class MaterialThemeButton
        extends r_2 {
    private static final int defaultStyle = MaterialStyles.defaultThemeButton;
    // enabled+checked, enabled+unchecked, disabled+checked, disabled+unchecked
    private static final int[][] stateColorStates = new int[][]{
            {16842910, 16842912},
            {16842910, -16842912},
            {-16842910, 16842912},
            {-16842910, -16842912}};

    private boolean useMaterialThemeColors;
    private ColorStateList tintList;

    public MaterialThemeButton(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, MaterialAttrs.themeButtonStyle);
    }

    public MaterialThemeButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(ThemeUtils.wrapWithTheme(context, attributeSet, defStyleAttr, defaultStyle), attributeSet, defStyleAttr);
        // Reassigned to the view's own context so that the attributes below resolve against the
        // wrapped theme and not the caller's context.
        context = this.getContext();
        TypedArray attributes = i_2.h(context, attributeSet, ResourceIds.themeButton, defStyleAttr, defaultStyle);
        if (attributes.hasValue(ResourceIds.themeButtonTint)) {
            c_2.c(this, ThemeColorResolver.getColorStateList(context, attributes, ResourceIds.themeButtonTint));
        }
        this.useMaterialThemeColors = attributes.getBoolean(ResourceIds.themeButtonUseMaterialThemeColors, false);
        // Both attribute reads happen before this, because the TypedArray must not be used after
        // recycling.
        attributes.recycle();
    }

    private ColorStateList getMaterialThemeColorsTintList() {
        // The three colors are resolved only once, so later calls return the same list object.
        if (this.tintList == null) {
            int checkedColor = ColorUtils.resolveColor(this, MaterialAttrs.checkedColor);
            int uncheckedColor = ColorUtils.resolveColor(this, MaterialAttrs.uncheckedColor);
            int baseColor = ColorUtils.resolveColor(this, MaterialAttrs.baseColor);
            // One color per state row, so index i pairs with stateColorStates[i].
            int[] colors = new int[stateColorStates.length];
            // Fractions are 1.0, 0.54, 0.38 and 0.38: row 0 layers the checked color fully, and
            // rows 1 to 3 layer the unchecked color more faintly, with rows 2 and 3 getting the
            // same color.
            colors[0] = ColorUtils.layer(baseColor, checkedColor, 1.0f);
            colors[1] = ColorUtils.layer(baseColor, uncheckedColor, 0.54f);
            colors[2] = ColorUtils.layer(baseColor, uncheckedColor, 0.38f);
            colors[3] = ColorUtils.layer(baseColor, uncheckedColor, 0.38f);
            this.tintList = new ColorStateList(stateColorStates, colors);
        }
        return this.tintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A tint already present according to c_2.b is kept, and the theme list is applied only
        // when it yields null.
        if (this.useMaterialThemeColors && c_2.b(this) == null) {
            this.setUseMaterialThemeColors(true);
        }
    }

    /**
     * Passing false hands null to c_2.c, and passing true builds the cached list or reuses it.
     */
    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        if (useMaterialThemeColors) {
            c_2.c(this, this.getMaterialThemeColorsTintList());
        } else {
            c_2.c(this, null);
        }
    }
}
