package ui.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.account.MyAccountFragment;

import app.chat.conversations.ConversationListFragment;

import app.favorites2.FavoritesFragment;

import app.home.HomeFragment;

import app.pager.PrimaryTrackingPagerAdapter;

/**
 * Supplies four top-level pages in a fixed order: home, conversation list, favorites and account.
 * Each getItem call builds a new fragment through its factory, and any position outside 0 to 3
 * falls back to the home page.
 */
public class SearchPagerAdapter extends PrimaryTrackingPagerAdapter {

    public SearchPagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0 :
                return HomeFragment.newInstance();
            case 1:
                return ConversationListFragment.newInstance();
            case 2:
                return FavoritesFragment.newInstance();
            case 3:
                return MyAccountFragment.newInstance();
            default:
                return HomeFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Must match the positions handled in getItem.
        return 4;
    }
}
