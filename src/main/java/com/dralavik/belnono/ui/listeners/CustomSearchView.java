/*
 * Extends the support SearchView so its inner auto-complete field shows suggestions from a
 * SearchSuggestionAdapter and is refilled with the current query's keywords each time the view
 * expands. Each constructor looks up the inner field by id before init(), which needs it. The
 * query is only stored by setListingSearchQuery and read on expansion.
 */
package com.dralavik.belnono.ui.listeners;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;

import com.facebook.R;
import com.dralavik.belnono.core.objects.ListingSearchQuery;
import com.dralavik.belnono.ui.adapter.SearchSuggestionAdapter;

public class CustomSearchView extends SearchView {

    private SearchView.SearchAutoComplete searchSrcTextView;
    private ListingSearchQuery listingSearchQuery;
    private SearchSuggestionAdapter adapter;

    public CustomSearchView(Context context) {
        super(context);
        searchSrcTextView = findViewById(R.id.search_src_text);

        init();
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        searchSrcTextView = findViewById(R.id.search_src_text);

        init();
    }

    public CustomSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        searchSrcTextView = findViewById(R.id.search_src_text);

        init();
    }

    private void init() {
        adapter = new SearchSuggestionAdapter(getContext());

        searchSrcTextView.setAdapter(adapter);
        // AutoCompleteTextView treats a threshold of 0 or less as 1, so suggestions filter from
        // the first typed character.
        searchSrcTextView.setThreshold(0);
        // The drop-down uses the AppCompat popup background drawable.
        searchSrcTextView.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult));
    }

    @Override
    public void onActionViewExpanded() {
        super.onActionViewExpanded();

        //Force update of the query when expanding the search view
        String query = listingSearchQuery != null ? listingSearchQuery.getKeywords() : "";
        searchSrcTextView.setText(query);
        // The cursor goes to the end of the restored text, so keywords "bike" put the selection at
        // 4.
        searchSrcTextView.setSelection(searchSrcTextView.getText().length());
    }

    public SearchView.SearchAutoComplete getSearchAutoComplete() {
        return searchSrcTextView;
    }

    public SearchSuggestionAdapter getAdapter() {
        return adapter;
    }

    public void setListingSearchQuery(ListingSearchQuery listingSearchQuery) {
        this.listingSearchQuery = listingSearchQuery;
    }
}
