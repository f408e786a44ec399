/*
 * Lets the user narrow a listing search query by location, either by a maximum distance or by a
 * region plus optional cities, and hands the edited query back as the activity result. The query
 * and the location filter arrive as intent extras, and the distance, region and city filters are
 * sub-filters of that location filter. Current choices live in three criterion fields plus a mode
 * flag. onCreate seeds them from saved state or the query, and returnResult writes them back into
 * the query read from the extras. Two radio buttons switch modes: each hides the other section,
 * nulls the other mode's criteria and fires a listener list that resets the visible selection.
 * Distance rows are built after an asynchronous filter load, while region and city values come
 * from pickers shown on tap.
 */
package com.belnono.features.filters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.android.volley.VolleyError;
import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterItem;
import com.belnono.data.objects.ListingSearchCriterion;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.request.DefaultRequest;
import com.belnono.features.filters.adapters.models.FilterMultiSelectionModel;
import com.belnono.features.filters.utility.ApiFilterName;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.dralavik.belnono.app.R;

import app.filters2.FilterDialogs;
import app.config.FilterManager;
import callbacks.Callback;
import callbacks.ListenerList;
import shared.notify.ToastManager;
import compat.ColorCompat;

import java.util.ArrayList;
import java.util.List;

import errorhandling.ApiCallback;
import errorhandling.ApiErrorHandler;

public class SearchLocationActivity extends BaseActivity {
    /**
     * Each criterion field holds the current choice for one sub-filter. Null means no choice, and
     * returnResult then removes that filter's criterion from the returned query.
     */
    private ListingSearchCriterion distanceCriterion;
    private ListingSearchCriterion regionCriterion;
    private ListingSearchCriterion cityCriterion;
    /**
     * True while the region/city mode is active and false for distance mode. It is saved under its
     * own key and copied onto the returned query.
     */
    private boolean locationSelectionTypeRegion;

    /**
     * Passed to the region and city picker dialogs. progressBar is hidden once the distance filter
     * load either succeeds or fails.
     */
    private View loadingView;
    private ProgressBar progressBar;



    /**
     * The two extra keys must match the ones getSearchQuery and getSearchLocationFilter read back
     * with getExtraOrThrow.
     */
    public static Intent createIntent(Context packageContext, ListingSearchQuery searchListingQuery, Filter searchLocationFilter) {
        Intent intent = new Intent(packageContext, SearchLocationActivity.class);
        intent.putExtra("argsSearchLocationFilterObject", searchLocationFilter);
        intent.putExtra("ListingSearchQuery", searchListingQuery);
        return intent;
    }

    /**
     * The result is set before super.onBackPressed finishes the activity, because a result set
     * after finishing does not reach the caller.
     */
    @Override
    public void onBackPressed() {
        returnResult();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);

        // Each criterion comes from saved state when its key exists there, and otherwise from the
        // query. A recreated screen therefore keeps in-progress edits rather than the original
        // query's values.
        final ListingSearchQuery searchListingQuery = getSearchQuery();

        distanceCriterion = restoreCriterion(savedInstanceState, searchListingQuery, getDistanceFilter());
        regionCriterion = restoreCriterion(savedInstanceState, searchListingQuery, getRegionFilter());
        cityCriterion = restoreCriterion(savedInstanceState, searchListingQuery, getCityFilter());

        // The mode flag uses the same precedence: saved state first, then the query's own flag.
        if ( savedInstanceState != null && savedInstanceState.containsKey( "ARG_LOCATION_SELECTION_TYPE" )) {
            locationSelectionTypeRegion = savedInstanceState.getBoolean( "ARG_LOCATION_SELECTION_TYPE" );
        }
        else {
            locationSelectionTypeRegion = searchListingQuery.isLocationSelectionTypeRegion();
        }

        // Toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(getSearchLocationFilter().getLabel());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // View elements
        final RelativeLayout distanceRelativeLayout = findViewById(R.id.relative_search_location_distance);
        final RelativeLayout regionRelativeLayout = findViewById(R.id.relative_search_location_region);
        final RadioButton distanceRadioButton = findViewById(R.id.radio_search_location_distance);
        final RadioButton regionRadioButton = findViewById(R.id.radio_search_location_region);

        loadingView = findViewById(R.id.search_location_loading);
        progressBar = findViewById(R.id.search_location_progress_bar);

        // Set up content
        final ListenerList<Callback<Void>> distanceClearedListeners = new ListenerList<>();
        final ListenerList<Callback<Void>> regionClearedListeners = new ListenerList<>();

        // Both sections are built before the radio listeners are attached. The distance section
        // fills in its rows later, when its filter load returns.
        final View distanceSection = setupDistanceSection(getContentView(), searchListingQuery, distanceClearedListeners);
        final View regionSection = setupRegionSection(getContentView(), searchListingQuery, regionClearedListeners);

        // Set listeners
        distanceRelativeLayout.setOnClickListener(v -> checkDistanceRadio(distanceRadioButton, v));
        regionRelativeLayout.setOnClickListener(v -> checkRegionRadio(regionRadioButton, v));

        // Each handler is given both radios, both sections and its own mode's cleared-listener
        // list. The distance handler dispatches to distance listeners and the region handler to
        // region listeners.
        distanceRadioButton.setOnCheckedChangeListener(
                ((buttonView, isChecked) -> onDistanceChecked(regionRadioButton, distanceRadioButton, distanceSection, regionSection, distanceClearedListeners, buttonView, isChecked)));
        regionRadioButton.setOnCheckedChangeListener(
                (buttonView, isChecked) -> onRegionChecked(regionRadioButton, distanceRadioButton, distanceSection, regionSection, regionClearedListeners, buttonView, isChecked));

        // Runs after the listeners are attached, so any radio whose checked state changes here
        // fires its handler. That handler shows the matching section and nulls the other mode's
        // criteria.
        updateSelectionType( distanceRadioButton, regionRadioButton );

    }

    /**
     * The view argument is unused; the radio's checked-change listener performs the actual mode
     * switch.
     */
    private static void checkDistanceRadio(RadioButton distanceRadioButton, View v) {
        // Select distance radio
        distanceRadioButton.setChecked(true);
    }

    private static void checkRegionRadio(RadioButton regionRadioButton, View v) {
        // Select region radio
        regionRadioButton.setChecked(true);
    }

    /**
     * Unchecking the region radio fires onRegionChecked with isChecked false, which does nothing.
     * Re-checking the already checked distance radio fires no change, so the two handlers do not
     * loop.
     */
    private void onDistanceChecked(RadioButton otherRadioButton, RadioButton buttonView, View distanceSection, View regionSection, ListenerList<Callback<Void>> clearedListeners, CompoundButton clickedView, boolean isChecked) {
        if (isChecked) {
            // Uncheck the other radio
            locationSelectionTypeRegion = false;
            // Leaving region mode drops both the region and city choices, so returnResult removes
            // them from the query.
            regionCriterion = null;
            cityCriterion = null;
            otherRadioButton.setChecked(false);
            buttonView.setChecked(true);

            // Reveal distance section
            distanceSection.setVisibility(View.VISIBLE);
            regionSection.setVisibility(View.GONE);

            // Calls each registered distance callback with null. Each callback unchecks the
            // distance rows only if distanceCriterion is null at that moment.
            clearedListeners.dispatch(SearchLocationActivity::clearRegionSelection);
        }
    }

    /**
     * The first argument is the region radio and the second the distance radio, so the setChecked
     * calls below check region and uncheck distance.
     */
    private void onRegionChecked(RadioButton otherRadioButton, RadioButton buttonView, View distanceSection, View regionSection, ListenerList<Callback<Void>> clearedListeners, CompoundButton clickedView, boolean isChecked) {
        if (isChecked) {
            // Check the region radio and uncheck the distance radio
            locationSelectionTypeRegion = true;
            // Entering region mode drops only the distance choice; the region and city choices are
            // kept.
            distanceCriterion = null;
            otherRadioButton.setChecked(true);
            buttonView.setChecked(false);

            // Reveal region section
            distanceSection.setVisibility(View.GONE);
            regionSection.setVisibility(View.VISIBLE);

            // Calls the region callback added by setupRegionSection, which redraws the region and
            // city labels from the current criteria.
            clearedListeners.dispatch(SearchLocationActivity::clearDistanceSelection);
        }
    }

    /**
     * Both helpers just call the given callback with null, so which helper is passed does not
     * change what the callbacks do.
     */
    private static void clearDistanceSelection(Callback<Void> callback) {
        callback.accept(null);
    }

    private static void clearRegionSelection(Callback<Void> callback) {
        callback.accept(null);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // A null region or city criterion writes no key, so restoreCriterion falls back to the
        // query for that filter. The distance key is always written, even when null.
        outState.putSerializable(getDistanceFilter().getName(), distanceCriterion);
        saveCriterion(outState, regionCriterion, getRegionFilter());
        saveCriterion( outState, cityCriterion, getCityFilter());
        outState.putBoolean("ARG_LOCATION_SELECTION_TYPE",locationSelectionTypeRegion);
    }

    /**
     * Checks exactly one radio, based on the mode flag; see the call in onCreate for why it runs
     * last.
     */
    private void updateSelectionType( RadioButton distanceRadioButton, RadioButton regionRadioButton) {
        if (locationSelectionTypeRegion) {
            distanceRadioButton.setChecked( false );
            regionRadioButton.setChecked( true );
        }
        else {
            distanceRadioButton.setChecked( true );
            regionRadioButton.setChecked( false );
        }
    }

    /**
     * Keys each criterion by its filter's name, which is the same key restoreCriterion looks for.
     */
    private void saveCriterion(Bundle outState, final ListingSearchCriterion criterion, final Filter searchLocationFilter) {
        if (criterion != null) {
            outState.putSerializable(searchLocationFilter.getName(), criterion);
        }
    }

    /**
     * Up navigation sets the result before finishing, like back does. super is still called, and
     * its return value is passed on.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            returnResult();
            finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * A key present in saved state wins even when its value is null, so a cleared distance choice
     * stays cleared after recreation instead of falling back to the query. With no saved key and
     * no matching criterion in the query, the result is null.
     */
    private ListingSearchCriterion restoreCriterion(final Bundle savedInstanceState, final ListingSearchQuery searchListingQuery, final Filter searchLocationFilter) {
        if (savedInstanceState != null && savedInstanceState.containsKey(searchLocationFilter.getName())) {
            return ((ListingSearchCriterion) savedInstanceState.getSerializable(searchLocationFilter.getName()));
        } else {
            if (searchListingQuery.contains(searchLocationFilter.getName())) {
                return searchListingQuery.getCriterion(searchLocationFilter.getName());
            }
        }
        return null;
    }

    /**
     * Returns the distance container at once, while rows are added only in the success callback.
     * No rows are added if the load fails or the item array is null.
     */
    private View setupDistanceSection(View rootView, final ListingSearchQuery searchListingQuery, final ListenerList<Callback<Void>> clearedListeners) {
        final LinearLayout distanceRootLayout = rootView.findViewById(R.id.linear_search_location_distance_root);

        FilterManager.getInstance().loadFilterDetails(this, searchListingQuery, getDistanceFilter(), new ApiCallback<Filter>(new ApiErrorHandler(this, getSupportFragmentManager())) {
            @Override
            public void success(final Filter distanceFilterWithValues) {
                progressBar.setVisibility(View.GONE);
                final List<View> distanceViews = new ArrayList<>();

                final FilterItem[] items = distanceFilterWithValues.getItems();
                // This value is each row's height: 48dp converted to pixels, for example 96 px at
                // a display density of 2.0.
                final int paddingHorizontal = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
                final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, paddingHorizontal);
                if (items != null) {
                    for (int i = 0; i < items.length; i++) {
                        final FilterItem item = items[i];
                        final RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(SearchLocationActivity.this).inflate(R.layout.list_item_search_location_distance, null);
                        final TextView textViewDistance = relativeLayout.findViewById(R.id.text_list_item_search_location);
                        final RadioButton radioButton = relativeLayout.findViewById(R.id.radio_list_item_search_location);

                        textViewDistance.setText(item.getLabel());

                        // The same listener is set on the row and on its radio, so clickedView is
                        // whichever of the two received the tap.
                        View.OnClickListener onClickListener = (clickedView) -> onDistanceItemClicked(item, distanceFilterWithValues, distanceViews, clickedView);
                        relativeLayout.setOnClickListener(onClickListener);
                        radioButton.setOnClickListener(onClickListener);

                        // Pre-checks the row whose value equals the query's distance value, unless
                        // the distance selection has been cleared. It also adopts that criterion as
                        // the current distance selection.
                        if (distanceCriterion != null && searchListingQuery.contains(getDistanceFilter().getName()) && !TextUtils.isEmpty(searchListingQuery.getCriterion(getDistanceFilter().getName()).getValue()) && searchListingQuery.getCriterion(getDistanceFilter().getName()).getValue().equals(item.getValue())) {
                            distanceCriterion = searchListingQuery.getCriterion(getDistanceFilter().getName());
                            radioButton.setChecked(true);
                        }

                        relativeLayout.setLayoutParams(layoutParams);
                        distanceViews.add(relativeLayout);
                        distanceRootLayout.addView(relativeLayout);
                        FilterDialogs.addSeparator(SearchLocationActivity.this, distanceRootLayout);

                        // One callback is added per row, and each one walks the whole row list
                        // built so far.
                        clearedListeners.add((callback) -> clearDistanceSelectionIfNeeded(distanceViews, callback));
                    }
                }
            }

            // Picking a row ends the screen. It sets the distance criterion from the item, updates
            // the radios, sets the result and finishes.
            private void onDistanceItemClicked(FilterItem item, Filter distanceFilterWithValues, List<View> distanceViews, View clickedView) {
                if (item.getValue().length() > 0) {
                    // The criterion takes its name from the loaded filter, and its label and value
                    // from the tapped item.
                    distanceCriterion = new ListingSearchCriterion();
                    distanceCriterion.setName(distanceFilterWithValues.getName());
                    distanceCriterion.setLabel(item.getLabel());
                    distanceCriterion.setValue(item.getValue());
                } else {
                    // If the selected item has no value, make sure the distance criterion is not set.
                    distanceCriterion = null;
                }
                forEachRadioButton(distanceViews, (button) -> setExclusiveChecked(clickedView, button));
                // returnResult runs before finishing so the caller receives the new distance.
                returnResult();
                SearchLocationActivity.this.finish(); // the callback's own finish() closes nothing
            }

            // Unchecks every distance row only while no distance choice is stored, so a dispatch
            // leaves the rows alone once a distance has been picked.
            private void clearDistanceSelectionIfNeeded(List<View> distanceViews, Void aVoid) {
                if (distanceCriterion == null) {
                    forEachRadioButton(distanceViews, SearchLocationActivity::uncheckButton);
                }
            }

            // On a failed load the spinner is hidden, an error toast is shown and no rows are
            // built.
            @Override
            public void failure(DefaultRequest request, VolleyError error) {
                progressBar.setVisibility(View.GONE);
                ToastManager.getInstance().postError(getString(R.string.error_toast_connection_generic));
            }
        });

        return distanceRootLayout;
    }

    /**
     * Each view is either a radio itself or a row holding one under the list item radio id;
     * distance rows take the lookup path.
     */
    private void forEachRadioButton(List<View> views, Callback<RadioButton> callback) {
        for (int i = 0; i < views.size(); i++) {
            final View listItem = views.get(i);
            final RadioButton radioButton = listItem instanceof RadioButton ? (RadioButton) listItem : ((RadioButton) listItem.findViewById(R.id.radio_list_item_search_location));
            callback.accept(radioButton);
        }
    }

    /**
     * Uses reference equality, so a button is checked only when it is itself the clicked view, and
     * every other button is unchecked.
     */
    private static void setExclusiveChecked(View clickedView, RadioButton button) {
        button.setChecked(button == clickedView);
    }

    private static void uncheckButton( RadioButton button) {
        button.setChecked(false);
    }

    /**
     * Builds two rows in the region container, region then city, each followed by a separator and
     * each starting with its filter's default label. City visibility is then managed by
     * refreshRegionLabels and onRegionItemSelected.
     */
    private View setupRegionSection(View rootView, ListingSearchQuery searchListingQuery, ListenerList<Callback<Void>> clearedListeners) {
        final LinearLayout regionLinearLayout = rootView.findViewById(R.id.linear_search_location_region_root);

        final RelativeLayout regionLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.view_filter_selection, regionLinearLayout,false);
        final TextView textViewRegionTitle = regionLayout.findViewById(R.id.view_filter_title);
        final TextView textViewRegionValue = regionLayout.findViewById(R.id.view_filter_display_selection_value);

        textViewRegionTitle.setText(getRegionFilter().getLabel());
        textViewRegionValue.setText(getRegionFilter().getDefaultLabel());

        regionLinearLayout.addView( regionLayout );
        FilterDialogs.addSeparator(SearchLocationActivity.this, regionLinearLayout);

        final RelativeLayout cityLayout = (RelativeLayout)LayoutInflater.from(this).inflate(R.layout.view_filter_selection, regionLinearLayout,false);
        final TextView textViewCityTitle = cityLayout.findViewById(R.id.view_filter_title);
        final TextView textViewCityValue = cityLayout.findViewById(R.id.view_filter_display_selection_value);
        textViewCityTitle.setText(getCityFilter().getLabel());
        textViewCityValue.setText(getCityFilter().getDefaultLabel());

        regionLinearLayout.addView( cityLayout );
        FilterDialogs.addSeparator(SearchLocationActivity.this, regionLinearLayout);

        // The region picker receives the city views so that a new region can reset the city label
        // and show or hide the city row.
        regionLayout.setOnClickListener((view) -> showRegionPicker(searchListingQuery, textViewCityValue, cityLayout, textViewRegionValue, view));
        cityLayout.setOnClickListener((view) -> showCityPicker(textViewCityValue,view));
        // Registered on the region list, so switching to region mode redraws both labels from the
        // stored criteria.
        clearedListeners.add((aVoid) -> refreshRegionLabels(textViewRegionValue, cityLayout, textViewCityValue,  aVoid));

        return regionLinearLayout;
    }


    /**
     * With no region choice, shows the region default label in gray and hides the city row. With a
     * region, shows its label in blue and shows the city row. The city label is then the default
     * in gray when there is no city, the criterion label for a single value, and otherwise the
     * multiple-values string with the size of the values list, for example 3 for three cities.
     */
    private void refreshRegionLabels( final TextView textViewRegionValue, final RelativeLayout cityLayout,final TextView textViewCityValue, Void aVoid) {
        if (regionCriterion == null ) {
            textViewRegionValue.setText( createDefaultRegionCriterion().getLabel() );
            applyTextColor( textViewRegionValue, R.color.gray_medium );
            cityLayout.setVisibility(View.GONE);
        }
        else {
            textViewRegionValue.setText( regionCriterion.getLabel() );
            applyTextColor( textViewRegionValue, R.color.blue_default );
            cityLayout.setVisibility(View.VISIBLE);

            if ( cityCriterion == null ) {
                applyTextColor( textViewCityValue, R.color.gray_medium );
                textViewCityValue.setText( getCityFilter().getDefaultLabel() );
            }
            else {
                // A non-empty single value means one city, matching how onCityItemsSelected stores
                // one value with setValue and several with setValues.
                if ( cityCriterion.getValue() != null && cityCriterion.getValue().length() != 0 ) {
                    textViewCityValue.setText(cityCriterion.getLabel());
                }
                else {
                    textViewCityValue.setText( getString(R.string.search_location_multiple_values_selected, cityCriterion.getValues().size()) );
                }
                applyTextColor( textViewCityValue, R.color.blue_default );
            }
        }
    }


    /**
     * Passes the current region criterion and the query to the dialog; the pick comes back through
     * onRegionItemSelected.
     */
    private void showRegionPicker(final ListingSearchQuery searchListingQuery, final TextView textViewCityValue, final RelativeLayout cityLayout, final TextView textViewRegionValue, View view) {
        FilterDialogs.showFilterDialog(this, loadingView, getRegionFilter(), searchListingQuery, regionCriterion, false, (item, filterSelected) -> onRegionItemSelected(textViewCityValue,cityLayout, textViewRegionValue, item, filterSelected));
    }

    private void onRegionItemSelected( TextView textViewCityValue, RelativeLayout cityLayout,TextView textViewRegionValue, FilterItem item, int filterSelected ) {
        // The city choice survives only when a region was already set and the new item's value
        // equals it under TextUtils.equals. A first pick or any different value clears the cities.
        boolean citySearchShouldBeCleared = ( regionCriterion == null || !TextUtils.equals(regionCriterion.getValue(), item.getValue()));

        if ( citySearchShouldBeCleared ) {
            // Reset the city selection
            cityCriterion = null;
            textViewCityValue.setText(getCityFilter().getDefaultLabel());
            applyTextColor( textViewCityValue, R.color.gray_medium);
        }

        // Index 0 of the dialog's list is treated as no region: the city row is hidden and the
        // region criterion is nulled, though the picked item's label is still shown. Because
        // regionCriterion is then null, the next region pick always clears the cities.
        boolean hideCitySearch = ( filterSelected == 0 );

        if ( hideCitySearch ) {
            cityLayout.setVisibility(View.GONE);
            applyTextColor( textViewRegionValue, R.color.gray_medium);
            regionCriterion = null;
        }
        else {
            cityLayout.setVisibility(View.VISIBLE);
            applyTextColor( textViewRegionValue, R.color.blue_default);

            regionCriterion = new ListingSearchCriterion();
            regionCriterion.setName(getRegionFilter().getName());
            regionCriterion.setLabel(item.getLabel());
            regionCriterion.setValue(item.getValue());
        }
        textViewRegionValue.setText(item.getLabel());
    }

    /**
     * The query is read from the intent extras and edited here only to feed the dialog.
     */
    private void showCityPicker(final TextView textViewCityValue, View view) {

        ListingSearchQuery searchListingQuery = getSearchQuery();
        Filter cityFilterWithValues = getCityFilter();
        // The city filter's items are cleared before the dialog opens.
        cityFilterWithValues.setItems( null );

        // With no city choice, any city criterion is removed from the query so the dialog gets no
        // earlier city selection from it.
        if ( cityCriterion == null ) {
            searchListingQuery.removeCriterion( ApiFilterName.cityIds.name());
        }
        // The current region criterion is added so the dialog's query carries the region being
        // edited.
        searchListingQuery.addCriterion(regionCriterion);

        FilterDialogs.showMultiChoiceDialog( SearchLocationActivity.this, loadingView, cityFilterWithValues, searchListingQuery,cityCriterion, (items) -> onCityItemsSelected( textViewCityValue, cityFilterWithValues, items ) );

    }

    /**
     * Zero items clear the choice. One item uses its own label. More items use the multiple-values
     * string with the item count, so three items give that string formatted with 3.
     */
    private void onCityItemsSelected( TextView textViewCityValue, Filter cityFilterWithValues, FilterItem[] items ) {
        if ( items.length == 0 ) {
            cityCriterion = null;
            textViewCityValue.setText( cityFilterWithValues.getDefaultLabel());
            applyTextColor( textViewCityValue, R.color.gray_medium );
        }
        else {
            String cityLabel;
            if ( items.length == 1 ) {
                cityLabel = items[0].getLabel();
            }
            else {
                cityLabel = getString( R.string.search_location_multiple_values_selected, items.length);
            }

            textViewCityValue.setText( cityLabel );
            applyTextColor( textViewCityValue, R.color.blue_default );

            cityCriterion = new ListingSearchCriterion();
            cityCriterion.setName(cityFilterWithValues.getName());
            cityCriterion.setLabel( cityLabel);

            // Create the criterion values
            List<String> selectedValues = FilterMultiSelectionModel.getValueForItems( items );
            // A single value goes through setValue and several through setValues, which
            // refreshRegionLabels relies on when it picks a label.
            if ( selectedValues.size() == 1 ) {
                cityCriterion.setValue( selectedValues.get(0));
            }
            else {
                cityCriterion.setValues( selectedValues );
            }
        }
    }

    /**
     * Resolves the color resource through ColorCompat against this activity before applying it.
     */
    private void applyTextColor( TextView view, int colorId ) {
        view.setTextColor(ColorCompat.getColor(this,colorId));
    }


    /**
     * Each of these three getters looks up a sub-filter of the location filter by its API name.
     * Saved state, restoreCriterion and applyCriterion key their entries by that sub-filter's
     * name.
     */
    private Filter getDistanceFilter(){
         return getSearchLocationFilter().getSubFilterByType(ApiFilterName.maxDistance.name());
    }

    private Filter getRegionFilter(){
         return getSearchLocationFilter().getSubFilterByType(ApiFilterName.geographicAreaIds.name());
    }

    private Filter getCityFilter(){
         return getSearchLocationFilter().getSubFilterByType(ApiFilterName.cityIds.name());
    }

    /**
     * Only this criterion's label is read, by refreshRegionLabels, to show the region default
     * text.
     */
    private ListingSearchCriterion createDefaultRegionCriterion() {
        Filter defaultRegionFilter = getRegionFilter();
        ListingSearchCriterion defaultCriterion = new ListingSearchCriterion();
        defaultCriterion.setName(defaultRegionFilter.getName());
        defaultCriterion.setLabel(defaultRegionFilter.getDefaultLabel());
        return defaultCriterion;
    }

    private ListingSearchQuery getSearchQuery() {
        return getExtraOrThrow("ListingSearchQuery",ListingSearchQuery.class);
    }

    /**
     * The third argument is used for all three filters, not only the region. A null criterion
     * removes that filter's entry, so the returned query drops the choice.
     */
    private void applyCriterion(ListingSearchQuery query, ListingSearchCriterion criterion, Filter regionFilter) {
        if ( criterion == null ) {
            query.removeCriterion(regionFilter.getName());
        }
        else {
            query.addCriterion(criterion);
        }
    }

    /**
     * Writes the three criteria and the mode flag into the query from the intent extras and sets
     * it as an OK result. Each caller finishes the activity separately.
     */
    private void returnResult() {
        final ListingSearchQuery query = getSearchQuery();

        applyCriterion(query, distanceCriterion, getDistanceFilter());
        applyCriterion(query, regionCriterion, getRegionFilter());
        applyCriterion(query, cityCriterion, getCityFilter());
        query.setLocationSelectionTypeRegion(locationSelectionTypeRegion);
        Intent resultIntent = new Intent();
        resultIntent.putExtra("ListingSearchQuery", query);
        setResult(RESULT_OK, resultIntent);
    }

    /**
     * Read on every call, by the toolbar title and by the three sub-filter getters.
     */
    private Filter getSearchLocationFilter() {
        return getExtraOrThrow("argsSearchLocationFilterObject", Filter.class);
    }

}
