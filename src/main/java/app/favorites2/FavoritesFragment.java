/*
 * Hosts the favorites screen as two pager tabs, all favorites and collections, and stores the
 * selected tab in FavoritesPrefs so the pager reopens on it. Two things try to show a tutorial
 * that points at the collections tab header: selecting that tab, and resuming while it is the
 * stored tab. The tutorial needs the tutorial preference still set, at least one bookmark, and the
 * base class reporting the tutorial dialog as dismissed. Finishing the tutorial clears the
 * preference, so it is shown once.
 */
package app.favorites2;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.pager.PrimaryTrackingPagerAdapter;
import app.tutorial.TutorialDialogFragment;
import app.util.DeviceUtils;
import app.util2.ViewUtils;

import app.managers.BookmarksRepository;

import com.belnono.features.favorites.collections.CollectionsFragment;
import com.belnono.features.shared.ui.fragments.other.BaseTabLayoutFragment;
import com.belnono.features.tutorial.TutorialBuilder;
import com.belnono.features.tutorial.TutorialTarget;
import com.dralavik.belnono.app.R;

import geometry.ToolbarMetrics;

import colors.ColorSpec;

public class FavoritesFragment extends BaseTabLayoutFragment implements TutorialDialogFragment.TutorialCallbacks {

    public static FavoritesFragment newInstance() {
        return new FavoritesFragment();
    }

    private void showTutorial() {
        // The dialog is looked up by its class-name tag, the same tag it is shown under below.
        boolean canShowTutorial = isDialogDismissed(TutorialDialogFragment.class.getName());

        if (hasFavoritesToShow() && canShowTutorial) {
            // The insets (left -margin, right +margin) widen the highlighted area by 5dp on each
            // side and leave top and bottom unchanged.
            int margin = DeviceUtils.dpToPxInt(5);
            int backgroundColor = new ColorSpec(getColorCompat(R.color.blue_default))
                    .shade(0.9f)
                    .withAlpha(0.8f)
                    .toColor();

            TutorialBuilder builder = new TutorialBuilder(backgroundColor)
                    .setTextColor(R.color.white_default)
                    .setTextSize(
                            (int) getResources().getDimension(R.dimen.LargeTitle))
                    .addTarget(new TutorialTarget(-1, getString(R.string.tutorial_favorites))
                            .withInsets(new RectF(-margin, 0F, margin, 0F))
                    );

            TutorialDialogFragment.newInstance(builder).show(getChildFragmentManager(), TutorialDialogFragment.class.getName());
        }
    }

    private boolean hasFavoritesToShow() {
        // The preference defaults to true until setTutorialSeen(true) stores false, and the
        // bookmark list must be non-empty.
        return FavoritesPrefs.shouldShowTutorial() && !BookmarksRepository.getInstance().getAll().isEmpty();
    }

    @Override
    public View findTargetView(int targetRequestId) {
        // Index 1 is the collections tab, for every requested id.
        return getTabView(1);
    }

    @Override
    public void onTutorialFinished() {
        FavoritesPrefs.setTutorialSeen(true);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The tutorial is dismissed and shown again for the new layout
        if (isDialogShowing(TutorialDialogFragment.class.getName())) {
            findChildFragment(TutorialDialogFragment.class.getName()).dismiss();
        }
        // Calling onResume directly sets the title again and repeats the tutorial check for the
        // new layout.
        onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The stored tab is restored before the listener is attached, so this restore neither
        // writes the preference nor shows the tutorial.
        getViewPager().setCurrentItem(FavoritesPrefs.getDefaultTab());
        getViewPager().setPageMargin(DeviceUtils.dpToPxInt(10));
        getViewPager().addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Every page change is saved, so the next visit opens on this tab.
                FavoritesPrefs.setDefaultTab(position);
                if (position == 1) {
                    showTutorial();
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getToolbarController().setTitle(getString(R.string.menu_item_favorites));
        // Tab 1 is collections; resuming there gives the tutorial another chance.
        if (FavoritesPrefs.getDefaultTab() == 1) {
            showTutorial();
        }
    }

    @Override
    protected PrimaryTrackingPagerAdapter createTabAdapter() {
        // The child fragment manager nests the tab fragments inside this one.
        return new FavoritesPagerAdapter(getChildFragmentManager(), getContext());
    }

    @Override
    public void updateHighlight(View targetView, TextView descriptionView, float offset) {
        // Places the description 15dp below the bottom of the tab layout. For example, a tab
        // layout at screen y 200 px that is 48 px tall, with 15dp converting to 45 px, gives a top
        // margin of 293 px. The cast requires the description to sit in a RelativeLayout.
        int margin = DeviceUtils.dpToPxInt(15);
        ToolbarMetrics metrics = ViewUtils.getLocationOnScreen(getTabLayout());
        ((RelativeLayout.LayoutParams) descriptionView.getLayoutParams()).setMargins(0, (int) (metrics.getY() + getTabLayout().getHeight() + margin), 0, 0);
    }

    /**
     * Fixed two-page adapter: position 0 is the full favorites list and position 1 is collections.
     */
    private static class FavoritesPagerAdapter extends PrimaryTrackingPagerAdapter {

        private Context context;

        FavoritesPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return context.getString(R.string.all);
            } else if (position == 1) {
                return context.getString(R.string.menu_item_collections);
            }
            return null;
        }

        @Override
        public Fragment getItem(int position) {
            if (position == 0) {
                // Names a different class with the same simple name as this fragment, so it is
                // fully qualified.
                return new app.favorites.FavoritesFragment();
            } else if (position == 1) {
                return CollectionsFragment.newInstance();
            }
            return null;
        }

        @Override
        public int getCount() {
            // Only positions 0 and 1 are handled by getItem and getPageTitle.
            return 2;
        }
    }
}
