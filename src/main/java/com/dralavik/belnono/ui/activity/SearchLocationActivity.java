/*
 * Lets the user choose how a listing search is located: by distance, picking one of the distance
 * items fetched from the server, or by a region plus an optional set of cities. It receives a
 * location Filter and a ListingSearchQuery in the intent extras. It edits that query's criteria in
 * place and hands it back as a RESULT_OK extra when the user presses home or back, or taps a
 * distance row. Two radio buttons set selectedMode and call refreshResults, which rebuilds the
 * rows under rootLayout for that mode. The distanceCriterion, regionCriterion and cityCriterion
 * fields keep criteria that a mode switch removed from the query, so they can be put back when the
 * user switches back or leaves.
 */
package com.dralavik.belnono.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.b.RequestCallback;
import com.dralavik.belnono.core.b.LoadingDialogHandler;
import com.dralavik.belnono.core.d.SearchManager;
import com.dralavik.belnono.core.objects.Filter;
import com.dralavik.belnono.core.objects.FilterItem;
import com.dralavik.belnono.core.objects.ListingSearchCriterion;
import com.dralavik.belnono.core.objects.ListingSearchQuery;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.ui.listeners.FilterListeners;
import com.dralavik.belnono.util.filters.FilterDialogs;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationActivity extends BaseActivity {
    private LinearLayout rootLayout;
    /**
     * Holds "distance" or "region". Only the radio listeners set it; refreshResults and the
     * asynchronous distance callback read it.
     */
    private String selectedMode;
    /**
     * Must be supplied by the caller, because onCreate calls contains on it without a null check.
     */
    private ListingSearchQuery searchQuery;
    private RadioButton regionRadio;
    private RadioButton distanceRadio;
    private Filter locationFilter;
    private Filter distanceFilter;
    private Filter regionFilter;
    private Filter cityFilter;
    /**
     * Criteria saved from the query while their mode's rows were built. refreshResults,
     * addRegionRow, addCityRow and applyPendingCriteria re-add them when the query lacks them; a
     * new selection in another mode clears them.
     */
    private ListingSearchCriterion distanceCriterion;
    private ListingSearchCriterion regionCriterion;
    private ListingSearchCriterion cityCriterion;
    private View loadingView;
    private ProgressBar progressBar;
    /**
     * Gate for the checked-change listeners. A check change triggers a refresh only when this is
     * true, and the listener resets it, so one gesture causes at most one refresh.
     */
    private boolean userInitiated;
    private int distanceRequestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);

        // Cleared before any listener exists, so no check change can act until it is raised on
        // purpose.
        userInitiated = false;
        locationFilter = (Filter) getIntent().getExtras().getSerializable("argsSearchLocationFilterObject");
        // The sub-filter order is assumed fixed: index 0 is distance, 1 is region and 2 is city.
        // The array needs at least three entries.
        distanceFilter = locationFilter.getSubFilters()[0];
        regionFilter = locationFilter.getSubFilters()[1];
        cityFilter = locationFilter.getSubFilters()[2];
        if (getIntent() != null && getIntent().getExtras() != null) {
            if (getIntent().getExtras().containsKey("ListingSearchQuery")) {
                searchQuery = (ListingSearchQuery) getIntent().getExtras().getSerializable("ListingSearchQuery");
            }
        }
        if (b() != null) {
            b().a(locationFilter.getLabel());
        }
        RelativeLayout distanceRadioLayout = (RelativeLayout) findViewById(R.id.relative_search_location_distance);
        RelativeLayout regionRadioLayout = (RelativeLayout) findViewById(R.id.relative_search_location_region);

        distanceRadio = (RadioButton) findViewById(R.id.radio_search_location_distance);
        regionRadio = (RadioButton) findViewById(R.id.radio_search_location_region);

        rootLayout = (LinearLayout) findViewById(R.id.linear_search_location_root);
        loadingView = findViewById(R.id.search_location_loading);
        progressBar = (ProgressBar) findViewById(R.id.search_location_progress_bar);

        // Tapping anywhere on the row raises the flag and then checks the radio, which fires its
        // checked-change listener.
        distanceRadioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userInitiated = true;
                distanceRadio.setChecked(true);
            }
        });
        regionRadioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userInitiated = true;
                regionRadio.setChecked(true);
            }
        });

        // Direct taps on the radio raise the flag on ACTION_UP, when the check toggles. Returning
        // false leaves the normal click and check handling to run.
        distanceRadio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    userInitiated = true;
                }
                return false;
            }
        });

        regionRadio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    userInitiated = true;
                }
                return false;
            }
        });

        // Programmatic changes are ignored unless the flag is up. The flag is reset before
        // regionRadio.setChecked(false), so unchecking the other radio does not trigger a second
        // refresh. Only becoming checked is handled.
        distanceRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!userInitiated) {
                    return;
                }

                userInitiated = false;

                if (b) {
                    regionRadio.setChecked(false);
                    selectedMode = "distance";
                    // The distance mode has to fetch its items, so the progress bar shows until
                    // the success callback hides it. The region mode builds its rows locally.
                    progressBar.setVisibility(View.VISIBLE);
                    refreshResults();
                }
            }
        });

        regionRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (!userInitiated) {
                    return;
                }

                userInitiated = false;

                if (b) {
                    // The two radios are kept exclusive by hand: the other one is unchecked here.
                    distanceRadio.setChecked(false);
                    selectedMode = "region";
                    progressBar.setVisibility(View.GONE);
                    refreshResults();
                }
            }
        });

        // Raised so that the initial programmatic check below goes through the listener and builds
        // the first rows. Only the first call that actually changes a radio's state consumes the
        // flag. If the stored location value is neither "distance" nor "region", no radio is
        // checked and no rows are built.
        userInitiated = true;

        // Restores the mode from the location criterion. Without one, distance is the default.
        if (searchQuery.contains(locationFilter.getName())) {
            String value = searchQuery.getCriterion(locationFilter.getName()).getValue();

            if (value.equals("distance")) {
                distanceRadio.setChecked(true);
                regionRadio.setChecked(false);
            } else if (value.equals("region")) {
                distanceRadio.setChecked(false);
                regionRadio.setChecked(true);
            }
        } else {
            distanceRadio.setChecked(true);
            regionRadio.setChecked(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        b().c(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Leaving by the home button returns the same result as back, after any saved
                // criteria are put back for the mode the query names.
                applyPendingCriteria();
                Intent returnIntent = new Intent();
                returnIntent.putExtra("ListingSearchQuery", searchQuery);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Called when the user checks one of the radio buttons :
     * 1. Removes all the current rows from the screen.
     * 2. If user selected distance, loads the distance filter, otherwise, if user selected
     * region, simply adds the region and city rows.
     */
    private void refreshResults() {
        // Each mode builds its own rows, so all existing rows are dropped first.
        rootLayout.removeAllViews();

        if (selectedMode.equals("distance")) {

            // Region and city criteria leave the query here, but their copies stay in
            // regionCriterion and cityCriterion if they were captured earlier. A previously
            // captured distance criterion is re-added so the fetch sees it.
            searchQuery.removeCriterion(regionFilter.getName());
            searchQuery.removeCriterion(cityFilter.getName());

            if (!searchQuery.contains(distanceFilter.getName()) && distanceCriterion != null) {
                searchQuery.addCriterion(distanceCriterion);
            }

            final int requestId = ++distanceRequestId;
            // Fetches the distance items asynchronously for the current query. The success result
            // is cast to Filter.
            SearchManager.getInstance().fetchFilter(this, searchQuery, distanceFilter, new RequestCallback(new LoadingDialogHandler(this, getSupportFragmentManager())) {
                @Override
                public void success(Object object) {
                    showDistanceItems((Filter) object);
                }

                public void showDistanceItems(final Filter filter) {
                    progressBar.setVisibility(View.GONE);
                    // The user may have switched to region while the request was pending. A late
                    // response is then dropped so distance rows are not mixed into the region
                    // rows. A response superseded by a newer distance fetch is dropped as well.
                    if (selectedMode.equals("distance") && requestId == distanceRequestId) {
                        final List<View> viewList = new ArrayList<>();
                        FilterItem[] items = filter.getItems();
                        // A 48dp row height converted to pixels. For example, at density 2.0 it
                        // becomes 96 px.
                        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));

                        if (items != null) {
                            for (int i = 0; i < items.length; i++) {
                                final FilterItem item = items[i];
                                // Inflated without a parent, so the layout params are set
                                // explicitly before the row is added.
                                RelativeLayout row = (RelativeLayout) LayoutInflater.from(SearchLocationActivity.this).inflate(R.layout.list_item_search_location_distance, null);

                                TextView label = (TextView) row.findViewById(R.id.text_list_item_search_location);
                                final RadioButton distanceRadioRow = (RadioButton) row.findViewById(R.id.radio_list_item_search_location);
                                label.setText(item.getLabel());

                                // One listener is shared by the row and its radio, so v is either
                                // the row or the radio.
                                View.OnClickListener onClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // An item with a value writes the location criterion
                                        // ("distance") and the distance criterion, then forgets
                                        // the saved region and city so they are not restored. An
                                        // item with an empty value removes both criteria and
                                        // forgets the saved distance.
                                        if (item.getValue().length() > 0) {
                                            ListingSearchCriterion locationCriterion = new ListingSearchCriterion();
                                            locationCriterion.setName(locationFilter.getName());
                                            locationCriterion.setLabel(filter.getLabel());
                                            locationCriterion.setValue("distance");
                                            searchQuery.addCriterion(locationCriterion);

                                            ListingSearchCriterion criterion = new ListingSearchCriterion();
                                            criterion.setName(filter.getName());
                                            criterion.setLabel(item.getLabel());
                                            criterion.setValue(item.getValue());
                                            searchQuery.addCriterion(criterion);
                                            regionCriterion = null;
                                            cityCriterion = null;
                                        } else {
                                            searchQuery.removeCriterion(filter.getName());
                                            searchQuery.removeCriterion(locationFilter.getName());
                                            distanceCriterion = null;
                                        }

                                        RadioButton currentRadioButton;
                                        // Checks only the clicked row's radio. Each entry is
                                        // compared both as the view itself and through its inner
                                        // radio, because either one may be v.
                                        for (int j = 0; j < viewList.size(); j++) {
                                            View view = viewList.get(j);
                                            if (view instanceof RadioButton) {
                                                currentRadioButton = (RadioButton) view;
                                            } else {
                                                currentRadioButton = (RadioButton) view.findViewById(R.id.radio_list_item_search_location);
                                            }
                                            currentRadioButton.setChecked(view == v || currentRadioButton == v);
                                        }

                                        // Picking a distance returns at once. applyPendingCriteria
                                        // is not called on this path, because the query was just
                                        // written.
                                        Intent returnIntent = new Intent();
                                        returnIntent.putExtra("ListingSearchQuery", searchQuery);
                                        setResult(Activity.RESULT_OK, returnIntent);
                                        SearchLocationActivity.this.finish();
                                    }
                                };

                                row.setOnClickListener(onClickListener);
                                distanceRadioRow.setOnClickListener(onClickListener);

                                // Pre-checks the row that matches the existing distance criterion
                                // and saves that criterion so it survives a switch to region.
                                // Without one, the first item is checked as the default, unless a
                                // region was captured earlier in this session.
                                if (searchQuery.contains(distanceFilter.getName())) {
                                    if (searchQuery.getCriterion(distanceFilter.getName()).getValue().equals(item.getValue())) {
                                        distanceCriterion = searchQuery.getCriterion(distanceFilter.getName());
                                        distanceRadioRow.setChecked(true);
                                    }
                                } else if (i == 0 && regionCriterion == null) {
                                    distanceRadioRow.setChecked(true);
                                }

                                row.setLayoutParams(params);
                                viewList.add(row);
                                rootLayout.addView(row);

                                FilterDialogs.refreshRows(SearchLocationActivity.this, rootLayout);
                            }
                        }
                    }
                }

                @Override
                public void failure(DefaultRequest request, VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(SearchLocationActivity.this, R.string.api_error_toast, Toast.LENGTH_LONG).show();
                }
            });
        } else if (selectedMode.equals("region")) {
            // Only the query entry is removed; distanceCriterion keeps any captured value. Both
            // rows are freshly inflated here, so addCityRow gets false.
            searchQuery.removeCriterion(distanceFilter.getName());
            addRegionRow();
            addCityRow(false);
        }
    }

    /**
     * Puts saved criteria back for whichever mode the location criterion names, but only when the
     * query lacks them; a city is restored only together with a restored region. Example: the
     * screen opens in region mode with region R and city C, so both are captured. The user taps
     * the distance radio, which removes R and C, then presses back without choosing a distance.
     * The location value still reads "region", so R and C are re-added and the original location
     * is kept.
     */
    private void applyPendingCriteria() {
        if (searchQuery.contains(locationFilter.getName())) {
            if (searchQuery.getCriterion(locationFilter.getName()).getValue().equals("distance")) {
                if (!searchQuery.contains(distanceFilter.getName())) {
                    if (distanceCriterion != null) {
                        searchQuery.addCriterion(distanceCriterion);
                    }
                }
            } else if (searchQuery.getCriterion(locationFilter.getName()).getValue().equals("region")) {
                if (!searchQuery.contains(regionFilter.getName())) {
                    if (regionCriterion != null) {
                        searchQuery.addCriterion(regionCriterion);

                        if (!searchQuery.contains(cityFilter.getName())) {
                            if (cityCriterion != null) {
                                searchQuery.addCriterion(cityCriterion);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Adds a region row for the users to change the region of the search
     */
    private void addRegionRow() {
        // When returning to region mode, the saved region goes back into the query before the row
        // reads it below.
        if (!searchQuery.contains(regionFilter.getName()) && regionCriterion != null) {
            searchQuery.addCriterion(regionCriterion);
        }

        // Inflated against rootLayout for its layout params, but not attached until addView at the
        // end.
        RelativeLayout row = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.row_filters, rootLayout, false);

        TextView textView = (TextView) row.findViewById(R.id.text_row_filters_choice);
        textView.setText(regionFilter.getLabel());

        final TextView answerView = (TextView) row.findViewById(R.id.text_row_filters_answer);
        answerView.setVisibility(View.VISIBLE);
        answerView.setText(regionFilter.getDefaultLabel());

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Passes the current region criterion, if any, to the dialog along with the filter
                // and query.
                ListingSearchCriterion criterion = null;

                if (searchQuery.contains(regionFilter.getName())) {
                    criterion = searchQuery.getCriterion(regionFilter.getName());
                }

                FilterDialogs.showSingleChoiceDialog(SearchLocationActivity.this, loadingView, regionFilter, searchQuery, criterion, false, new FilterListeners.FilterItemListener() {
                    @Override
                    public void onItemSelected(FilterItem clickedItem, int position) {

                        // A new region invalidates the saved distance and city. regionCriterion
                        // also keeps the item's icon, which the copy added to the query does not
                        // carry.
                        distanceCriterion = null;
                        cityCriterion = null;

                        regionCriterion = new ListingSearchCriterion();
                        regionCriterion.setName(regionFilter.getName());
                        regionCriterion.setValue(clickedItem.getValue());
                        regionCriterion.setLabel(clickedItem.getLabel());
                        regionCriterion.setIcon(clickedItem.getIconName());

                        answerView.setText(regionCriterion.getLabel());

                        ListingSearchCriterion locationCriterion = new ListingSearchCriterion();
                        locationCriterion.setName(locationFilter.getName());
                        // The location criterion's label joins the region and city filter labels
                        // with "/".
                        locationCriterion.setLabel(regionFilter.getLabel() + "/" + cityFilter.getLabel());
                        locationCriterion.setValue("region");
                        searchQuery.addCriterion(locationCriterion);

                        ListingSearchCriterion regCrit = new ListingSearchCriterion();
                        regCrit.setName(regionFilter.getName());
                        regCrit.setLabel(clickedItem.getLabel());
                        regCrit.setValue(clickedItem.getValue());
                        searchQuery.addCriterion(regCrit);
                        // Rebuilds the existing city row: its old cities are dropped and the row
                        // is enabled now that a region has a value. cityCriterion was nulled just
                        // above, so the previous region's cities are not restored there.
                        addCityRow(true);
                    }
                });
            }
        });

        if (searchQuery.contains(regionFilter.getName())) {
            regionCriterion = searchQuery.getCriterion(regionFilter.getName());
            answerView.setText(regionCriterion.getLabel());
        }

        rootLayout.addView(row);
        FilterDialogs.refreshRows(SearchLocationActivity.this, rootLayout);
    }

    /**
     * With removeFirst true, the row already in rootLayout is found by id, the city criterion is
     * removed and the click listener is replaced. With false, a new row is inflated and given that
     * id so a later lookup finds it.
     */
    private void addCityRow(boolean removeFirst) {
        RelativeLayout row;

        if (removeFirst) {
            row = (RelativeLayout) rootLayout.findViewById(R.id.relative_city_row_filter_layout);
            searchQuery.removeCriterion(cityFilter.getName());
        } else {
            row = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.row_filters, rootLayout, false);
            row.setId(R.id.relative_city_row_filter_layout);
        }

        // The city row stays disabled until a region is selected.
        String value = null;

        if (searchQuery.contains(regionFilter.getName())) {
            ListingSearchCriterion criterion = searchQuery.getCriterion(regionFilter.getName());
            value = criterion.getValue();
        }

        if (TextUtils.isEmpty(value)) {
            row.setEnabled(false);
        } else {
            // With a region present, saved cities are re-added if the query lost them on a mode
            // switch.
            if (!searchQuery.contains(cityFilter.getName())) {
                if (cityCriterion != null) {
                    searchQuery.addCriterion(cityCriterion);
                }
            }

            row.setEnabled(true);
        }

        TextView textView = (TextView) row.findViewById(R.id.text_row_filters_choice);
        textView.setText(cityFilter.getLabel());

        final TextView answerView = (TextView) row.findViewById(R.id.text_row_filters_answer);
        answerView.setVisibility(View.VISIBLE);
        answerView.setText(cityFilter.getDefaultLabel());

        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ListingSearchCriterion criterion = null;

                if (searchQuery.contains(cityFilter.getName())) {
                    criterion = searchQuery.getCriterion(cityFilter.getName());
                }

                // Passes the current city criterion, if any, to the multi-choice dialog along with
                // the filter and query.
                FilterDialogs.showMultiChoiceDialog(SearchLocationActivity.this, loadingView, cityFilter, searchQuery, criterion, new FilterListeners.FilterItemsListener() {
                    @Override
                    public void onItemsSelected(FilterItem[] clickedItems) {
                        // An empty selection clears the city criterion and shows the default label
                        // again.
                        if (clickedItems.length == 0) {
                            answerView.setText(cityFilter.getDefaultLabel());
                            searchQuery.removeCriterion(cityFilter.getName());
                            cityCriterion = null;
                        } else {

                            String selectedItemsLabels;
                            // A single city shows its own label. Several show the formatted count;
                            // for example, 3 selected items pass 3 to the format string.
                            if (clickedItems.length == 1) {
                                selectedItemsLabels = clickedItems[0].getLabel();
                            } else {
                                selectedItemsLabels = getString(R.string.search_location_multiple_values_selected, clickedItems.length);
                            }

                            answerView.setText(selectedItemsLabels);
                            ListingSearchCriterion cityCriterionForQuery = new ListingSearchCriterion();
                            cityCriterionForQuery.setName(cityFilter.getName());
                            cityCriterionForQuery.setLabel(selectedItemsLabels);

                            String[] values = new String[clickedItems.length];
                            int count = 0;
                            for (FilterItem item : clickedItems) {
                                values[count] = item.getValue();
                                count++;
                            }

                            // One value goes into value and several into values. The display code
                            // below relies on this: an empty value means the multi-value form. For
                            // example, cities A and B give values [A, B] and leave value unset.
                            if (values.length == 1) {
                                cityCriterionForQuery.setValue(values[0]);
                            } else {
                                cityCriterionForQuery.setValues(values);
                            }

                            searchQuery.addCriterion(cityCriterionForQuery);
                            cityCriterion = cityCriterionForQuery;
                        }
                    }
                });
            }
        });

        // Saves the existing city criterion so a later mode switch can restore it. A missing or
        // empty value means several cities, so the label is rebuilt from the count of values.
        if (searchQuery.contains(cityFilter.getName())) {
            cityCriterion = searchQuery.getCriterion(cityFilter.getName());
            if (cityCriterion.getValue() == null || cityCriterion.getValue().length() == 0) {
                answerView.setText(getString(R.string.search_location_multiple_values_selected, cityCriterion.getValues().length));
            } else {
                answerView.setText(cityCriterion.getLabel());
            }
        }

        // Only a newly inflated row is attached. A reused row is already in rootLayout.
        if (!removeFirst) {
            rootLayout.addView(row);
            FilterDialogs.refreshRows(SearchLocationActivity.this, rootLayout);
        }
    }

    @Override
    public void onBackPressed() {
        // Saved criteria go back into the query first. setResult must come before
        // super.onBackPressed finishes the activity, so the caller receives the edited query.
        applyPendingCriteria();
        Intent returnIntent = new Intent();
        returnIntent.putExtra("ListingSearchQuery", searchQuery);
        setResult(Activity.RESULT_OK, returnIntent);
        super.onBackPressed();
    }
}
