/*
 * Custom toolbar that inflates a layout holding a leading menu, a trailing menu, and a title with
 * a progress view. It fills both menus from ToolbarMenuBuilder objects tinted with its foreground
 * color. Tagged items from both menus share one map, so getMenuItem finds them by tag and
 * clearMenu drops their entries. On every layout it offsets the non-empty menus and, when the
 * title is centered, shifts the title toward the toolbar's true center. It also shows or hides the
 * activity's toolbar container and separator, and passes bar colors to a StatusBar, which must be
 * set with setStatusBar before setBarColor is used.
 */
package com.belnono.features.shared.ui.components.other.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.dralavik.belnono.app.R;

import base.BaseTabLayout;

import app.util2.ViewUtils;

import app.util.DeviceUtils;
import callbacks.Callback;

import java.util.HashMap;
import java.util.Map;

public class ToolbarView extends BaseTabLayout
{
    private ActionMenuView leadingMenu;
    private ActionMenuView trailingMenu;
    private View titleContainer;
    private TextView titleView;
    private View titleProgress;
    private int foregroundColor;

    private View toolbarContainer;
    private View toolbarSeparator;

    private Map<String, MenuItem> menuItemsByTag;
    private StatusBar statusBar;

    public ToolbarView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    /**
     * Serves as the callback for both back and close: it ignores the item and finishes the hosting
     * activity when there is one.
     */
    private void onNavigateBack(MenuItem menuItem)
    {
        if (this.getActivity() != null)
        {
            this.getActivity().finish();
        }
    }

    private String getStringRes(int res)
    {
        return getContext().getString(res);
    }

    private void relayout()
    {
        this.requestLayout();
    }

    private void centerTitle()
    {
        FrameLayout.LayoutParams titleLayoutParams = getTitleLayoutParams();

        // Translation only applies to centered titles; any other gravity clears an earlier shift.
        if (titleLayoutParams.gravity != Gravity.CENTER_HORIZONTAL)
        {
            this.titleView.setTranslationX(0);
            titleProgress.setTranslationX(0);
            return;
        }

        int textWidth = this.titleView.getMeasuredWidth();
        int containerWidth = this.titleContainer.getMeasuredWidth();
        // The slack on each side of the text within its container limits how far the text can move
        // without leaving the container.
        int maxTranslation = (containerWidth - textWidth) / 2;

        // Text that fills its container has no room to move.
        if (maxTranslation == 0)
        {
            this.titleView.setTranslationX(0);
            titleProgress.setTranslationX(0);
            return;
        }

        int titleCenterX = (int) ViewUtils.getLocationOnScreen(titleContainer).getX() + containerWidth/2;

        int viewCenterX = (int) ViewUtils.getLocationOnScreen(this).getX() + this.getMeasuredWidth()/2;

        // Example: a 200 px container with 120 px of text gives a limit of 40. A container center
        // at 180 and a toolbar center at 200 give a diff of 20, so the title shifts 20 to the
        // right; a diff of -60 is capped to -40.
        int diff = viewCenterX - titleCenterX;

        int applicableTranslation = Math.min(Math.abs(diff), maxTranslation);

        int translation = applicableTranslation * (int) Math.signum(diff);

        titleView.setTranslationX(translation);
        titleProgress.setTranslationX(translation);
    }

    private FrameLayout.LayoutParams getTitleLayoutParams()
    {
        return (FrameLayout.LayoutParams) titleView.getLayoutParams();
    }

    private void applyMenuOffsets()
    {
        // A non-empty leading menu moves by this offset minus space_tiny and a non-empty trailing
        // menu by the mirrored amount; an empty menu keeps its translation.
        int menuOffset = DeviceUtils.dpToPxInt(4);
        int spaceTiny = (int) getContext().getResources().getDimension(R.dimen.space_tiny);

        if (leadingMenu.getChildCount() > 0)
        {
            leadingMenu.setTranslationX(menuOffset - spaceTiny);
        }

        if (trailingMenu.getChildCount() > 0)
        {
            trailingMenu.setTranslationX(-menuOffset + spaceTiny);
        }
    }

    //region PUBLIC
    public ToolbarView clearMenu(ActionMenuView menu)
    {
        for (int i = 0; i < menu.getMenu().size(); i++)
        {
            // Removes each item's entry from the shared tag map by value before the menu is
            // cleared, so getMenuItem stops returning items that have left the menu.
            this.menuItemsByTag.values().remove(menu.getMenu().getItem(i));
        }
        menu.getMenu().clear();
        menu.requestLayout();
        return this;
    }

    public ToolbarView clearLeadingMenu()
    {
        return this.clearMenu(this.leadingMenu);
    }

    public ToolbarView clearTrailingMenu()
    {
        return this.clearMenu(this.trailingMenu);
    }

    public ToolbarView useBackAction()
    {
        this.setBackAction(this::onNavigateBack);
        return this;
    }

    public void useCloseAction()
    {
        this.setCloseAction(this::onNavigateBack);
    }

    public MenuItem getMenuItem(String tag)
    {
        return this.menuItemsByTag.get(tag);
    }

    public ToolbarView setForegroundColor(int color)
    {
        this.foregroundColor = color;
        return this;
    }

    public ToolbarView setLeadingMenu(ToolbarMenuBuilder builder)
    {
        return populateMenu(builder, leadingMenu);
    }

    public ToolbarView populateMenu(ToolbarMenuBuilder builder, ActionMenuView menu)
    {
        // The target menu is cleared first in every case, so a null builder simply empties it.
        this.clearMenu(menu);

        if (builder != null)
        {
            // The tint is set just before inflating, so icons, label buttons and the overflow icon
            // use the current foreground color; changing the color later does not recolor existing
            // items.
            builder.setTintColor(this.foregroundColor);
            builder.inflateInto(getContext(), this.menuItemsByTag, menu);
        }

        return this;
    }

    public ToolbarView setTitle(String title)
    {
        this.titleView.setText(title);
        this.requestLayout();

        return this;
    }

    public ToolbarView setBarColor(int color)
    {
        // When this view sits inside a Toolbar, the color goes on that parent; otherwise it goes
        // on this view.
        if (this.getParent() instanceof Toolbar)
        {
            ((Toolbar) this.getParent()).setBackgroundColor(color);
        }
        else
        {
            super.setBackgroundColor(color);
        }

        // The status bar takes the same color and picks its icon style from it.
        statusBar.setStatusBarColor(color);

        return this;
    }

    public void setBackAction(Callback<MenuItem> listener)
    {
        // Replaces the whole leading menu with a single labelled back item that carries an icon,
        // so it shows as a tinted icon rather than a text button.
        this.setLeadingMenu(new ToolbarMenuBuilder().addItem(new ToolbarMenuBuilder.MenuItemSpec(this.getStringRes(R.string.menu_item_back), listener)
                .setIconRes(2131230921)));
    }

    public void setCloseAction(Callback<MenuItem> listener)
    {
        ToolbarMenuBuilder leadingMenuSpec = new ToolbarMenuBuilder();
        ToolbarMenuBuilder.MenuItemSpec closeItemSpec = new ToolbarMenuBuilder.MenuItemSpec(this.getStringRes(R.string.menu_item_close), listener);
        closeItemSpec.setIconRes(2131230959);
        this.setLeadingMenu(leadingMenuSpec.addItem(closeItemSpec));
    }

    //endregion

    public ToolbarView setTrailingMenu(ToolbarMenuBuilder builder)
    {
        return populateMenu(builder, trailingMenu);
    }

    public void showToolbar()
    {
        // The container lives in the activity's layout, outside this view, and is looked up once
        // and cached; hideToolbar uses the same cache.
        if (this.toolbarContainer == null)
        {
            this.toolbarContainer = this.getActivity().findViewById(R.id.toolbar_container);
        }

        this.toolbarContainer.setVisibility(View.VISIBLE);
        // request a new layout once the container is visible
        this.post(this::relayout);
    }

    public void showSeparator()
    {
        if (this.toolbarSeparator == null)
        {
            // Found in the activity and cached, and hideSeparator uses the same cache.
            this.toolbarSeparator = this.getActivity().findViewById(R.id.toolbar_separator);
        }

        this.toolbarSeparator.setVisibility(View.VISIBLE);
    }

    @Override
    public void init(AttributeSet attrs)
    {
        RelativeLayout.inflate(this.getContext(), R.layout.view_toolbar, this);
        
        this.leadingMenu = findViewById(R.id.view_toolbar_leading_menu);
        this.trailingMenu = findViewById(R.id.view_toolbar_trailing_menu);
        this.titleContainer = findViewById(R.id.view_toolbar_title_container);
        this.titleView = findViewById(R.id.view_toolbar_title);
        this.foregroundColor = resolveColor(R.color.blue_default);
        titleProgress = findViewById(R.id.view_toolbar_title_progress);

        // The map is created here, so the menu methods only work after init has run.
        this.menuItemsByTag = new HashMap<>();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Offsets and centering run before the children are laid out, and they use the measured
        // widths from the preceding measure pass.
        applyMenuOffsets();
        centerTitle();
        super.onLayout(changed, l, t, r, b);
    }

    public void hideToolbar()
    {
        if (this.toolbarContainer == null)
        {
            this.toolbarContainer = this.getActivity().findViewById(R.id.toolbar_container);
        }

        this.toolbarContainer.setVisibility(View.GONE);
    }

    public void hideSeparator()
    {
        if (this.toolbarSeparator == null)
        {
            this.toolbarSeparator = this.getActivity().findViewById(R.id.toolbar_separator);
        }

        this.toolbarSeparator.setVisibility(View.GONE);
    }



    /* ***********************************************************************
     *
     * ACCESSORS
     *
     * ************************************************************************/

    //region ACCESSORS
    public int getForegroundColor()
    {
        return this.foregroundColor;
    }

    public TextView getTitle()
    {
        return titleView;
    }

    public View getTitleProgress()
    {
        return titleProgress;
    }

    public ActionMenuView getTrailingMenu()
    {
        return trailingMenu;
    }

    public void setTitleAlignment(int gravity)
    {
        // Only changes the layout params, so the new gravity takes effect in centerTitle at the
        // next layout, which this method does not request.
        getTitleLayoutParams().gravity = gravity;
    }

    public void setStatusBar(StatusBar statusBar)
    {
        this.statusBar = statusBar;
    }
    //endregion
}
