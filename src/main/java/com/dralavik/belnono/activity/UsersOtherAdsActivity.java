/*
 * Lists a member's listings in one of two modes chosen by the ARGS_AD_TYPE extra. With 1, pages of
 * the advertiser's listings are fetched from MemberContactService, optionally limited to one
 * grouping, and appended as the user scrolls; with 2, a list of similar ads passed in the intent
 * is shown as is, with no fetch. Tapping a row opens AdDetailActivity for that result. The page
 * field and the last searchResponse are shared between the scroll listener and the fetch
 * callbacks, and when a fetch fails or returns nothing, showNoResults hides the list and shows the
 * empty layout.
 */
package com.dralavik.belnono.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.dralavik.android.components.ui.InfiniteListView;
import com.dralavik.belnono.adapters.ListingAdapter;
import com.dralavik.belnono.adapters.ResultsContext;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.constants.AdDetailConstants;
import com.dralavik.belnono.core.callbacks.ApiCallback;
import com.dralavik.belnono.core.objects.AdvertiserListingGrouping;
import com.dralavik.belnono.core.objects.ListingContact;
import com.dralavik.belnono.core.objects.ListingSearchPageInfo;
import com.dralavik.belnono.core.objects.ListingSearchResult;
import com.dralavik.belnono.core.responses.SearchResponse;
import com.dralavik.belnono.core.services.MemberContactService;

import java.util.ArrayList;

public class UsersOtherAdsActivity extends LpcBaseActivity {
    private TextView resultCountView;
    private ListingAdapter adapter;
    /**
     * 1-based page number sent with each fetch; raised only by onLoadMore before an append
     * request, and lowered again when the retry of that append is cancelled.
     */
    private int page;
    private InfiniteListView infiniteList;
    /**
     * Last successful response, or null before the first one; onLoadMore and showNoResults both
     * read it.
     */
    private SearchResponse searchResponse;
    private ProgressBar progressBar;
    private RelativeLayout noResultsLayout;
    private AdvertiserListingGrouping listingGrouping;
    private ListingContact contact;
    /**
     * 1 selects fetched advertiser listings and 2 selects the similarAds list; any other value
     * loads nothing.
     */
    private int adType;
    private ArrayList<ListingSearchResult> similarAds;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_users_other_ads);

        Bundle extras = getIntent().getExtras();
        // The extras bundle is read without a null check; contact supplies the title in every mode
        // and the advertiser id in mode 1.
        contact = (ListingContact) extras.get("contact");
        adType = extras.getInt("ARGS_AD_TYPE");
        if (adType == 1) {
            listingGrouping = (AdvertiserListingGrouping) extras.get("advertiserListingGrouping");
        } else if (adType == 2) {
            similarAds = (ArrayList<ListingSearchResult>) extras.getSerializable("ARGS_SIMILAR_ADS_ARR");
        }

        Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
        a(mToolbar);

        // page must be set before initHelpers, because initHelpers starts the first fetch in mode
        // 1.
        page = 1;

        initHelpers();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.populateMenu(menu, false);

        String title;
        // The title uses first and last name when a first name exists, otherwise the company name,
        // and is applied only in mode 1.
        if (contact.getFirstName() != null) {
            title = contact.getFirstName() + " " + contact.getLastName();
        } else {
            title = contact.getCompany();
        }
        if (adType == 1) {
            b().a(getString(R.string.other_ads_title, title));
        }

        // SHOW_AS_ACTION_NEVER keeps all three items in the overflow menu.
        menu.add(Menu.NONE, R.id.MenuItemMesFavoris, 3, R.string.menu_item_favorites)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, R.id.MenuItemPostAnAd, 4, R.string.menu_item_post_an_ad)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        menu.add(Menu.NONE, R.id.MenuItemMesPac, 5, R.string.menu_item_mes_pac)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;

        switch (item.getItemId()) {
            case R.id.MenuItemMesPac:
                Intent intent = new Intent(this, Home.class);
                // startPage picks the Home page to open: 0 here and 2 for favorites;
                // MenuItemPostAnAd and every other item fall through to the base class.
                intent.putExtra("startPage", 0);
                startActivity(intent);
                break;

            case R.id.MenuItemMesFavoris:
                Intent intentFavorites = new Intent(this, Home.class);
                intentFavorites.putExtra("startPage", 2);
                startActivity(intentFavorites);
                break;

            default:
                returnVal = super.onOptionsItemSelected(item);
                break;
        }

        return returnVal;
    }

    private void initHelpers() {
        ResultsContext resultsContext = new ResultsContext(this);
        adapter = new ListingAdapter(resultsContext, this);

        resultCountView = (TextView) findViewById(R.id.resultCount);

        // The footer holds the spinner shown while another page loads; adding it before setAdapter
        // is required on older Android versions.
        View footerView =  (View) getLayoutInflater().inflate(R.layout.listview_item_progress_footer, null);
        progressBar = (ProgressBar) footerView.findViewById(R.id.list_view_item_results_progress_bar);
        infiniteList = new InfiniteListView((ListView) findViewById(R.id.InfiniteListViewResults));
        ((ListView) infiniteList.getListView()).addFooterView(footerView);
        infiniteList.getListView().setAdapter(adapter);
        infiniteList.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition can return null, as for the footer row, so only real results
                // open the detail screen.
                ListingSearchResult searchResult = (ListingSearchResult) parent.getItemAtPosition(position);

                if (searchResult != null) {
                    Intent intent = new Intent(view.getContext(), AdDetailActivity.class);
                    intent.putExtra("argsJsonAd", searchResult);
                    intent.putExtra("argsStateFrom", AdDetailConstants.AdViewMode.OTHER_ADS);
                    startActivity(intent);
                }
            }
        });

        infiniteList.setInfiniteListener(new InfiniteListView.InfiniteListener() {
            @Override
            public void onLoadMore() {
                // Paging applies only in mode 1 and only after a first response. Example: page
                // info 2 of 3 raises page to 3 and appends that page; at 3 of 3 the list is marked
                // fully loaded and the footer spinner is hidden.
                if (adType == 1 && searchResponse != null) {
                    ListingSearchPageInfo pageInfo = searchResponse.getPageInfo();

                    if (pageInfo.getPageNumber() < pageInfo.getPageCount()) {
                        page = page + 1;

                        hideKeyboard(true);
                        progressBar.setVisibility(View.VISIBLE);

                    } else {
                        infiniteList.setAllItemsLoaded(true);
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }
        });

        noResultsLayout = (RelativeLayout) findViewById(R.id.RelativeLayoutOtherAdsNoResults);
        // Mode 1 starts the first fetch with append false, which replaces any results; mode 2
        // fills the adapter from similarAds at once.
        if (adType == 1) {
            hideKeyboard(false);
        } else if (adType == 2) {
            updateLoginButton();
        }
    }

    /**
     * Fetches the current page for the contact's advertiser id and grouping. With append true the
     * results go after the existing ones; with false they replace them, set the count label,
     * scroll to the top and re-enable further loading. The dialog tagged GetAdsProgressDialog is
     * dismissed on every outcome.
     */
    private void hideKeyboard(boolean append) {
        showProgressDialog(R.string.progressDialog_results, "GetAdsProgressDialog");

        MemberContactService.getInstance().searchAdvertiserListings(this, String.valueOf(contact.getAdvertiserId()), getGroupingIdString(), this.page, new ApiCallback<SearchResponse>() {
            @Override
            public void onSuccess(SearchResponse data) {
                dismissFragment("GetAdsProgressDialog");

                searchResponse = data;
                infiniteList.getListView().setVisibility(View.VISIBLE);
                infiniteList.setLoading(false);

                // A total of zero and a page with no results both end in showNoResults.
                if (searchResponse.getTotalCount() == 0) {
                    showNoResults();
                } else {
                    ListingSearchResult[] results = new ListingSearchResult[searchResponse.getResults().size()];
                    results = searchResponse.getResults().toArray(results);

                    if (append) {
                        adapter.addResults(results);
                    } else {
                        resultCountView.setText(searchResponse.getTotalCountLabel(UsersOtherAdsActivity.this));
                        adapter.setResults(results);
                        infiniteList.getListView().setSelection(0);
                        infiniteList.setAllItemsLoaded(false);
                    }

                    if (searchResponse.getResults().size() != 0) {
                        // Image loading is paused while the list is flung and resumes in any other
                        // scroll state.
                        infiniteList.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                adapter.setImageLoadingEnabled(!(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING));
                            }

                            @Override
                            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
                                // Empty on purpose
                            }
                        });
                    } else {
                        showNoResults();
                    }
                }
            }

            @Override
            public void onError(VolleyError error) {
                dismissFragment("GetAdsProgressDialog");

                infiniteList.getListView().setVisibility(View.VISIBLE);
                infiniteList.setLoading(false);
                // An error offers no retry; the empty layout replaces the list even if earlier
                // pages were shown.
                showNoResults();
            }

            @Override
            public void onNoConnection() {
                dismissFragment("GetAdsProgressDialog");

                // The retry reissues the request with the current page and the same callback, so
                // the append choice is kept.
                final ApiCallback resetCallback = this;
                dialogHelper.createRetryDialog(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            showProgressDialog(R.string.progressDialog_results, "GetAdsProgressDialog");

                                            MemberContactService.getInstance().searchAdvertiserListings(UsersOtherAdsActivity.this, String.valueOf(contact.getAdvertiserId()), getGroupingIdString(), page, resetCallback);
                                        }
                                    },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (append) {
                                    page = page - 1;
                                }
                                progressBar.setVisibility(View.GONE);
                                infiniteList.setLoading(false);
                            }
                        }
                ).show();
            }
        });
    }

    /**
     * Shows the similarAds list passed in the intent without any request; the count label is the
     * plural resource for the list size.
     */
    private void updateLoginButton() {
        ListingSearchResult[] results = new ListingSearchResult[similarAds.size()];
        results = similarAds.toArray(results);
        adapter.addResults(results);
        resultCountView.setText(getResources().getQuantityString(
                R.plurals.title_number_of_results,
                similarAds.size(),
                similarAds.size()));
    }

    /**
     * null when no grouping was passed, which is always the case in mode 2.
     */
    private String getGroupingIdString() {
        if (listingGrouping == null) {
            return null;
        } else {
            return String.valueOf(listingGrouping.getId());
        }
    }

    private void showNoResults() {
        // Before any successful response the label falls back to the zero plural; otherwise the
        // response's own total label is kept.
        String countText = searchResponse == null ? getResources().getQuantityString(R.plurals.title_number_of_results, 0, 0) : searchResponse.getTotalCountLabel(this);

        resultCountView.setText(countText);
        adapter.setResults(null);
        infiniteList.getListView().setVisibility(View.GONE);
        noResultsLayout.setVisibility(View.VISIBLE);
    }
}
