/*
 * Turns a Material bottom navigation bar into one with a custom featured third item, a badge
 * layout in the second item and a selector-tinted first item. All setup runs in initialize, which
 * onAttachedToWindow calls: it takes the menu view, swaps in the featured layout, adds the badge,
 * applies the tint and turns off child clipping on the featured item and its ancestors. Every
 * selection passes through a wrapping listener into updateSelection, which recolours the featured
 * title and reloads each other item's icon as selected or unselected. menuView, featuredClipViews
 * and the featured views are shared state that only exists once initialize has run.
 */
package com.belnono.features.main.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dralavik.belnono.app.R;

import app.logging.Logger;
import app.util2.DrawableTintUtils;

import java.util.ArrayList;
import java.util.List;

public class LPCBottomNavigationView extends BottomNavigationView {

    /**
     * The first child of this view, cast to the menu view in initialize; it stays null until then,
     * which is why inflateFeaturedItem and applyHomeTint check it.
     */
    private BottomNavigationMenuView menuView;
    /**
     * Holds the featured item view and up to three ViewGroup ancestors so their clipping can be
     * toggled together; it is null until initialize creates it, so setClipChildrenForFeatured must
     * not run before initialize.
     */
    private List<ViewGroup> featuredClipViews;
    private ImageView featureMenuImage;
    private TextView featureMenuTitle;
    /**
     * Set only once the featured layout has been added; while false, setFeatureSelected logs
     * instead of recolouring.
     */
    private boolean featureInflated;
    private LinearLayout notificationBadge;

    public LPCBottomNavigationView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Chooses a drawable by menu id and state: favorites, messaging and my_pac each have their own
     * pair and any other id uses the default pair. For example, a selected messaging item loads
     * ic_nav_messaging_selected and tints it blue.
     */
    private Drawable loadItemIcon(final int resId, final boolean selected) {
        // Drawable resources of the menu icons
        int drawableRes;
        if (selected) {
            switch (resId) {
                case R.id.navigation_favorites:
                    drawableRes = R.drawable.ic_nav_favorites_selected;
                    break;
                case R.id.navigation_messaging:
                    drawableRes = R.drawable.ic_nav_messaging_selected;
                    break;
                case R.id.navigation_my_pac:
                    drawableRes = R.drawable.ic_nav_my_pac_selected;
                    break;
                default:
                    drawableRes = R.drawable.ic_nav_default_selected;
                    break;
            }
        } else {
            switch (resId) {
                case R.id.navigation_favorites:
                    drawableRes = R.drawable.ic_nav_favorites;
                    break;
                case R.id.navigation_messaging:
                    drawableRes = R.drawable.ic_nav_messaging;
                    break;
                case R.id.navigation_my_pac:
                    drawableRes = R.drawable.ic_nav_my_pac;
                    break;
                default:
                    drawableRes = R.drawable.ic_nav_default;
                    break;
            }
        }

        Drawable drawable = ContextCompat.getDrawable(getContext(), drawableRes);
        // Only a selected search item is yellow; any other selected item is blue and every
        // unselected item is gray.
        int colorRes = selected ? (resId == R.id.navigation_search ? R.color.yellow_default : R.color.blue_default) : R.color.gray_medium;

        DrawableTintUtils.tintDrawableWithResource(getContext(), drawable, colorRes);
        return drawable;
    }

    // Collects at most levelDepth ViewGroup ancestors of the given view
    private List<ViewGroup> getAncestors(View view, int levelDepth) {
        List<ViewGroup> viewGroups = new ArrayList<>();

        ViewParent parent = view.getParent();
        while (parent instanceof ViewGroup && levelDepth != 0) {
            viewGroups.add((ViewGroup) parent);
            parent = parent.getParent();
            levelDepth--;
        }

        return viewGroups;
    }

    private void addNotificationBadge() {
        // ViewGroup.getChildAt returns null for an index out of range, so a menu with fewer than
        // two items gets no badge.
        final BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(1);
        if (itemView == null || (notificationBadge != null && notificationBadge.getParent() == itemView)) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The menu view is passed only to supply layout parameters; with attachToRoot false the
        // badge is added to the item view on the next line.
        LinearLayout badgeWrapper = (LinearLayout) inflater.inflate(R.layout.navigation_notification_badge, menuView, false);
        itemView.addView(badgeWrapper);
        notificationBadge = badgeWrapper;
    }

    // Replaces the content of the third menu item with the featured layout
    private void inflateFeaturedItem() {
        // Needs at least three items because the featured layout goes into index 2.
        if (menuView == null || menuView.getChildCount() <= 2) {
            return;
        }

        final BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(2);
        if (itemView == null) {
            return;
        }

        // Removes the item's own icon and label views so that only the featured layout is drawn
        // inside it.
        itemView.removeAllViews();
        featuredClipViews.add(itemView);
        // The item and its three nearest ViewGroup ancestors are later set to not clip, so the
        // featured children may draw outside their bounds.
        featuredClipViews.addAll(getAncestors(itemView, 3));

        final RelativeLayout featuredLayout = (RelativeLayout) LayoutInflater.from(itemView.getContext()).inflate(R.layout.menu_item_bottom_navigation_featured, itemView, false);
        featureMenuTitle = featuredLayout.findViewById(R.id.menu_item_bottom_navigation_featured_title);
        featureMenuImage = featuredLayout.findViewById(R.id.menu_item_bottom_navigation_featured_image);

        ViewCompat.setElevation(featureMenuTitle, 50f);
        ViewCompat.setElevation(featureMenuImage, 50f);

        itemView.addView(featuredLayout);
        featureInflated = true;
    }

    /**
     * A null listener yields false. Icons always follow the tapped id, but the featured title is
     * highlighted only when the result is true. The returned value goes back to the superclass,
     * which uses it to decide whether the item becomes checked.
     */
    private boolean handleItemSelected(BottomNavigationView.OnNavigationItemSelectedListener listener, MenuItem item) {
        boolean result = listener != null && listener.onNavigationItemSelected(item);
        updateSelection(result, item.getItemId());
        return result;
    }

    private void setFeatureSelected(final boolean selected) {
        // Only the title colour changes with selection; the image is left as it is.
        if (featureInflated && getContext() != null && featureMenuImage != null && featureMenuTitle != null) {

            if (selected) {
                featureMenuTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.blue_default));
            } else {
                featureMenuTitle.setTextColor(ContextCompat.getColor(getContext(), R.color.gray_medium));
            }
        } else {
            // When a precondition fails, it records a Throwable through Logger for the first
            // failing reason and never throws.
            if (!featureInflated) {
                Logger.recordException(new Throwable("featured section is not inflated"));
            } else if (featureMenuImage == null) {
                Logger.recordException(new Throwable("featureMenuImage is null"));
            } else if (featureMenuTitle == null) {
                Logger.recordException(new Throwable("featureMenuTitle is null"));
            }
        }
    }

    /**
     * The selector colour lists make the first item's icon and text colour follow its checked
     * state. The annotation silences lint for these item-view calls.
     */
    @SuppressLint("RestrictedApi")
    private void applyHomeTint() {
        if (menuView != null) {
            BottomNavigationItemView menuItemView = (BottomNavigationItemView) menuView.getChildAt(0);
            if (menuItemView != null) {
                menuItemView.setIconTintList(getResources().getColorStateList(R.color.bottom_navigation_home_view_icon_color_selector));
                menuItemView.setTextColor(getResources().getColorStateList(R.color.bottom_navigation_home_view_icon_color_selector));
            }
        }
    }

    private void updateSelection(final boolean highlight, final int resId) {
        // The featured title turns blue only when highlight is true and the id is
        // navigation_announce.
        setFeatureSelected(highlight && resId == R.id.navigation_announce);

        for (int i = 0; i < getMenu().size(); i++) {
            MenuItem item = getMenu().getItem(i);

            // The announce item is skipped because its look is handled by setFeatureSelected
            // rather than by an icon.
            if (item.getItemId() == R.id.navigation_announce) {
                continue;
            }

            // For example, with resId set to messaging, messaging gets its selected icon and every
            // other item gets its unselected one.
            boolean selected = item.getItemId() == resId;
            item.setIcon(loadItemIcon(item.getItemId(), selected));
        }
    }

    public ImageView getFeatureMenuImage() {
        return featureMenuImage;
    }

    public TextView getFeatureMenuTitle() {
        return featureMenuTitle;
    }

    /**
     * The parameter is an Integer unboxed by the switch, so null throws NullPointerException.
     * Unknown ids map to 0, which setSelectedIndex turns back into search.
     */
    public int getIndexForItemId(final Integer id) {
        switch (id) {
            case R.id.navigation_messaging:
                return 1;
            case R.id.navigation_favorites:
                return 2;
            case R.id.navigation_my_pac:
                return 3;
            default:
                return 0;
        }
    }

    public void initialize() {
        // The list must exist before inflateFeaturedItem adds to it, and menuView must be set
        // before every step that follows.
        featuredClipViews = new ArrayList<>();
        menuView = (BottomNavigationMenuView) getChildAt(0);

        setLabelVisibilityMode(1);

        inflateFeaturedItem();
        addNotificationBadge();

        applyHomeTint();
        setFeatureSelected(false);
        // Runs last, once featuredClipViews has been filled by inflateFeaturedItem.
        setClipChildrenForFeatured(false);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Called after super so the menu view child already exists; setup repeats on every attach.
        initialize();
    }

    public void setClipChildrenForFeatured(final boolean clipChildren) {
        for (ViewGroup viewGroup : featuredClipViews) {
            viewGroup.setClipChildren(clipChildren);
        }
    }

    @Override
    public void setOnNavigationItemSelectedListener(@Nullable BottomNavigationView.OnNavigationItemSelectedListener listener) {
        // Even a null listener is wrapped, so icons still update and selections return false.
        super.setOnNavigationItemSelectedListener(item -> handleItemSelected(listener, item));
    }

    /**
     * The inverse of getIndexForItemId: 1 to 3 map to messaging, favorites and my_pac, and any
     * other index selects search.
     */
    public void setSelectedIndex(final int index) {
        int itemId;
        switch (index) {
            case 1:
                itemId = R.id.navigation_messaging;
                break;
            case 2:
                itemId = R.id.navigation_favorites;
                break;
            case 3:
                itemId = R.id.navigation_my_pac;
                break;
            default:
                itemId = R.id.navigation_search;
                break;
        }

        // Goes through the superclass selection, which can reach the wrapped listener.
        setSelectedItemId(itemId);
    }

    /**
     * Ids not in the menu are ignored. Unlike a user selection, it never calls handleItemSelected,
     * and because it passes highlight false the featured title is never highlighted here, even for
     * announce.
     */
    public void setSelectedItemIdFromCode(final int resId) {
        MenuItem item = getMenu().findItem(resId);
        if (item != null) {
            item.setChecked(true);
            updateSelection(false, resId);
        }
    }
}
