/*
 * Collects MenuItemSpec descriptions and turns them into items of an ActionMenuView menu. Specs
 * are added with addItem and the tint is set with setTintColor. inflateInto then walks the list
 * recursively: specs with sub-items become submenus, and the others become items whose look
 * depends on their show-as-action type, icon, label or custom view. Each created item that has a
 * tag is recorded in the caller's map, and clicks go to the spec's callback and then to the
 * optional after-click listener. The list is kept after inflating, so calling inflateInto again
 * adds the items once more.
 */
package com.belnono.features.shared.ui.components.other.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;

import androidx.appcompat.widget.ActionMenuView;

import com.belnono.features.shared.ui.components.core.button.TextButton;
import com.dralavik.belnono.app.R;

import app.util2.DrawableTintUtils;
import app.util2.IdGenerator;
import app.support.FontApplier;
import callbacks.Callback;
import compat.ColorCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ToolbarMenuBuilder
{
    /**
     * Each value is handed unchanged to MenuItem.setShowAsAction.
     */
    public enum ActionType
    {
        ALWAYS(2),
        NEVER(0);

        int value;

        ActionType(int value)
        {
            this.value = value;
        }
    }

    /**
     * The button is installed as the item's action view. Tapping it calls the callback with the
     * item through invokeAction, which does nothing when the callback is null and does not notify
     * the after-click listener.
     */
    public static void createActionButton(Context context, int tint, MenuItem item, String title, Callback<MenuItem> action)
    {
        TextButton menuItemView = new TextButton(context);
        int smallPadding = getDimenPixels(context, R.dimen.space_small);
        int defaultPadding = getDimenPixels(context, R.dimen.space_default);

        FontApplier.applyFont(menuItemView.getTextView(), context.getResources().getString(R.string.font_roboto_regular), context);
        menuItemView.setPadding(defaultPadding, smallPadding, defaultPadding, smallPadding);
        menuItemView.setOnClickListener(it -> invokeAction(action, item, it));
        menuItemView.getTextView().setText(title);

        menuItemView.getTextView().setAllCaps(false);
        // getDimensionPixelSize already returns pixels, so the size is set in COMPLEX_UNIT_PX to
        // avoid scaling it a second time.
        menuItemView.getTextView().setTextSize(TypedValue.COMPLEX_UNIT_PX, getDimenPixels(context, R.dimen.LargeBody));
        menuItemView.getTextView().setTextColor(tint);

        item.setActionView(menuItemView);
    }

    //region UTILS
    private void addMenuItemView(Context context, MenuItem target, MenuItemSpec spec)
    {
        // Uses the builder's current tint, so setTintColor must come before inflating.
        createActionButton(context, tintColor, target, spec.label, spec.action);
    }

    private static int getDimenPixels(Context context, int res)
    {
        return context.getResources().getDimensionPixelSize(res);
    }

    private void addMenuItem(Context context, Map<String, MenuItem> itemsByTag, Menu menu, MenuItemSpec item)
    {
        // Each item gets a freshly generated id, so callers find items through their tag in the
        // map rather than by id.
        MenuItem target = menu.add(Menu.NONE, IdGenerator.generateId(), Menu.NONE, item.label);
        target.setShowAsAction(item.showAsAction.value);

        // Overflow items only take the checked state, and they are made checkable only when
        // setChecked was called. Any icon, label view or custom view on the spec is ignored for
        // them.
        if (item.showAsAction == ActionType.NEVER)
        {
            if (item.checked != null)
            {
                target.setCheckable(true);
                target.setChecked(item.checked);
            }
        }
        else
        {
            // For shown items the icon wins over the label, and the label wins over a custom view.
            // A spec made with a label constructor therefore reaches the custom-view branch only
            // when null was passed as its label.
            if (item.iconRes != null)
            {
                Drawable icon = ColorCompat.getDrawable(context, item.iconRes);
                DrawableTintUtils.applyColorFilter(context, icon, this.tintColor);
                target.setIcon(icon);
            }
            else if (item.label != null)
            {
                addMenuItemView(context, target, item);
            }
            else if (item.actionView != null)
            {
                target.setActionView(item.actionView);
            }
        }

        if (item.action != null)
        {
            setClickListener(target, item);
        }

        if (item.tag != null)
        {
            // Map.put replaces an earlier item stored under the same tag, so of several specs
            // sharing a tag the last one wins.
            itemsByTag.put(item.tag, target);
        }
    }

    private void addMenuItems(Context context, Map<String, MenuItem> itemsByTag, Menu menu, List<MenuItemSpec> items)
    {
        for (MenuItemSpec item : items)
        {
            // A spec with sub-items becomes a submenu titled with its label; its own action, icon,
            // tag and checked state are not applied.
            if (item.subItems.isEmpty())
            {
                addMenuItem(context, itemsByTag, menu, item);
            }
            else
            {
                addSubMenu(context, itemsByTag, menu, item);
            }
        }
    }

    private void addSubMenu(Context context, Map<String, MenuItem> itemsByTag, Menu menu, MenuItemSpec item)
    {
        SubMenu subMenu = menu.addSubMenu(Menu.NONE, IdGenerator.generateId(), Menu.NONE, item.label);
        addMenuItems(context, itemsByTag, subMenu, item.subItems);
    }

    private static void invokeAction(Callback<MenuItem> action, MenuItem target, View it)
    {
        if (action != null)
        {
            action.onResult(target);
        }
    }

    private boolean onItemClicked(MenuItemSpec item, MenuItem target)
    {
        // Only reached through setClickListener, which checks first that the action is non-null.
        item.action.onResult(target);

        if (this.afterClickListener != null)
        {
            this.afterClickListener.onResult(null);
        }

        return true;
    }

    private void setClickListener(MenuItem target, MenuItemSpec item)
    {
        if (item.action != null)
        {
            target.setOnMenuItemClickListener(it -> this.onItemClicked(item, it));
        }
    }
    //endregion

    //region MEMBERS
    private final List<MenuItemSpec> items = new ArrayList<>();
    /**
     * Zero until setTintColor is called; ToolbarView sets it just before inflating.
     */
    private int tintColor;
    private Callback<Void> afterClickListener;
    //endregion

    public static class MenuItemSpec
    {
        private final String label;
        private final Callback<MenuItem> action;
        private Integer iconRes;
        private ActionType showAsAction;
        private final View actionView;
        private final List<MenuItemSpec> subItems;
        /**
         * Null means the item is not made checkable; only setChecked changes it.
         */
        private Boolean checked;
        private String tag;

        /**
         * Leaves the action null, so the item gets a label button that does nothing when tapped.
         */
        public MenuItemSpec(String label)
        {
            this(label, null);
        }

        /**
         * Custom-view items have no label, action or tag by default, and the view is only
         * installed when no icon is set.
         */
        public MenuItemSpec(View actionView)
        {
            this.label = null;
            this.action = null;
            this.showAsAction = ActionType.ALWAYS;
            this.subItems = new ArrayList<>();
            this.checked = null;
            this.actionView = actionView;
        }

        public MenuItemSpec(String label, Callback<MenuItem> action)
        {
            this.label = label;
            this.action = action;
            this.showAsAction = ActionType.ALWAYS;
            this.subItems = new ArrayList<>();
            this.checked = null;
            this.actionView = null;
        }

        public MenuItemSpec addSubItem(MenuItemSpec spec)
        {
            subItems.add(spec);
            return this;
        }

        public MenuItemSpec setChecked(boolean isChecked)
        {
            this.checked = isChecked;
            return this;
        }

        public MenuItemSpec setIconRes(int iconRes)
        {
            this.iconRes = iconRes;
            return this;
        }

        public MenuItemSpec setTag(String tag)
        {
            this.tag = tag;
            return this;
        }

        public MenuItemSpec setShowAsAction(ActionType showAsAction)
        {
            this.showAsAction = showAsAction;
            return this;
        }
    }

    public ToolbarMenuBuilder addItem(MenuItemSpec item)
    {
        items.add(item);
        return this;
    }

    public void inflateInto(Context context, Map<String, MenuItem> itemsByTag, ActionMenuView dest)
    {
        addMenuItems(context, itemsByTag, dest.getMenu(), items);
        // The overflow icon is tinted with the same color as the items.
        DrawableTintUtils.applyColorFilter(context, dest.getOverflowIcon(), tintColor);
    }

    public void setTintColor(int tintColor)
    {
        this.tintColor = tintColor;
    }

    public void setAfterClickListener(Callback<Void> afterClickListener)
    {
        this.afterClickListener = afterClickListener;
    }
}
