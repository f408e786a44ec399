/*
 * Base fragment that shows a ViewPager paired with a TabLayout and filled by an adapter the
 * subclass supplies. It wraps each tab's content in a TabTitleView that centres the title and
 * widens the tab on tablets. onCreateView builds the pager and the adapter. onViewCreated, which
 * runs after it, links the tabs to that pager and then decorates each tab the adapter produced.
 */
package com.belnono.features.shared.ui.fragments.other;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dralavik.belnono.app.R;

import app.pager.PrimaryTrackingPagerAdapter;
import app.util.DeviceUtils;
import app.util2.IdGenerator;
import app.util2.ViewUtils;

import ui.base.BaseFragment;

public abstract class BaseTabLayoutFragment extends BaseFragment {

    /**
     * Called once for each view creation, so a recreated view gets a fresh adapter.
     */
    protected abstract PrimaryTrackingPagerAdapter createTabAdapter();
    private PrimaryTrackingPagerAdapter tabAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tab_layout, container, false);

        tabAdapter = createTabAdapter();
        viewPager = rootView.findViewById(R.id.fragment_tab_layout_view_pager);

        viewPager.setAdapter(tabAdapter);
        // Keeps one page on each side of the current page alive.
        viewPager.setOffscreenPageLimit(1);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        tabLayout = view.findViewById(R.id.fragment_tab_layout_tabs);
        // Creates one tab per adapter page, so the loop below sees the final tab count.
        tabLayout.setupWithViewPager(viewPager);

        for(int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);

            TabTitleView tabTitleView = new TabTitleView(getContext());
            tabTitleView.attachToTab(tab);
        }
    }

    /**
     * Relies on attachToTab having left the TabTitleView as the only child of the tab view, and
     * works only after onViewCreated has set tabLayout.
     */
    public TabTitleView getTabView(int tabIndex) {
        TabLayout.Tab tab = tabLayout.getTabAt(tabIndex);
        return (TabTitleView) tab.view.getChildAt(0);
    }

    public TabLayout getTabLayout() {
        return tabLayout;
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public static class TabTitleView extends RelativeLayout {

        private TextView titleView;

        public TabTitleView(Context context) {
            super(context);
        }

        // Centers the first TextView found and stops the traversal there
        private Boolean configureTitle(View view) {
            if (view instanceof TextView) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

                params.addRule(RelativeLayout.CENTER_IN_PARENT);

                view.setLayoutParams(params);
                view.setId(IdGenerator.generateId());

                titleView = (TextView) view;

                return Boolean.FALSE;
            }

            return Boolean.TRUE;
        }

        private void adjustWidth() {
            if(DeviceUtils.isTablet()) {
                // Setting the width on the existing params works only because addView in
                // attachToTab has already given this view its layout params.
                this.getLayoutParams().width = DeviceUtils.dpToPxInt(200);
            }
        }

        private void attachViewFilter() {
            ViewUtils.forEachView(this, view -> configureTitle(view));
        }

        public void attachToTab(TabLayout.Tab tab) {
            ViewGroup tabView = tab.view;

            // Moves the tab's own icon and text views into this layout first, so the tab ends up
            // holding just this wrapper.
            ViewUtils.moveChildren(tabView, TabTitleView.this);

            tabView.addView(TabTitleView.this);

            adjustWidth();
            // Runs after the move, so the traversal finds the tab's text view among this layout's
            // children and keeps it in titleView.
            attachViewFilter();
        }

        public TextView getTitle() {
            return this.titleView;
        }
    }
}
