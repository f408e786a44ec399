/*
 * Builds the real bottom bar inside a Robolectric activity, inflates the app's navigation menu
 * into it and inspects its internal menu view. The tests check where the featured title and the
 * badge sit, how the title color follows selection, and how tab indexes map to menu ids. Every
 * test starts from the fresh bar built in setUp and reaches item views by their child index, which
 * follows menu order.
 */
package com.belnono.features.main.components;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.core.content.ContextCompat;

import com.dralavik.belnono.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The main shell's bottom bar: the featured "post an ad" item in the middle, the unread badge on
 * messaging, and the tab indexes MainActivity switches on.
 */
@RunWith(RobolectricTestRunner.class)
public class LPCBottomNavigationViewTest {

    private LPCBottomNavigationView bar;
    private ViewGroup menuView;

    @Before
    public void setUp() {
        // A fully set-up activity gives the bar a window, so performClick and selection behave as
        // they would on screen.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The Material bottom navigation view needs a MaterialComponents theme when it is created,
        // so the activity context is wrapped in one.
        bar = new LPCBottomNavigationView(new ContextThemeWrapper(activity,
                com.google.android.material.R.style.Theme_MaterialComponents_Light), null);
        bar.inflateMenu(R.menu.navigation);
        // The listener returns true so a click is accepted as a selection; without that the color
        // test would never see the item become selected.
        bar.setOnNavigationItemSelectedListener(item -> true);
        activity.setContentView(bar);
        // The bar's first child is the menu view, which holds one item view per menu entry in menu
        // order, so child 2 is the third entry.
        menuView = (ViewGroup) bar.getChildAt(0);
    }

    /**
     * Walks up the ancestors of view, starting at its parent, and returns true as soon as it meets
     * parent; it returns false when it reaches the root.
     */
    private boolean isInside(ViewGroup parent, android.view.View view) {
        for (android.view.ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == parent) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void postAnAdIsTheFeaturedMiddleItemAndMessagingCarriesTheBadge() {
        assertNotNull(bar.getFeatureMenuTitle());
        // The featured title must sit inside the third item view, and the third menu item must be
        // the post-an-ad entry.
        assertTrue(isInside((ViewGroup) menuView.getChildAt(2), bar.getFeatureMenuTitle()));
        assertEquals(R.id.navigation_announce, bar.getMenu().getItem(2).getItemId());
        // The badge is looked up inside the second item view, the messaging entry.
        assertNotNull(menuView.getChildAt(1).findViewById(R.id.notifications_badge));
    }

    @Test
    public void theFeaturedTitleTurnsBlueOnlyWhilePostAnAdIsSelected() {
        // Both colors are read from resources, so the test follows the values in the color
        // resources rather than fixed numbers.
        int blue = ContextCompat.getColor(bar.getContext(), R.color.blue_default);
        int gray = ContextCompat.getColor(bar.getContext(), R.color.gray_medium);
        assertEquals(gray, bar.getFeatureMenuTitle().getCurrentTextColor());

        // Selecting post-an-ad turns its title blue. Selecting messaging afterwards must bring it
        // back to gray.
        menuView.getChildAt(2).performClick();
        assertEquals(blue, bar.getFeatureMenuTitle().getCurrentTextColor());

        menuView.getChildAt(1).performClick();
        assertEquals(gray, bar.getFeatureMenuTitle().getCurrentTextColor());
    }

    @Test
    public void tabIndexesRoundTripWithMenuIds() {
        // The four tab ids leave out navigation_announce, so indexes 0 to 3 map to search,
        // messaging, favorites and my_pac and skip the middle menu slot.
        int[] ids = {R.id.navigation_search, R.id.navigation_messaging, R.id.navigation_favorites, R.id.navigation_my_pac};
        for (int index = 0; index < ids.length; index++) {
            bar.setSelectedIndex(index);
            assertEquals(ids[index], bar.getSelectedItemId());
            assertEquals(index, bar.getIndexForItemId(ids[index]));
        }
        // The post-an-ad id has no tab index of its own and maps to 0, the same index as search.
        assertEquals(0, bar.getIndexForItemId(R.id.navigation_announce));
    }
}
