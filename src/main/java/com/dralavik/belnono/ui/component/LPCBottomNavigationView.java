/*
 * Customizes a BottomNavigationView each time it is attached to a window. It turns off shifting
 * mode, enlarges the item icons, replaces the third item's contents with a featured layout, adds a
 * notification badge to the second item, and turns off clipping so the featured content can
 * overflow. The wrapped selection listener makes the featured title and icon blue only while the
 * navigation_announce item is selected and accepted, and gray otherwise. Getters share the
 * featured views, and setClipChildrenForFeatured can turn clipping back on.
 */
package com.dralavik.belnono.ui.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.s;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralavik.android.util.DensityUtils;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.util.ExceptionLogger;
import com.dralavik.belnono.util.drawable.TintUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LPCBottomNavigationView extends BottomNavigationView {
    private RelativeLayout featuredLayout;
    private TextView featureMenuTitle;
    private ImageView featureMenuImage;
    /**
     * Holds the featured item view and up to three of its ancestors, whose clipChildren setting is
     * changed together; the list is rebuilt on every initialize.
     */
    private List<ViewGroup> clipGroups;

    private BottomNavigationMenuView menuView;
    /**
     * Set once the featured layout exists; while it is false, updateFeaturedColor logs instead of
     * tinting.
     */
    private boolean featuredInflated;
    private LinearLayout notificationBadge;

    public LPCBottomNavigationView(Context context) {
        super(context);
    }

    public LPCBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LPCBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs on every attach, so the reflective setup and the added views are redone after a
        // detach and reattach.
        initialize();
    }

    public void initialize() {
        clipGroups = new ArrayList<>();

        // The first child must be the menu view; otherwise this cast throws.
        menuView = (BottomNavigationMenuView) this.getChildAt(0);
        disableShiftingMode();
        setupFeaturedItem();
        addNotificationBadge();
        // The featured item starts gray, and the next call lets its content draw outside the item.
        updateFeaturedColor(false);
        setClipChildrenForFeatured(false);
    }

    @Override
    public void setOnNavigationItemSelectedListener(final OnNavigationItemSelectedListener listener) {
        super.setOnNavigationItemSelectedListener(new OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                // A null listener counts as a rejection (false), which leaves the item unselected;
                // the color turns blue only when the announce item is both chosen and accepted.
                boolean result = listener != null && listener.onNavigationItemSelected(item);
                updateFeaturedColor(result && item.getItemId() == R.id.navigation_announce);
                return result;
            }
        });
    }


    @SuppressLint("RestrictedApi")
    public void disableShiftingMode() {
        try {
            // The field is private, so it is reached by reflection; a missing field or a failed
            // cast is caught below and logged, and the remaining items are then skipped.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView, false);
            shiftingMode.setAccessible(false);
            for (int i = 0; i < menuView.getChildCount(); i++) {
                BottomNavigationItemView item = (BottomNavigationItemView) menuView.getChildAt(i);
                item.setShiftingMode(false);
                // set once again checked value, so view will be updated
                item.setChecked(item.getItemData().isChecked());
                setIconSize(item);
            }
        } catch (Exception e) {
            ExceptionLogger.log(e);
        }
    }

    public RelativeLayout getFeaturedLayout() {
        return this.featuredLayout;
    }

    public ImageView getFeatureMenuImage() {
        return this.featureMenuImage;
    }

    public TextView getFeatureMenuTitle() {
        return this.featureMenuTitle;
    }

    private void setIconSize(BottomNavigationItemView item) {
        View v = item.findViewById(com.facebook.R.id.icon);
        ViewGroup.LayoutParams viewParams = v.getLayoutParams();
        // Width and height are both 32 dp, converted to pixels for the current screen density.
        viewParams.height = DensityUtils.dpToPx(getContext(), 32.0);
        viewParams.width = DensityUtils.dpToPx(getContext(), 32.0);
        v.setLayoutParams(viewParams);
    }

    private void setupFeaturedItem() {
        // Needs at least three items; the featured slot is the item at index 2.
        if (menuView != null && menuView.getChildCount() > 2) {
            BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(2);
            if (itemView != null) {
                // The item's own views are removed so only the featured layout shows; the item and
                // its ancestors are recorded for clip toggling.
                itemView.removeAllViews();
                clipGroups.add(itemView);
                clipGroups.addAll(collectParents(itemView, 3));
                // Inflated with attachToRoot false so it gets layout params from the item, then
                // added explicitly below.
                featuredLayout = (RelativeLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.menu_item_bottom_navigation_featured, itemView, false);
                featureMenuTitle = (TextView) featuredLayout.findViewById(R.id.menu_item_bottom_navigation_featured_title);
                featureMenuImage = (ImageView) featuredLayout.findViewById(R.id.menu_item_bottom_navigation_featured_image);
                s.a(featureMenuTitle, 50);
                s.a(featureMenuImage, 50);
                itemView.addView(featuredLayout);
                featuredInflated = true;
            }
        }
    }

    private void addNotificationBadge() {
        BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(1);
        // The badge is inflated only when it is missing or is not already a child of the second
        // item, so a reattach does not add a duplicate.
        if (itemView != null && (notificationBadge == null || notificationBadge.getParent() != itemView)) {
            notificationBadge = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.navigation_notification_badge, menuView, false);
            itemView.addView(notificationBadge);
        }
    }

    private void updateFeaturedColor(boolean selected) {
        if (featuredInflated && getContext() != null && featureMenuImage != null && featureMenuTitle != null) {
            if (selected) {
                TintUtils.tint(getContext(), featureMenuImage.getDrawable(), R.color.blue_default);
                featureMenuTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_default));
            } else {
                TintUtils.tint(getContext(), featureMenuImage.getDrawable(), R.color.gray_blue);
                featureMenuTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_blue));
            }
        } else if (!featuredInflated) {
            ExceptionLogger.log(new Throwable("featured section is not inflated"));
        } else if (featureMenuImage == null) {
            ExceptionLogger.log(new Throwable("featureMenuImage is null"));
        } else if (featureMenuTitle == null) {
            ExceptionLogger.log(new Throwable("featureMenuTitle is null"));
        }
    }

    /**
     * Walks up the parent chain until maxColumn ancestors are gathered or a parent is not a
     * ViewGroup; with 3, starting from a menu item, it collects the menu view, this navigation
     * view and this view's parent.
     */
    private List<ViewGroup> collectParents(View view, int maxColumn) {
        List<ViewGroup> parents = new ArrayList<>();
        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup && maxColumn != 0) {
            parents.add((ViewGroup) parent);
            parent = parent.getParent();
            maxColumn--;
        }
        return parents;
    }

    public void setClipChildrenForFeatured(boolean clip) {
        // Applies to every recorded group; false lets children draw past their bounds.
        for (ViewGroup group : clipGroups) {
            group.setClipChildren(clip);
        }
    }
}
