/*
 * Adds a suggestion dropdown to a support SearchView. The view attaches a SuggestionAdapter to the
 * view's internal auto-complete text field. When the action view expands, it fills that field with
 * the keywords of the query last passed to setListingSearchQuery and puts the cursor at the end.
 * Callers reach the adapter and the text field through the getters to feed and read suggestions.
 */
package com.dralavik.belnono.listeners;

import android.content.Context;
import android.support.v7.widget.SearchView;
import android.util.AttributeSet;

import com.facebook.R;
import com.dralavik.belnono.adapters.SuggestionAdapter;
import com.dralavik.belnono.core.objects.ListingSearchQuery;

public class CustomSearchView extends SearchView {

	private SuggestionAdapter adapter;
	/**
	 * Field initializers run after the SearchView constructor has built its layout and before
	 * init(), so the inner text field can already be found here.
	 */
	private SearchAutoComplete searchSrcTextView = (SearchAutoComplete) findViewById(R.id.search_src_text);
	private ListingSearchQuery listingSearchQuery;

	public CustomSearchView(Context context) {
		super(context);
		init();
	}

	public CustomSearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CustomSearchView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		adapter = new SuggestionAdapter(getContext());
		searchSrcTextView.setAdapter(adapter);
		searchSrcTextView.setThreshold(0);

		// Gives the suggestion dropdown a popup background drawable.
		searchSrcTextView.setDropDownBackgroundDrawable(getResources().getDrawable(R.drawable.abc_popup_background_mtrl_mult));
	}

	@Override
	public void onActionViewExpanded() {
		super.onActionViewExpanded();
		// With no query set, the field is cleared to empty text instead of keeping whatever was
		// typed before.
		String keywords = (listingSearchQuery != null) ? listingSearchQuery.getKeywords() : "";
		searchSrcTextView.setText(keywords);
		// Set cursor at end of text
		searchSrcTextView.setSelection(searchSrcTextView.getText().length());
	}

	public SearchAutoComplete getSearchAutoComplete() {

		return searchSrcTextView;
	}

	public SuggestionAdapter getAdapter() {
		return adapter;
	}

	public void setListingSearchQuery(ListingSearchQuery listingSearchQuery) {
		this.listingSearchQuery = listingSearchQuery;
	}

}
