/*
 * Lets the user pick a distance-based or a region/city-based location search, edits a
 * ListingSearchQuery to match, and hands that query back as the activity result. The root Filter
 * comes in through the intent, and its three sub-filters are read by position as distance, region
 * and city. Two radio buttons switch the mode. applySearchMode removes the other mode's criteria
 * and rebuilds rootLayout, either with distance rows loaded through FilterLoader or with a region
 * row and a city row that open FilterDialogs choice dialogs. Three fields remember the last
 * criterion chosen for each sub-filter, so restoreCriteria can put it back into the query when the
 * user leaves with home or back.
 */
package com.dralavik.belnono.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.b.ApiCallback;
import com.dralavik.belnono.core.c.FilterLoader;
import com.dralavik.belnono.core.objects.Filter;
import com.dralavik.belnono.core.objects.FilterItem;
import com.dralavik.belnono.core.objects.ListingSearchCriterion;
import com.dralavik.belnono.core.objects.ListingSearchQuery;
import com.dralavik.belnono.listeners.FilterListeners;
import com.dralavik.belnono.util.filters.FilterDialogs;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationActivity extends BaseToolbarActivity {

    /**
     * Root location filter from the intent. Its name keys the mode criterion in the query, whose
     * value is "distance" or "region".
     */
    private Filter rootFilter;

    /**
     * Sub-filters read from rootFilter.getSubFilters() at fixed positions 0, 1 and 2. onCreate
     * needs that array to hold at least three entries.
     */
    private Filter distanceFilter;
    private Filter regionFilter;
    private Filter cityFilter;

    /**
     * The query being edited. It is read from the "ListingSearchQuery" extra and returned under
     * the same key in every result intent.
     */
    private ListingSearchQuery searchQuery;

    /**
     * Last known criterion for each sub-filter, kept apart from the query so it survives
     * removeCriterion during a mode switch. restoreCriteria and the row builders re-add it when it
     * is missing. Each is set to null when a choice in the other mode makes it obsolete.
     */
    private ListingSearchCriterion distanceCriterion;
    private ListingSearchCriterion regionCriterion;
    private ListingSearchCriterion cityCriterion;

    private RadioButton regionRadio;
    private RadioButton distanceRadio;

    private LinearLayout rootLayout;
    private int distanceRequestId;

    /**
     * Gate for the radio listeners. Touch and click handlers set it to true, and so does onCreate
     * just before the initial check. The first checked-change listener that fires resets it, so
     * the setChecked calls made inside that listener reach the other listener with the flag off
     * and are ignored.
     */
    private boolean userTouched;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState, (View) null);
        setContentView(R.layout.activity_search_location);
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        userTouched = false;

        // getExtras() is used here without a check, so the intent must carry this extra.
        rootFilter = (Filter) getIntent().getExtras().getSerializable("argsSearchLocationFilterObject");

        // The position order fixes the meaning: 0 is distance, 1 is region, 2 is city.
        distanceFilter = rootFilter.getSubFilters()[0];
        regionFilter = rootFilter.getSubFilters()[1];
        cityFilter = rootFilter.getSubFilters()[2];

        // The query is read only when the extra exists under this key, the same key used for the
        // result.
        if (getIntent() != null && getIntent().getExtras() != null && getIntent().getExtras().containsKey("ListingSearchQuery")) {
            searchQuery = (ListingSearchQuery) getIntent().getExtras().getSerializable("ListingSearchQuery");
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().a(rootFilter.getLabel());
        }

        final RelativeLayout distanceLayout = (RelativeLayout) findViewById(R.id.relative_search_location_distance);
        final RelativeLayout regionLayout = (RelativeLayout) findViewById(R.id.relative_search_location_region);

        distanceRadio = (RadioButton) findViewById(R.id.radio_search_location_distance);
        regionRadio = (RadioButton) findViewById(R.id.radio_search_location_region);

        rootLayout = (LinearLayout) findViewById(R.id.linear_search_location_root);

        // Tapping the whole row flags the change as user-initiated before checking its radio, so
        // the checked-change listener applies the mode. If the radio is already checked, no change
        // event fires and the flag stays set until the next change.
        distanceLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                userTouched = true;
                distanceRadio.setChecked(true);
            }
        });

        regionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                userTouched = true;
                regionRadio.setChecked(true);
            }
        });

        // Marks the following check change as user-initiated
        distanceRadio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    userTouched = true;
                }
                // Returning false lets the RadioButton handle the touch itself, so it still
                // becomes checked after the flag is set.
                return false;
            }
        });

        // Marks the following check change as user-initiated
        regionRadio.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    userTouched = true;
                }
                return false;
            }
        });

        // Acts only when the flag is set, and resets it before anything else. Unchecking events
        // (isChecked false) consume the flag without doing anything.
        distanceRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                if (userTouched) {
                    userTouched = false;

                    if (isChecked) {
                        // The other radio is cleared by hand. Its listener sees userTouched
                        // already false and does not rebuild the rows a second time.
                        regionRadio.setChecked(false);
                        applySearchMode("distance");
                    }
                }
            }
        });

        regionRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {

                if (userTouched) {
                    userTouched = false;

                    if (isChecked) {
                        distanceRadio.setChecked(false);
                        applySearchMode("region");

                    }
                }
            }
        });

        // Setting the flag makes the first check change that actually fires build the initial
        // rows. For a saved "region" mode, distanceRadio.setChecked(false) fires nothing if that
        // radio was unchecked. regionRadio.setChecked(true) then applies region, and later calls
        // are ignored.
        userTouched = true;
        if (searchQuery.contains(rootFilter.getName())) {

            final String type = searchQuery.getCriterion(rootFilter.getName()).getValue();
            // Any other saved value leaves both radios untouched, and no rows are built.
            if (type.equals("distance")) {
                distanceRadio.setChecked(true);
                regionRadio.setChecked(false);
            } else if (type.equals("region")) {
                distanceRadio.setChecked(false);
                regionRadio.setChecked(true);
            }

        } else {
            // With no saved mode, distance is the default.
            distanceRadio.setChecked(true);
            regionRadio.setChecked(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        getSupportActionBar().a(true);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        boolean value = false;

        switch (item.getItemId()) {

            // The toolbar up button follows the same path as onBackPressed. Remembered criteria
            // are restored first, then the query is returned.
            case android.R.id.home:
                // Restore search query state
                restoreCriteria();

                // The result is set before finish() so the caller receives the edited query.
                final Intent resultIntent = new Intent();
                resultIntent.putExtra("ListingSearchQuery", searchQuery);

                setResult(RESULT_OK, resultIntent);
                finish();
                value = true;
                break;

            default:
                value = super.onOptionsItemSelected(item);
                break;
        }

        return value;
    }

    /**
     * Switches the screen to the mode named by label, either "distance" or "region". Clearing
     * rootLayout first removes the previous mode's rows. Distance rows are added later in the load
     * callback, while region rows are built right away.
     */
    private void applySearchMode(final String label) {

        rootLayout.removeAllViews();

        if (label.equals("distance")) {

            // Remove useless criterions
            searchQuery.removeCriterion(regionFilter.getName());
            searchQuery.removeCriterion(cityFilter.getName());

            // Add the distance criterion only if the searchQuery doesn't already have it and the distanceCriterion is not null (user did not leave it)
            if (!searchQuery.contains(distanceFilter.getName()) && distanceCriterion != null) {
                searchQuery.addCriterion(distanceCriterion);
            }


            // Loads the distance filter's items for the current query. The rows are built in
            // onSuccess, unless a newer distance load has started since.
            final int requestId = ++distanceRequestId;
            FilterLoader.getInstance().loadFilter(this, searchQuery, distanceFilter, new ApiCallback<Filter>() {
                @Override
                public void onSuccess(final Filter filter) {
                    if (requestId != distanceRequestId) return;

                    final List<View> rowViews = new ArrayList<>();

                    final FilterItem[] subFilterItems = filter.getItems();

                    // Each row is 48dp tall, converted to pixels for the display density. For
                    // example, at density 2.0 that is 96 px.
                    final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics()));

                    if (subFilterItems != null) {
                        for (int i = 0; i < subFilterItems.length; i++) {

                            // Copy of the loop index for the first-row default check below.
                            final int counterIndex = i;
                            final FilterItem item = subFilterItems[i];
                            final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(SearchLocationActivity.this).inflate(R.layout.list_item_search_location_distance, null);
                            final TextView text = (TextView) layout.findViewById(R.id.text_list_item_search_location);
                            final RadioButton radio = (RadioButton) layout.findViewById(R.id.radio_list_item_search_location);

                            text.setText(item.getLabel());

                            // One listener per row, shared by the row and its radio. An item whose
                            // value is empty stands for choosing no distance.
                            View.OnClickListener clickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(final View v) {

                                    // A non-empty value writes both the root criterion, valued
                                    // "distance", and the sub-filter criterion holding the chosen
                                    // value.
                                    if (item.getValue().length() > 0) {

                                        // Add distance filter root criterion
                                        final ListingSearchCriterion criterion = new ListingSearchCriterion();
                                        criterion.setName(rootFilter.getName());
                                        criterion.setLabel(filter.getLabel());
                                        criterion.setValue("distance");
                                        searchQuery.addCriterion(criterion);

                                        // Add distance sub filter criterion
                                        final ListingSearchCriterion subCriterion = new ListingSearchCriterion();
                                        subCriterion.setName(filter.getName());
                                        subCriterion.setLabel(item.getLabel());
                                        subCriterion.setValue(item.getValue());
                                        searchQuery.addCriterion(subCriterion);

                                        // Remove useless criterions
                                        regionCriterion = null;
                                        cityCriterion = null;

                                    } else {

                                        // Remove distance sub filter criterion
                                        searchQuery.removeCriterion(filter.getName());

                                        // Remove useless criterions, we don't want to leave a distance root filter with no value
                                        searchQuery.removeCriterion(rootFilter.getName());

                                        // If the user selected nothing and leaved it like this, set the criterion to null to prevent from adding it to query when the root filter is selected
                                        distanceCriterion = null;
                                    }


                                    // Checks only the clicked row and unchecks the rest. v is
                                    // either the row layout or its radio, depending on which was
                                    // clicked, so both comparisons are needed.
                                    for (int i = 0; i < rowViews.size(); i++) {

                                        final View row = rowViews.get(i);
                                        final RadioButton rowRadio;

                                        if (row instanceof RadioButton) {
                                            rowRadio = (RadioButton) row;
                                        } else {
                                            rowRadio = (RadioButton) row.findViewById(R.id.radio_list_item_search_location);
                                        }

                                        rowRadio.setChecked(row == v || rowRadio == v);
                                    }

                                    // Choosing a distance item ends the screen at once with the
                                    // updated query. restoreCriteria is not run on this path.
                                    final Intent resultIntent = new Intent();
                                    resultIntent.putExtra("ListingSearchQuery", searchQuery);
                                    setResult(RESULT_OK, resultIntent);

                                    finish();
                                }
                            };

                            // Both the row and its radio button select the item
                            layout.setOnClickListener(clickListener);
                            radio.setOnClickListener(clickListener);

                            // When the query already has a distance criterion, the row with the
                            // same value is checked, and that criterion is remembered in
                            // distanceCriterion.
                            if (searchQuery.contains(distanceFilter.getName())) {

                                if (searchQuery.getCriterion(distanceFilter.getName()).getValue().equals(item.getValue())) {
                                    distanceCriterion = searchQuery.getCriterion(distanceFilter.getName());
                                    radio.setChecked(true);
                                }

                            } else {

                                // With no distance criterion, the first row is checked by default,
                                // but only if no region criterion is remembered.
                                if (counterIndex == 0 && regionCriterion == null) {
                                    radio.setChecked(true);
                                }
                            }

                            layout.setLayoutParams(params);
                            rowViews.add(layout);
                            rootLayout.addView(layout);

                            // Called after each row is added, so refreshRows works over the whole
                            // rootLayout each time.
                            FilterDialogs.refreshRows(SearchLocationActivity.this, rootLayout);
                        }
                    }
                }

                @Override
                public void onError(final VolleyError error) {
                    // On a load error only a toast is shown, and the distance area stays empty.
                    Toast.makeText(SearchLocationActivity.this, R.string.toast_filters_error, Toast.LENGTH_LONG).show();
                }

                @Override
                public void onConnectionUnavailable() {

                    // Keeps this callback so a retry reuses the same success, error and retry
                    // handlers.
                    final ApiCallback callback = this;

                    dialogHelper.createRetryDialog(new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // The retry runs the load again with the current query state.
                            FilterLoader.getInstance().loadFilter(SearchLocationActivity.this, searchQuery, distanceFilter, callback);
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                        }
                    }).show();
                }
            });

        } else if (label.equals("region")) {

            // Remove useless criterions
            searchQuery.removeCriterion(distanceFilter.getName());

            // Region mode adds a region row, then a new city row below it; false means the city
            // row is inflated rather than reused.
            addRegionRow();
            addCityRow(false);
        }
    }

    /**
     * Reads the mode from the root criterion and re-adds the remembered sub-filter criterion when
     * the query lacks it. In region mode the city is re-added only inside the branch where the
     * region was also missing. For example, if the region is missing and both fields are set, both
     * go back in. If the region is present, the city is left alone. With no root criterion,
     * nothing changes.
     */
    private void restoreCriteria() {

        if (searchQuery.contains(rootFilter.getName())) {

            final String label = searchQuery.getCriterion(rootFilter.getName()).getValue();

            if (label.equals("distance")) {

                if (!searchQuery.contains(distanceFilter.getName()) && distanceCriterion != null) {
                    searchQuery.addCriterion(distanceCriterion);
                }

            } else if (label.equals("region")) {

                if (!searchQuery.contains(regionFilter.getName()) && regionCriterion != null) {
                    searchQuery.addCriterion(regionCriterion);

                    if (!searchQuery.contains(cityFilter.getName()) && cityCriterion != null) {
                        searchQuery.addCriterion(cityCriterion);
                    }
                }
            }
        }
    }

    private void addRegionRow() {

        // Puts back a region that distance mode removed, which happens when the user switches from
        // distance to region without picking a distance item.
        if (!searchQuery.contains(regionFilter.getName()) && regionCriterion != null) {
            searchQuery.addCriterion(regionCriterion);
        }

        // Inflated with attachToRoot false and added to rootLayout at the end of the method.
        final RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.row_filters, rootLayout, false);
        ((TextView) layout.findViewById(R.id.text_row_filters_choice)).setText(regionFilter.getLabel());

        final TextView answer = (TextView) layout.findViewById(R.id.text_row_filters_answer);
        answer.setVisibility(View.VISIBLE);
        // Shows the filter's default label until an existing region criterion replaces it below.
        answer.setText(regionFilter.getDefaultLabel());

        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The current region criterion, if any, is passed so the dialog can show it as
                // selected.
                ListingSearchCriterion criterion = null;
                if (searchQuery.contains(regionFilter.getName())) {
                    criterion = searchQuery.getCriterion(regionFilter.getName());
                }

                FilterDialogs.showSingleChoiceDialog(SearchLocationActivity.this, regionFilter, searchQuery, criterion, false, new FilterListeners.OnFilterItemSelectedListener() {
                    @Override
                    public void onFilterItemSelected(final FilterItem item, final int id) {

                        // Remove useless criterions
                        distanceCriterion = null;
                        // Choosing a new region clears the remembered distance and city. The city
                        // must be chosen again for the new region.
                        cityCriterion = null;

                        // The remembered criterion is a separate object from subCriterion below.
                        // It carries the same name, value and label, plus the item's icon.
                        regionCriterion = new ListingSearchCriterion();
                        regionCriterion.setName(regionFilter.getName());
                        regionCriterion.setValue(item.getValue());
                        regionCriterion.setLabel(item.getLabel());
                        regionCriterion.setIcon(item.getIconName());

                        answer.setText(regionCriterion.getLabel());

                        // Add region filter root criterion
                        final ListingSearchCriterion rootCriterion = new ListingSearchCriterion();
                        rootCriterion.setName(rootFilter.getName());
                        // The root criterion label joins the two filter labels with a slash, as in
                        // "Region/City".
                        rootCriterion.setLabel(regionFilter.getLabel() + "/" + cityFilter.getLabel());
                        rootCriterion.setValue("region");
                        searchQuery.addCriterion(rootCriterion);

                        // Add region sub filter criterion
                        final ListingSearchCriterion subCriterion = new ListingSearchCriterion();
                        subCriterion.setName(regionFilter.getName());
                        subCriterion.setLabel(item.getLabel());
                        subCriterion.setValue(item.getValue());
                        searchQuery.addCriterion(subCriterion);

                        // Rebuild the city row for the selected region
                        addCityRow(true);
                    }
                });
            }
        });

        // Runs after the listener is set. If the query already holds a region, that criterion is
        // remembered and its label is shown.
        if (searchQuery.contains(regionFilter.getName())) {
            regionCriterion = searchQuery.getCriterion(regionFilter.getName());
            answer.setText(regionCriterion.getLabel());
        }

        rootLayout.addView(layout);

        FilterDialogs.refreshRows(SearchLocationActivity.this, rootLayout);
    }

    /**
     * With rebuild false, inflates a new city row, tags it with a fixed id and appends it. With
     * rebuild true, reuses the row found by that id, drops the old city criterion and resets the
     * row for the new region.
     */
    private void addCityRow(final boolean rebuild) {

        RelativeLayout layout;
        if (rebuild) {

            // This relies on an earlier non-rebuild call having added the row with this id to
            // rootLayout.
            layout = (RelativeLayout) rootLayout.findViewById(R.id.relative_city_row_filter_layout);

            // Remove what was put there before the user selected a region
            searchQuery.removeCriterion(cityFilter.getName());

        } else {
            layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.row_filters, rootLayout, false);
            // The id lets a later rebuild find this same row.
            layout.setId(R.id.relative_city_row_filter_layout);
        }

        // On a rebuild, cityCriterion was already set to null by the region choice, so nothing is
        // re-added here.
        if (!searchQuery.contains(cityFilter.getName()) && cityCriterion != null) {
            searchQuery.addCriterion(cityCriterion);
        }

        ((TextView) layout.findViewById(R.id.text_row_filters_choice)).setText(cityFilter.getLabel());

        final TextView answer = (TextView) layout.findViewById(R.id.text_row_filters_answer);
        answer.setVisibility(View.VISIBLE);
        answer.setText(cityFilter.getDefaultLabel());

        // On a rebuild this replaces the row's previous click listener.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                ListingSearchCriterion criterion = null;
                if (searchQuery.contains(cityFilter.getName())) {
                    criterion = searchQuery.getCriterion(cityFilter.getName());
                }

                FilterDialogs.showMultiChoiceDialog(SearchLocationActivity.this, cityFilter, searchQuery, criterion, new FilterListeners.OnFilterItemsSelectedListener() {
                    @Override
                    public void onFilterItemsSelected(final FilterItem[] items) {

                        // An empty selection removes the city criterion and shows the default
                        // label again.
                        if (items.length == 0) {
                            answer.setText(cityFilter.getDefaultLabel());
                            searchQuery.removeCriterion(cityFilter.getName());
                            cityCriterion = null;

                        } else {

                            String answerLabel;
                            if (items.length == 1) {
                                answerLabel = items[0].getLabel();
                            } else {
                                // For several cities the label comes from a string resource
                                // formatted with the count. Picking three items passes 3.
                                answerLabel = getString(R.string.text_filters_multiple_values_selected, items.length);
                            }

                            answer.setText(answerLabel);

                            final ListingSearchCriterion criterion = new ListingSearchCriterion();
                            criterion.setName(cityFilter.getName());
                            criterion.setLabel(answerLabel);

                            final String[] sVal = new String[items.length];
                            int j = 0;
                            for (final FilterItem i : items) {
                                sVal[j++] = i.getValue();
                            }

                            // A single city goes into value and several go into values. The
                            // display code below chooses its label by the same split.
                            if (sVal.length == 1) {
                                criterion.setValue(sVal[0]);
                            } else {
                                criterion.setValues(sVal);
                            }

                            searchQuery.addCriterion(criterion);
                            cityCriterion = criterion;
                        }
                    }
                });
            }
        });

        // An existing city criterion is remembered. A non-empty single value shows its label;
        // otherwise the label shows the length of the values array.
        if (searchQuery.contains(cityFilter.getName())) {

            cityCriterion = searchQuery.getCriterion(cityFilter.getName());

            if (cityCriterion.getValue() != null && cityCriterion.getValue().length() != 0) {
                answer.setText(cityCriterion.getLabel());
            } else {
                answer.setText(getString(R.string.text_filters_multiple_values_selected, cityCriterion.getValues().length));
            }
        }

        // Only a newly inflated row needs adding; a rebuilt row is already in rootLayout.
        if (!rebuild) {
            rootLayout.addView(layout);
            FilterDialogs.refreshRows(SearchLocationActivity.this, rootLayout);
        }
    }

    /**
     * Method which handles phone level back button clicks presses.
     */
    @Override
    public void onBackPressed() {

        // Restore search query state
        restoreCriteria();

        // The result is set before super.onBackPressed() finishes the activity, so the caller
        // still receives the restored query.
        final Intent resultIntent = new Intent();
        resultIntent.putExtra("ListingSearchQuery", searchQuery);
        setResult(RESULT_OK, resultIntent);

        super.onBackPressed();
    }
}
