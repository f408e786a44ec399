/*
 * Builds toasts that carry a title, an icon resource id and a resolved color int. The four
 * factories differ only in the icon and color they pass. The id is the title itself, so through
 * ToastModel's id checks two toasts with the same text count as the same item even when their
 * kinds differ. Display time depends on the title's length.
 */
package com.belnono.features.shared.ui.components.other.toast.models;

import com.dralavik.belnono.app.R;

import colors.ColorSpec;

public class SystemToastModel extends ToastModel
{
    /**
     * Number of characters up to which getDuration still returns the short value.
     */
    private static final int MAX_CHARACTERS_FOR_SHORT_TOAST = 30;

    private final String title;
    private final int icon;
    private final int iconColor;

    private SystemToastModel(String title, int icon, int iconColor)
    {
        this.title = title;
        this.icon = icon;
        this.iconColor = iconColor;
    }

    //region FACTORY
    public static SystemToastModel fromError(String title)
    {
        int iconId = 2131231176;
        int iconColor = ColorSpec.fromColorRes(R.color.red_default).toColorInt();

        return new SystemToastModel(title, iconId, iconColor);
    }

    public static SystemToastModel fromInfo(String title)
    {
        int iconId = 2131231177;
        // Unlike the other factories, the info color goes through variant() before it is converted
        // to an int.
        int iconColor = ColorSpec.fromColorRes(R.color.blue_default).variant().toColorInt();

        return new SystemToastModel(title, iconId, iconColor);
    }

    public static SystemToastModel fromSuccess(String title)
    {
        int iconId = 2131231178;
        int iconColor = ColorSpec.fromColorRes(R.color.green_default).toColorInt();

        return new SystemToastModel(title, iconId, iconColor);
    }

    public static SystemToastModel fromWarning(String title)
    {
        int iconId = 2131231179;
        int iconColor = ColorSpec.fromColorRes(R.color.yellow_default).toColorInt();

        return new SystemToastModel(title, iconId, iconColor);
    }
    //endregion

    //region GETTERS
    @Override
    public int getDuration()
    {
        // The test is strictly greater: a 30-character title stays short at 3000, while a
        // 31-character title gives 5000.
        boolean isLongToast = title.length() > MAX_CHARACTERS_FOR_SHORT_TOAST;

        return isLongToast ? 5000 : 3000;
    }
    //endregion

    public int getIcon()
    {
        return icon;
    }

    public int getIconColor()
    {
        return iconColor;
    }

    @Override
    public String getId()
    {
        return title;
    }

    public String getTitle()
    {
        return title;
    }
}
