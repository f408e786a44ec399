/*
 * Keeps the activity window's status bar color in step with a chosen color and picks the icon
 * style from that color's brightness. Each setStatusBarColor call stores the color, derives the
 * text style and applies both at once. The constructor starts from the white color resource, so a
 * style is already set before applyStatusBarStyle can read it.
 */
package com.belnono.features.shared.ui.components.other.toolbar;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;

import com.dralavik.belnono.app.R;

import compat.ColorCompat;
import colors.ColorTools;

public class StatusBar
{
    public enum TextStyle {Light, Dark}

    private Activity activity;
    private int statusBarColor;
    private StatusBar.TextStyle textStyle;

    public StatusBar(Activity activity)
    {
        this.activity = activity;
        setStatusBarColor(ColorCompat.getColor(activity, R.color.white_default));
    }

    //region UTILS
    private Window getWindow()
    {
        return activity.getWindow();
    }
    //endregion

    public void applyStatusBarStyle()
    {
        // Window.setStatusBarColor exists only from Lollipop on, so older releases skip the
        // coloring.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
        {
            getWindow().setStatusBarColor(statusBarColor);
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            getWindow().setStatusBarColor(statusBarColor);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            int flags = getWindow().getDecorView().getSystemUiVisibility();

            // Luminance above 0.5 gives Light, which sets SYSTEM_UI_FLAG_LIGHT_STATUS_BAR so the
            // system draws dark icons over the bright bar; Dark clears that flag. All other
            // visibility flags are kept as they were.
            switch (this.textStyle)
            {
                case Light: {
                    flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    break;
                }
                case Dark: {
                    flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    break;
                }
            }

            getWindow().getDecorView().setSystemUiVisibility(flags);
        }
    }

    public void setStatusBarColor(int statusBarColor)
    {
        this.statusBarColor = statusBarColor;
        this.textStyle = ColorTools.luminance(statusBarColor) > 0.50 ? TextStyle.Light : TextStyle.Dark;
        this.applyStatusBarStyle();
    }
}
