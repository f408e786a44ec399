/*
 * Hosts a two-tab pager (tab 0 a TaltaNexFragment, tab 1 a ProfileFragment) under a toolbar whose
 * overflow menu opens feedback, about, settings and help. A SimpleFragment passed to
 * newInstanceWith is stored in the arguments bundle. When the view is created for a member who is
 * not temporary and there is no saved state, applyArguments reads that fragment back, switches to
 * its tab, and waits for that tab's fragment to become active. It then forwards the requested
 * fragment's own arguments to it after a 250 ms delay. Temporary users always land on tab 1
 * instead. On every resume the toolbar is rebuilt and the pager returns to tab 0 if the member
 * changed.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import app.fragments2.FragmentArgs;

import app.listing2.DebugMenu;
import app.pager.PrimaryTrackingPagerAdapter;
import about.AboutFragment;
import app.util.AppConfig;
import app.util2.AppVersionUtils;
import app.util2.CustomTabsHelper;
import app.fragments2.ActivityNavigator;
import app.listing.display.SupportUrls;
import ui.settings.SettingsHostFragment;
import taltanex.TaltaNexFragment;

import com.belnono.data.objects.Member;
import com.belnono.features.profile.fragments.ProfileFragment;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.components.other.toolbar.ToolbarMenuBuilder;
import com.belnono.features.shared.ui.fragments.other.BaseTabLayoutFragment;
import com.dralavik.belnono.app.R;

import ui.base.BaseBottomSheetFragment;

public class MyAccountFragment extends BaseTabLayoutFragment {

    /**
     * Key under which the requested fragment is written by newInstanceWith and read by
     * readFragmentArg.
     */
    private static final String ARG_FRAGMENT = "ARG_FRAGMENT";

    /**
     * Member seen at the previous resume; null before the first resume, so the first comparison
     * passes null as the old member to canResetView.
     */
    private Member lastMember;
    /**
     * Built lazily by createTabAdapter; applyArguments uses this field directly, so
     * createTabAdapter must have run before arguments are applied.
     */
    private PrimaryTrackingPagerAdapter pagerAdapter;

    /**
     * Default entry targets the first tab, because getTabIndex maps a TaltaNexFragment to 0.
     */
    public static MyAccountFragment newInstance() {
        final TaltaNexFragment pacFragment = TaltaNexFragment.newInstance();
        return newInstanceWith(pacFragment);
    }

    /**
     * Only the requested fragment goes into the bundle; its own arguments are what applyArguments
     * later forwards to the live tab fragment.
     */
    public static MyAccountFragment newInstanceWith(SimpleFragment fragment) {
        MyAccountFragment frag = new MyAccountFragment();
        final Bundle args = new Bundle();
        FragmentArgs.save(args, ARG_FRAGMENT, fragment);
        frag.setArguments(args);
        return frag;
    }

    private void openAbout() {
        // Returns without opening anything when the fragment is detached; About otherwise opens in
        // its own DefaultActivity.
        if (getActivity() == null) return;

        final Fragment aboutFragment = AboutFragment.Companion.newInstance();
        final Intent intent = DefaultActivity.newIntent(getContext(), aboutFragment);
        ActivityNavigator.startActivity(getActivity(), intent);
    }

    private void openFeedback() {
        AppVersionUtils.openStoreListing(getActivity());
    }

    private void openHelpLink() {
        // The help tab opens only when a support URL exists; the URL is looked up a second time
        // for the open call.
        if (SupportUrls.getInstance().getSupportUrl(getContext()) != null) {
            CustomTabsHelper.openCustomTab(getContext(), SupportUrls.getInstance().getSupportUrl(getContext()));
        }
    }

    private void openSettings() {
        Fragment settingsFragment = SettingsHostFragment.newInstance();
        Intent intent = DefaultActivity.newIntent(getContext(), settingsFragment);
        ActivityNavigator.startActivity(getActivity(), intent);
    }

    @Override
    protected PrimaryTrackingPagerAdapter createTabAdapter() {
        // Created once per fragment instance on the child fragment manager, so the tab fragments
        // are owned by this fragment.
        if (pagerAdapter == null) {
            pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getContext());
        }
        return pagerAdapter;
    }

    /**
     * Sends the pager back to the first tab when Member.canResetView judges that the stored member
     * differs from the one seen at the last resume.
     */
    private void resetViewIfMemberChanged() {
        final Member member = Member.getMember(getContext());
        if (Member.canResetView(lastMember, member)) {
            // Passing false jumps to tab 0 without the page-scroll animation.
            getViewPager().setCurrentItem(0, false);
        }
        // Updated on every resume whether or not a reset happened, so the next check compares
        // against the current member.
        lastMember = member;
    }

    private SimpleFragment readFragmentArg(Bundle args) {
        return (SimpleFragment) FragmentArgs.restore(args, ARG_FRAGMENT);
    }

    /**
     * Any fragment other than TaltaNexFragment maps to tab 1, so the -1 check in applyArguments never
     * passes.
     */
    private int getTabIndex(Fragment fragment) {
        return fragment instanceof TaltaNexFragment ? 0 : 1;
    }

    /**
     * Runs on this fragment's root view, so it needs the view to exist; the 250 ms delay runs
     * applyArgs after the tab fragment has become active.
     */
    private void postApplyArgs(final Bundle args, final BaseBottomSheetFragment sheetFragment) {
        getView().postDelayed(() -> applyArgs(sheetFragment, args), 250);
    }

    private static void applyArgs(BaseBottomSheetFragment sheetFragment, Bundle args) {
        sheetFragment.applyArguments(args);
    }

    /**
     * Takes Void so it fits the menu builder's after-click listener; it replaces the trailing menu
     * with a freshly built one.
     */
    private void refreshMenu(Void ignore) {
        getToolbar().setTrailingMenu(buildMenu());
    }

    /**
     * All four items use NEVER, so they stay in the overflow; DebugMenu.addDebugMenuIfNotProd may
     * append further entries afterwards.
     */
    private ToolbarMenuBuilder buildMenu() {
        ToolbarMenuBuilder menuBuilder = new ToolbarMenuBuilder();
        menuBuilder
            .addItem(new ToolbarMenuBuilder.MenuItemSpec(getString(R.string.menu_item_feedback),
                this::onFeedbackClicked)
                .setShowAsAction(ToolbarMenuBuilder.ActionType.NEVER))
            .addItem(new ToolbarMenuBuilder.MenuItemSpec(getString(R.string.menu_item_about),
                this::onAboutClicked)
                .setShowAsAction(ToolbarMenuBuilder.ActionType.NEVER))
            .addItem(new ToolbarMenuBuilder.MenuItemSpec(getString(R.string.settings_title),
                this::onSettingsClicked)
                .setShowAsAction(ToolbarMenuBuilder.ActionType.NEVER))
            .addItem(new ToolbarMenuBuilder.MenuItemSpec(getString(R.string.menu_item_help),
                this::onHelpClicked)
                .setShowAsAction(ToolbarMenuBuilder.ActionType.NEVER));
        // Every click on any item rebuilds the whole menu through refreshMenu.
        menuBuilder.setAfterClickListener(this::refreshMenu);
        DebugMenu.addDebugMenuIfNotProd(getContext(), menuBuilder);
        return menuBuilder;
    }

    private void onFeedbackClicked(MenuItem menuItem) {
        openFeedback();
    }

    private void onAboutClicked(MenuItem menuItem) {
        openAbout();
    }

    private void onSettingsClicked(MenuItem menuItem) { openSettings(); }

    private void onHelpClicked(MenuItem menuItem) { openHelpLink(); }

    @Override
    public void applyArguments(Bundle savedInstanceState) {
        super.applyArguments(savedInstanceState);
        // A missing entry yields null, and then only the base class's argument handling runs.
        final Fragment fragment = readFragmentArg(savedInstanceState);
        if (fragment == null) return;

        // These are the requested fragment's arguments, not this fragment's, and they are what
        // reaches the tab fragment.
        final Bundle args = fragment.getArguments();
        final int index = getTabIndex(fragment);
        if (index != -1) {
            getViewPager().setCurrentItem(index);
            // runWhenActive defers until the fragment at this index is active and hands it over as
            // a BaseBottomSheetFragment, which then gets the forwarded bundle.
            pagerAdapter.runWhenActive(index, (fragmentArg) -> postApplyArgs(args, fragmentArg));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);

        // Only onPageScrolled acts: any scroll callback reporting position 1 sets AppConfig's
        // data-loaded flag, and it can fire repeatedly during one swipe.
        getViewPager().addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPx) {
                // Called when the current page scrolls
                if (position == 1) {
                    AppConfig.setDataLoaded(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageSelected(int position) {

            }
        });

        final Member member = Member.getMember(getContext());
        final boolean isTempUser = member != null && member.isTemporaryUser();
        // Temporary users are always put on the profile tab and the requested fragment is ignored.
        if (isTempUser) {
            getViewPager().setCurrentItem(1);
        } else if (!hasSavedState()) {
            applyArguments(getArguments());
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Leading menu, title and trailing menu are reset on every resume, because another screen
        // may have changed the toolbar meanwhile.
        getToolbar().clearLeadingMenu()
            .setTitle(getResources().getString(R.string.menu_item_my_pac))
            .setTrailingMenu(buildMenu());

        resetViewIfMemberChanged();
    }

    /**
     * Fixed two pages, with a new fragment instance created per request; getCount limits the pager
     * to positions 0 and 1, so the null returns are never reached through it.
     */
    private class TabPagerAdapter extends PrimaryTrackingPagerAdapter {
        /**
         * Kept only to resolve the tab titles.
         */
        private Context context;

        TabPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return TaltaNexFragment.newInstance();
                case 1:
                    return ProfileFragment.newInstance();
            }

            return null;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return context.getString(R.string.menu_item_my_ads);
                case 1:
                    return context.getString(R.string.menu_item_my_account);
            }

            return null;
        }
    }
}
