/*
 * Drives a screen where the user edits a listing search query through a list of filter rows and
 * then hands the edited query back to the calling activity. All working state lives in one
 * FiltersData object kept in the fragment's persisted bundle, so it survives recreation. That
 * state covers the query, the last filter response, the query that response was fetched for, the
 * expanded and visible multi-selection options, the precise-location tab, the picked location and
 * the user-chose-sort flag. Adapter row callbacks and child activity results change the query and
 * then call reloadFilters, which asks FilterManager for filters matching the query unless the
 * cached response was fetched for an equal query. A successful response is stored, criteria the
 * server no longer offers are dropped, and the title and rows are rebuilt; applyAndFinish saves
 * location and sort preferences and sets the query as the activity result.
 */
package filters;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterItem;
import com.belnono.data.objects.ListingSearchCriterion;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.FilterResponse;
import com.belnono.features.filters.FiltersData;
import com.belnono.features.filters.SearchLocationActivity;
import com.belnono.features.filters.adapters.models.FilterDateRangeModel;
import com.belnono.features.filters.adapters.models.FilterDistanceRegionModel;
import com.belnono.features.filters.adapters.models.FilterLocationSelectionModel;
import com.belnono.features.filters.adapters.models.FilterModel;
import com.belnono.features.filters.adapters.models.FilterMultiSelectionModel;
import com.belnono.features.filters.adapters.models.FilterRangeModel;
import com.belnono.features.filters.adapters.models.FilterSelectionModel;
import com.belnono.features.filters.adapters.models.FilterSortingModel;
import com.belnono.features.filters.adapters.models.FilterSwitchModel;
import com.belnono.features.filters.selection.FilterSelectionFragment;
import com.belnono.features.filters.selection.FilterSelectionFragmentResult;
import com.belnono.features.filters.selection.FilterSortSelectionFragment;
import com.belnono.features.filters.selection.FilterSortSelectionFragmentResult;
import com.belnono.features.filters.utility.ApiFilterName;
import com.belnono.features.filters.utility.SearchCriteriaItem;
import com.belnono.features.search.SortingController;
import com.belnono.features.shared.services.location.LocationServiceModel;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.components.core.button.DefaultButton;
import com.belnono.features.shared.ui.components.other.custom_views.ReloadView;
import com.belnono.features.shared.ui.components.other.toolbar.ToolbarMenuBuilder;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;

import filters2.FilterAdapter;

import filters4.FilterSelectionEvent;

import app.fragments2.ActivityNavigator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import errorhandling.ApiCallback;
import errorhandling.ApiErrorHandler;

import app.location.LocationNotifier;

import ui.base.BaseFragment;

import app.autocomplete.LocationHistory;
import app.filters2.FilterDialogs;
import app.config.FilterManager;
import app.location.LocationProvider;
import app.locationpicker.LocationPickerFragment;
import shared.notify.NetworkStateManager;
import shared.notify.ToastManager;
import filters2.FilterSnapshot;
import colors.ColorSpec;
import util.ArgsResolver;
import keyboard.KeyboardUtils;

import static com.belnono.features.filters.utility.ApiFilterName.CAR_make;
import static com.belnono.features.filters.utility.ApiFilterName.categoryId;
import static com.belnono.features.filters.utility.ApiFilterName.cityIds;
import static com.belnono.features.filters.utility.ApiFilterName.geographicAreaId;
import static com.belnono.features.filters.utility.ApiFilterName.geographicAreaIds;
import static com.belnono.features.filters.utility.ApiFilterName.latitude;
import static com.belnono.features.filters.utility.ApiFilterName.longitude;
import static com.belnono.features.filters.utility.ApiFilterName.maxDistance;
import static com.belnono.features.filters.utility.ApiFilterName.subCategoryId;

/**
 * Registered as a location listener only between onStart and onStop, so location updates arriving
 * while the screen is stopped are not applied to the location row.
 */
public class FiltersFragment extends BaseFragment implements LocationNotifier.LocationListener {

    /**
     * Bundle key for the single FiltersData instance in the persisted variables; getPersistedData
     * creates that instance on first access.
     */
    private static final String BUND_PERSISTED_DATA = "PERSISTED_DATA";
    /**
     * Argument key written by newInstance and read by getQueryFromArguments both on first creation
     * and on reset, so the launch query stays the reset baseline.
     */
    private static final String FILTERS_ARG_LISTING_SEARCH_QUERY = "ARG_LISTING_SEARCH_QUERY";
    /**
     * Extra key for a whole query, used both for the result returned to the caller and for the
     * query sent back by the distance/region activity.
     */
    private static final String FILTERS_PARAM_LISTING_SEARCH_QUERY = "ListingSearchQuery";
    private static final String FILTER_SELECTION_PARAM_RESULT = "FILTER_SELECTION_PARAM_RESULT";
    private static final String LOCATION_PARAM = "LOCATION_PICKER_PARAM_LOCATION";

    /**
     * Request codes tell onActivityResult which child screen returned; the paired result codes
     * pick the branch inside the handlers, e.g. request 11000 with 11001 is a single selection and
     * with 11002 a multi-selection.
     */
    private static final int SELECT_LOCATION_REQUEST_CODE = 10900;
    private static final int RESULT_LOCATION_PICKED = 10901;
    private static final int SELECTION_REQUEST_CODE = 11000;
    private static final int RESULT_SINGLE_SELECTION = 11001;
    private static final int RESULT_MULTI_SELECTION = 11002;
    private static final int SORT_SELECTION_REQUEST_CODE = 12000;
    private static final int SORT_SELECTED_RESULT_CODE = 12001;
    /**
     * This request has no paired result code; onActivityResult accepts any result for it as long
     * as extras are present.
     */
    private static final int REQUEST_DISTANCE_REGION_FILTER = 27548;

    private DefaultButton applyButton;
    private FilterAdapter filtersAdapter;
    private View applyProgress;
    private View applyView;
    private View bottomLayout;

    private ReloadView reloadView;

    /**
     * A checked switch stores the string "true" in its criterion and adds it; an unchecked one
     * clears the value and removes the criterion by name, so the query never carries a false
     * entry. Either way filters are refetched.
     */
    private void applySwitchCriterion(int position, boolean isChecked, FilterSwitchModel filterSwitchModel) {

        if (isChecked) {
            filterSwitchModel.getListingSearchCriterion().setValue(String.valueOf(true));
            getListingSearchQuery().addCriterion(filterSwitchModel.getListingSearchCriterion());
        } else {
            filterSwitchModel.getListingSearchCriterion().setValue(null);
            getListingSearchQuery().removeCriterion(filterSwitchModel.getName());
        }

        reloadFilters(false);
    }

    /**
     * Multi-selection rows only toggle expansion; the other model kinds open a dialog or a child
     * screen. The date-range test comes before the general range test, so a date-range model never
     * reaches the plain range dialog.
     */
    private void onFilterSelected(int position, FilterSelectionModel model) {
        if(model instanceof FilterMultiSelectionModel) {

            // Expansion is toggled in the persisted set and refreshFilters redraws the rows from
            // the cached response, so no network request is made.
            String name = model.getName();
            if(getExpandedFilters().contains(name)) {
                getExpandedFilters().remove(name);
            } else {
                getExpandedFilters().add(name);
            }

            refreshFilters();
        } else if(model instanceof FilterDateRangeModel) {
            openDateRangePicker(position, (FilterRangeModel) model);
        } else if (model instanceof FilterRangeModel) {
            openRangePicker(position, (FilterRangeModel) model);
        } else if(model instanceof FilterDistanceRegionModel) {
            openSearchLocation(model);
        } else if (model instanceof FilterLocationSelectionModel) {
            openLocationPicker(model);
        } else {
            // Any remaining selection model opens the full selection screen; its answer arrives in
            // handleSelectionResult under SELECTION_REQUEST_CODE.
            openSelection(model);
        }
    }

    /**
     * Null or empty text removes the criterion by name; any other text becomes the criterion value
     * and the criterion is added.
     */
    private void applyTextCriterion(int position, FilterModel model, String newQueryValue) {

        boolean isTextEmpty = TextUtils.isEmpty(newQueryValue);

        if (!isTextEmpty) {
            model.getListingSearchCriterion().setValue(newQueryValue);
            getListingSearchQuery().addCriterion(model.getListingSearchCriterion());

        } else {
            model.getListingSearchCriterion().setValue(null);
            getListingSearchQuery().removeCriterion(model.getName());
        }

        // Only models that declare their changes affect the filter list trigger a refetch; other
        // text edits change the query without a request.
        if (model.canReloadFiltersAfterChange()) {
            reloadFilters(false);
        }
    }


    private void onMultiSelectionClicked(Integer position) {
        // The cast assumes the adapter row at this position is a multi-selection model.
        FilterMultiSelectionModel model = (FilterMultiSelectionModel) filtersAdapter.getItems().get(position);
        openMultiSelection(model);
    }

    /**
     * Inline selection changes update the criterion and fetch with updateVisibleOptions false, so
     * the success handler stores the response and title but leaves the option lists on screen as
     * they are.
     */
    private void onFilterSelectionApplied(FilterSelectionEvent event) {
        setFilterItems(event.getFilter(), event.getItems());
        fetchFilters(false, false);
    }


    /**
     * Keeps only one location mode in the query: tab 0 drops area and city criteria, any other tab
     * drops maxDistance. Rows are redrawn from the cached response first, then filters are
     * refetched for the changed query.
     */
    private void onPreciseLocationTabSelected(Integer position) {
        setPreciseLocationTab(position);

        if(position == 0) {
            getListingSearchQuery().removeCriterion(geographicAreaIds.name());
            getListingSearchQuery().removeCriterion(cityIds.name());
        } else {
            getListingSearchQuery().removeCriterion(maxDistance.name());
        }

        refreshFilters();
        reloadFilters(false);
    }


    private void openSortSelection() {
        // The sort screen receives the current query so it can mark the active order; its answer
        // is handled in handleSortResult.
        Intent intent = DefaultActivity.newIntent(getContext(),
                FilterSortSelectionFragment.Factory.newInstance(getListingSearchQuery()));
        ActivityNavigator.startForResult(this, getActivity(), intent, SORT_SELECTION_REQUEST_CODE);
    }

    /**
     * Compares the area criterion of the last fetched query with the current one; when they
     * differ, including null against a value, city ids are removed. Example: last fetched with
     * area A and cities of A, user switches to area B, cityIds is dropped before the next request.
     * Skipped until a first response exists.
     */
    private void clearCityIfAreaChanged() {
        if(getFilterResponse() == null) {
            return;
        }

        ListingSearchCriterion lastAreaCriterion = getLastFetchedSearchQuery() == null ?
                null : getLastFetchedSearchQuery().getCriterion(geographicAreaIds.name());
        ListingSearchCriterion currentAreaCriterion = getListingSearchQuery().getCriterion(geographicAreaIds.name());

        if(!Objects.equals(lastAreaCriterion, currentAreaCriterion)) {
            getListingSearchQuery().removeCriterion(cityIds.name());
        }
    }

    private void saveSelectedLocation()
    {
        // If a location has been manually selected, save it.
        if (getSelectedLocation() != null) {

            // Before saving a manually picked location, the single geographicAreaId criterion
            // (distinct from geographicAreaIds) is taken out of the query.
            if(getListingSearchQuery().contains(geographicAreaId.name())) {
                getListingSearchQuery().removeCriterion(geographicAreaId.name());
            }

            LocationProvider.getInstance().saveLocation(getContext(), getSelectedLocation());
        }
    }

    private void resetQuery() {
        // Starts from a fresh copy of the launch query so earlier edits do not leak into the
        // reset; expanded and visible option state is left as it was.
        ListingSearchQuery query = getQueryFromArguments(getArguments());
        setListingSearchQuery(ListingSearchQuery.resetQuery(query));
        reloadFilters(false);
    }


    // ------------------------------------------------------------------------------------------
    // Mutators
    // ------------------------------------------------------------------------------------------

    private void setFilterResponse(FilterResponse filterResponse) {
        // Mutators write straight into the persisted FiltersData, so every change survives
        // fragment recreation without extra saving.
        getPersistedData().filterResponse = filterResponse;
    }

    private void setOrderSelectedByUser(boolean orderSelectedByUser) {
        getPersistedData().isOrderSelectedByUser = orderSelectedByUser;
    }

    private void setPreciseLocationTab(int preciseLocationTab) {
        getPersistedData().preciseLocationTab = preciseLocationTab;
    }

    private void setListingSearchQuery(ListingSearchQuery listingSearchQuery) {
        getPersistedData().listingSearchQuery = listingSearchQuery;
    }

    /**
     * Only sets RESULT_OK with the query; finishing the activity is left to the caller, and
     * nothing is set when detached.
     */
    private void returnResult(ListingSearchQuery query) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra(FILTERS_PARAM_LISTING_SEARCH_QUERY, query);
        if(getActivity() != null) {
            getActivity().setResult(Activity.RESULT_OK, resultIntent);
        }
    }

    private void setSelectedLocation(LocationServiceModel model) {
        getPersistedData().selectedLocation = model;
    }


    // ------------------------------------------------------------------------------------------
    // Dialogs
    // ------------------------------------------------------------------------------------------

    private void openDateRangePicker(int position, FilterRangeModel model) {
        // The dialog reports from/to items, which are applied to the row at this position through
        // applyRangeCriteria.
        FilterDialogs.showDateRangeDialog(getActivity(),
                getListingSearchQuery(),
                model.getFilter(),
                (from, to) -> onDateRangeChanged(position, from, to));
    }


    private void applyAndFinish() {

        // Order matters: the location is saved first because that step can remove
        // geographicAreaId, and the returned query must reflect that removal.
        if(getActivity() == null) {
            return;
        }

        saveSelectedLocation();


        // Sort preferences are saved only when the user picked an order on this screen; the flag
        // is set in handleSortResult.
        if (isOrderSelectedByUser())
        {
            SortingController.saveSortingPreferences(getListingSearchQuery());
        }

        trackSelectedLocation();
        returnResult(getListingSearchQuery());
        getActivity().finish();
    }

    private void trackSelectedLocation()
    {
        // If a location has been manually selected, add it to the location history.
        if (getSelectedLocation() != null) {
            // Adds only a manually picked location to the history; a null selection adds nothing.
            LocationHistory.getInstance().addLocation(
                    getContext(),
                    getSelectedLocation());
        }
    }

    private void openSearchLocation(FilterModel model) {
        // The distance/region screen receives the whole query and sends back a full replacement
        // query, read in onActivityResult.
        Intent intent = SearchLocationActivity.createIntent(getContext(), getListingSearchQuery(), model.getFilter());
        ActivityNavigator.startForResult(this, getActivity(), intent, REQUEST_DISTANCE_REGION_FILTER);
    }

    private void handleSelectionResult(int resultCode, Intent resultIntent) {

        // A single selection uses only the first item of the returned array.
        if(resultCode == RESULT_SINGLE_SELECTION) {
            FilterSelectionFragmentResult result =
                    (FilterSelectionFragmentResult) resultIntent.getSerializableExtra(FILTER_SELECTION_PARAM_RESULT);
            returnSingleResult(result.getFilterItems()[0], result.getFilter());
        } else if(resultCode == RESULT_MULTI_SELECTION) {
            FilterSelectionFragmentResult result =
                    (FilterSelectionFragmentResult) resultIntent.getSerializableExtra(FILTER_SELECTION_PARAM_RESULT);
            // The cached visible options for this filter are dropped first, so refreshFilters
            // rebuilds them with the new selections placed at the top.
            removeVisibleOptions(result.getFilter());
            setFilterItems(result.getFilter(), result.getFilterItems());
            refreshFilters();
            reloadFilters(false);
        }
    }


    private void openLocationPicker(FilterModel model) {
        // The picker answers with RESULT_LOCATION_PICKED and the chosen location under
        // LOCATION_PARAM.
        LocationPickerFragment fragment = LocationPickerFragment.newInstanceWithFilter(Screens.searchResultsPath(getListingSearchQuery()), model.getFilter());
        Intent intent = DefaultActivity.newIntent(getContext(), fragment);
        ActivityNavigator.startForResultWithTransition(this, getActivity(), intent, SELECT_LOCATION_REQUEST_CODE, Animations.TransitionType.SlideInRight);
    }


    private void openMultiSelection(FilterMultiSelectionModel model) {
        // The existing criterion, possibly null, is passed so the selection screen can show the
        // current choice.
        Intent intent = DefaultActivity.newIntent(getContext(),
                FilterSelectionFragment.Companion.newInstance(
                        model.getFilter(),
                        getListingSearchQuery().getCriterion(model.getName())));

        ActivityNavigator.startForResult(this, getActivity(), intent, SELECTION_REQUEST_CODE);
    }

    /**
     * Requires a Context to build the criterion, so it does nothing when detached. Null or empty
     * items remove the criterion; otherwise one criterion built from all items is added.
     */
    private void setFilterItems(Filter filter, FilterItem[] items) {
        if(getContext() == null) {
            return;
        }

        if (items == null || items.length == 0) {
            getListingSearchQuery().removeCriterion(filter.getName());
        } else {
            ListingSearchCriterion criterion = FilterMultiSelectionModel.getCriterionFor(getContext(), filter, items);
            getListingSearchQuery().addCriterion(criterion);
        }
    }


    private void openRangePicker(int position, FilterRangeModel model) {
        // Both current min and max criteria are passed so the dialog opens on the present range.
        FilterDialogs.showRangeDialog(getActivity(), model.getFilter(), getListingSearchQuery(),
                model.getMinCriterion(), model.getMaxCriterion(), (from, to) -> onRangeChanged(position, from, to));
    }

    private void handleLocationPicked(LocationServiceModel locationServiceModel) {
        // A null pick asks LocationProvider for a location update instead of applying a location;
        // a real pick goes through the same path as listener updates.
        if (locationServiceModel == null) {
            LocationProvider.getInstance().requestLocationUpdate(getActivity(), false);
        } else {
            onLocationChanged(locationServiceModel);
        }
    }


    private void openSelection(FilterSelectionModel model) {
        // Same launch as openMultiSelection with the same request code; handleSelectionResult uses
        // the result code to tell single from multi answers.
        Intent intent = DefaultActivity.newIntent(getContext(),
                FilterSelectionFragment.Companion.newInstance(
                        model.getFilter(),
                        getListingSearchQuery().getCriterion(model.getName())));

        ActivityNavigator.startForResult(this, getActivity(), intent, SELECTION_REQUEST_CODE);
    }

    private void returnSingleResult(FilterItem selection, Filter filter) {

        if(getContext() == null) {
            return;
        }

        String clickItemName = filter.getName();

        // Example: category criterion holds "5" and the user taps an item with value "5";
        // sameValue is true, so the method returns before any refresh or request. Tapping "7"
        // builds a new criterion instead.
        boolean sameValue = getListingSearchQuery().contains(clickItemName) && Objects.equals(getListingSearchQuery().getCriterion(clickItemName).getValue(), selection.getValue());

        // An empty value clears the filter and always continues to the refresh and reload, even
        // when no criterion was present.
        if (TextUtils.isEmpty(selection.getValue())) {
            getListingSearchQuery().removeCriterion(clickItemName);
        } else {
            if(sameValue) {
                return;
            }

            ListingSearchCriterion criterion = new ListingSearchCriterion();
            criterion.setIcon(selection.getIconName());
            criterion.setValue(selection.getValue());
            criterion.setLabel(selection.getLabel());
            criterion.setName(clickItemName);

            getListingSearchQuery().addCriterion(criterion);
        }

        // A changed category invalidates the subcategory, which is removed before the query's own
        // dependent filters are cleared.
        if (clickItemName.equals(categoryId.name())) {
            getListingSearchQuery().removeCriterion(subCategoryId.name());
        }

        getListingSearchQuery().clearDependentFilters(clickItemName);
        refreshFilters();
        reloadFilters(false);
    }

    /**
     * Two loading styles: when nothing was fetched yet or a category-like criterion changed, the
     * whole list is frozen through reloadView; otherwise only the apply button is disabled and
     * shows progress. The toolbar title is swapped for a progress view in both cases.
     */
    private void showLoading() {
        getToolbar().getTitle().setVisibility(View.INVISIBLE);
        getToolbar().getTitleProgress().setVisibility(View.VISIBLE);

        if(isCategoryFilterModified()) {
            reloadView.setLoading(true);
        } else {
            applyButton.setEnabled(false);
            applyView.setVisibility(View.INVISIBLE);
            applyProgress.setVisibility(View.VISIBLE);
        }
    }

    private void handleSortResult(int resultCode, Intent data) {
        // Only SORT_SELECTED_RESULT_CODE acts; any other code leaves the query and sort flag
        // unchanged.
        switch (resultCode) {
            case SORT_SELECTED_RESULT_CODE:

                FilterSortSelectionFragmentResult result =
                        (FilterSortSelectionFragmentResult) data.getSerializableExtra(FILTER_SELECTION_PARAM_RESULT);

                // The index picked on the sort screen is written into the query; only the sort row
                // is redrawn and no refetch is made.
                SortingController.setSortCriteria(getListingSearchQuery(), result.getIndex());

                // The sorting model is always the first item of the list
                filtersAdapter.getItems().set(0, new FilterSortingModel(getContext(), getListingSearchQuery()));
                filtersAdapter.notifyItemChanged(0);

                setOrderSelectedByUser(true);
                break;
        }
    }

    /**
     * Resets both loading styles at once, whichever one showLoading used.
     */
    private void hideLoading() {
        reloadView.setLoading(false);
        applyButton.setEnabled(true);
        applyView.setVisibility(View.VISIBLE);
        applyProgress.setVisibility(View.GONE);
        getToolbar().getTitle().setVisibility(View.VISIBLE);
        getToolbar().getTitleProgress().setVisibility(View.GONE);
    }


    /**
     * Fills option lists for filters that lack one, then hands the adapter a snapshot of response,
     * query, tab, expanded set and visible options. Needs a non-null response.
     */
    private void refreshVisibleOptions() {
        populateDefaultVisibleOptions();
        FilterResponse response = getFilterResponse();
        FilterSnapshot filterSnapshot = new FilterSnapshot(response, getListingSearchQuery(),
                getPreciseLocationTab(), getExpandedFilters(), getVisibleOptions());
        filtersAdapter.updateFilters(filterSnapshot);
    }


    private void removeVisibleOptions(Filter filter) {
        // Removing the entry is what makes populateDefaultVisibleOptions compute it again on the
        // next refresh.
        getVisibleOptions().remove(filter.getName());
    }

    /**
     * Needs a non-null response. Criteria whose filter is absent from the response are dropped; if
     * area ids remain, the tab is switched to 1 so the rows show area mode.
     */
    private void clearInvalidFilters() {
        FilterResponse response = getFilterResponse();
        getListingSearchQuery().clearFiltersNotInArray(response.getFilters());

        if(getListingSearchQuery().contains(geographicAreaIds.name())) {
            setPreciseLocationTab(1);
        }
    }

    /**
     * Works from the cached response only, in the order prune, title, rows, so the title and rows
     * never show criteria that were just dropped.
     */
    private void refreshFilters() {
        clearInvalidFilters();
        updateResultsTitle();
        refreshVisibleOptions();
    }

    /**
     * For multi-selection filters present in both the old and new response, an item array that
     * differs element by element (Arrays.equals with FilterItem equality) discards the cached
     * visible options. Filters new in this response have no entry and are filled later anyway.
     * Skipped on the first response.
     */
    private void removeChangedMultiSelections( FilterResponse newResponse) {
        if(getFilterResponse() == null) {
            return;
        }

        Map<String, Filter> map = new HashMap<>();
        for(Filter f : getFilterResponse().getAllFilters()) {
            map.put(f.getName(), f);
        }

        for(Filter f : newResponse.getAllFilters()) {
            boolean isSelection = f.getSelectionType() == Filter.SelectionType.MULTIPLE_SELECTION;
            boolean hasOldValue = map.containsKey(f.getName());

            if(isSelection && hasOldValue) {
                if(!Arrays.equals(f.getItems(), map.get(f.getName()).getItems())) {
                    removeVisibleOptions(f);
                }
            }
        }
    }

    private void updateResultsTitle() {
        FilterResponse response = getFilterResponse();
        // The total picks the plural form and is also formatted into the title.
        String title = getResources().getQuantityString(R.plurals.title_number_of_results, response.getTotal(), response.getTotal());
        getToolbar().setTitle(title);
    }


    private void applyRangeCriteria(int itemPosition,
                                    SearchCriteriaItem fromCriteria,
                                    SearchCriteriaItem toCriteria) {
        // Each bound is handled on its own. Example: from "100" and an empty to sets min to 100
        // and adds it, while max goes back to its default and its criterion is removed by the
        // filter's max name. The row is redrawn and filters are refetched.
        FilterRangeModel rangeModel = (FilterRangeModel) filtersAdapter.getItems().get(itemPosition);

        // Set from value
        if (fromCriteria != null && !TextUtils.isEmpty(fromCriteria.getValue())) {
            rangeModel.getMinCriterion().setValue(fromCriteria.getValue());
            getListingSearchQuery().addCriterion(rangeModel.getMinCriterion());
        } else {
            rangeModel.getMinCriterion().setValue(rangeModel.getDefaultMinValue());
            getListingSearchQuery().removeCriterion(rangeModel.getFilter().getMinName());
        }

        // Set to value
        if (toCriteria != null && !TextUtils.isEmpty(toCriteria.getValue())) {
            rangeModel.getMaxCriterion().setValue(toCriteria.getValue());
            getListingSearchQuery().addCriterion(rangeModel.getMaxCriterion());
        } else {
            rangeModel.getMaxCriterion().setValue(rangeModel.getDefaultMaxValue());
            getListingSearchQuery().removeCriterion(rangeModel.getFilter().getMaxName());
        }

        filtersAdapter.notifyItemChanged(itemPosition);
        reloadFilters(false);
    }

    @SuppressWarnings("ConstantConditions")
    private void populateDefaultVisibleOptions() {
        // Only multi-selection filters without an entry get a list, so existing lists keep their
        // order across refreshes until removeVisibleOptions clears them.
        for(Filter f : getFilterResponse().getAllFilters()) {
            boolean isSelection = f.getSelectionType() == Filter.SelectionType.MULTIPLE_SELECTION;
            boolean notInList = !getVisibleOptions().containsKey(f.getName());

            if(isSelection && notInList) {
                populateVisibleOptions(f);
            }
        }
    }


    // ------------------------------------------------------------------------------------------
    // Accessors
    // ------------------------------------------------------------------------------------------

    private FiltersData getPersistedData() {
        // Creates the FiltersData on first access, so callers can assume a non-null object.
        if(getPersistedVariables().getSerializable(BUND_PERSISTED_DATA) == null) {
            getPersistedVariables().putSerializable(BUND_PERSISTED_DATA, new FiltersData());
        }
        return (FiltersData) getPersistedVariables().get(BUND_PERSISTED_DATA);
    }

    private Set<String> getExpandedFilters() {
        // Returns the live persisted set; adding or removing names changes persisted state
        // directly.
        return getPersistedData().expendedFilters;
    }

    private FilterResponse getFilterResponse() {
        return getPersistedData().filterResponse;
    }

    private ListingSearchQuery getLastFetchedSearchQuery() {
        return getPersistedData().lastFetchedSearchQuery;
    }

    private int getPreciseLocationTab() {
        return getPersistedData().preciseLocationTab;
    }

    private ListingSearchQuery getListingSearchQuery() {
        return getPersistedData().listingSearchQuery;
    }


    /**
     * Returns a copy so edits never change the argument object that reset relies on; missing or
     * null arguments give an empty query.
     */
    private ListingSearchQuery getQueryFromArguments(Bundle arguments) {

        if(arguments != null && arguments.containsKey(FILTERS_ARG_LISTING_SEARCH_QUERY)) {

            if(arguments.containsKey(FILTERS_ARG_LISTING_SEARCH_QUERY)) {
                ListingSearchQuery query =  (ListingSearchQuery) arguments.getSerializable(FILTERS_ARG_LISTING_SEARCH_QUERY);

                if (query != null) {
                    return new ListingSearchQuery(query);
                }
            }
        }

        return new ListingSearchQuery();

    }

    private LocationServiceModel getSelectedLocation() {
        return getPersistedData().selectedLocation;
    }


    // ------------------------------------------------------------------------------------------
    // Layout
    // ------------------------------------------------------------------------------------------

    private ToolbarMenuBuilder createCancelMenu() {
        return new ToolbarMenuBuilder()
                .addItem(new ToolbarMenuBuilder.MenuItemSpec(
                        getString(R.string.cancel),
                        this::onCancelClicked));
    }

    private ToolbarMenuBuilder createResetMenu() {
        return new ToolbarMenuBuilder()
                .addItem(new ToolbarMenuBuilder.MenuItemSpec(
                        getString(R.string.reset),
                        this::onResetClicked));
    }

    /**
     * Live persisted map from filter name to the option items shown for that filter.
     */
    private Map<String, List<FilterItem>> getVisibleOptions() {
        return getPersistedData().visibleOptions;
    }

    private void setupReloadView(View view) {
        reloadView = view.findViewById(R.id.fragment_filters_reload_view);
        reloadView.setIsFreezingOnLoad(true);
        reloadView.setLifecycleOwner(this);
        // Pull-to-refresh clears the last fetched query to bypass the cache and fetches without
        // the loading indicators. A refresh starting while the connection-missing state shows also
        // clears the cache and fetches with indicators. Retry fetches normally and may be served
        // from the cache.
        reloadView.setListener(new ReloadView.ReloadListener() {

            @Override
            public void onRefresh() {
                if(NetworkStateManager.isConnected()) {
                    getPersistedData().lastFetchedSearchQuery = null;
                    reloadFilters(true);
                }
            }

            @Override
            public void onRefreshStateChanged(boolean isRefreshingNow) {
                if(!isRefreshingNow) return;

                ReloadView.EmptyViewState state = reloadView.getEmptyViewState();
                if(state == ReloadView.EmptyViewState.CONNECTION_MISSING) {
                    getPersistedData().lastFetchedSearchQuery = null;
                    reloadFilters(false);
                }
            }

            @Override
            public void onRetry() {
                reloadFilters(false);
            }
        });
    }


    /**
     * Selected items come first, capped at five, then unselected items fill up to five. Example:
     * selected a,b,c and items a,d,e,f,g give a,b,c,d,e, with a skipped as already present. Seven
     * selected values give only the first five. Duplicates are detected through FilterItem
     * equality.
     */
    private void populateVisibleOptions(Filter filter) {
        String filterName = filter.getName();
        List<FilterItem> visibleItems = new ArrayList<>();

        List<String> selectedValues;
        if(getListingSearchQuery().getCriterion(filter.getName()) != null) {
            selectedValues = getListingSearchQuery().getCriterion(filter.getName()).getValues();
        } else {
            selectedValues = new ArrayList<>();
        }

        int numberOfAddedItems = Math.min(5, selectedValues.size());

        // First show up to 5 selected items, then fill up with unselected ones
        for(int i = 0; i < numberOfAddedItems; i++) {
            visibleItems.add(filter.getFilterItem(selectedValues.get(i)));
        }

        if(numberOfAddedItems < 5) {

            int remaining = 5 - numberOfAddedItems;
            FilterItem[] items = filter.getItems();

            for(FilterItem item : items) {
                if(remaining == 0) {
                    break;
                }

                if(!visibleItems.contains(item)) {
                    visibleItems.add(item);
                    --remaining;
                }
            }
        }

        getVisibleOptions().put(filterName, visibleItems);
    }

    /**
     * True when nothing has been fetched yet or when any criterion differing between the last
     * fetched and current query is category, subcategory, area ids or one of the two make filters;
     * showLoading uses this to choose its style.
     */
    private boolean isCategoryFilterModified() {
        if(getLastFetchedSearchQuery() == null) {
            return true;
        }

        List<ListingSearchCriterion> modifiedCriteria =
            ListingSearchQuery.getModifiedCriteria(getLastFetchedSearchQuery(), getListingSearchQuery());

        for(ListingSearchCriterion criterion : modifiedCriteria) {
            if( criterion.getName().equals(categoryId.name()) ||
                criterion.getName().equals(subCategoryId.name()) ||
                criterion.getName().equals(geographicAreaIds.name()) ||
                criterion.getName().equals(CAR_make.name()) ||
                criterion.getName().equals(ApiFilterName.AIRCRAFT_make.name())) {
                return true;
            }
        }

        return false;
    }



    private boolean hasDistanceCriterion() {
        // A null query or a missing maxDistance criterion both count as no distance criterion.
        return getListingSearchQuery() != null && getListingSearchQuery().getCriterion(maxDistance.name()) != null;
    }

    private boolean isOrderSelectedByUser() {
        return getPersistedData().isOrderSelectedByUser;
    }

    // ------------------------------------------------------------------------------------------
    // Listener
    // ------------------------------------------------------------------------------------------

    private void onCancelClicked(MenuItem menuItem) {
        close();
    }

    private void onResetClicked(MenuItem menuItem) {
        resetQuery();
    }

    private void onApplyClicked(View v) {
        applyAndFinish();
    }

    private void onDateRangeChanged(int position, SearchCriteriaItem from, SearchCriteriaItem to) {
        applyRangeCriteria(position, from, to);
    }

    private void onRangeChanged(int position, SearchCriteriaItem from, SearchCriteriaItem to) {
        applyRangeCriteria(position, from, to);
    }

    private void reloadFilters(boolean fromPullToRefresh) {
        // Rebuilds visible options on success; only onFilterSelectionApplied calls fetchFilters
        // directly with false.
        fetchFilters(fromPullToRefresh, true);
    }

    private void fetchFilters(boolean fromPullToRefresh, boolean updateVisibleOptions) {

        // Offline shows the connection-missing toast; a detached but online fragment returns
        // quietly.
        if (getContext() == null || !NetworkStateManager.isConnected()) {
            if(!NetworkStateManager.isConnected()) {
                ToastManager.getInstance().showConnectionMissing(getContext());
            }
            return;
        }

        // Runs before the cache check, so a removed city makes the query differ and the cache is
        // compared against the final query.
        clearCityIfAreaChanged();

        // A cache hit returns without touching loading indicators; pull-to-refresh and the
        // connection-missing path null the last fetched query so this check fails.
        if (getFilterResponse() != null && Objects.equals(getListingSearchQuery(), getLastFetchedSearchQuery())) {
            return; // use cached filters
        }

        reloadView.showContent();
        if(!fromPullToRefresh) {
            showLoading();
        }

        ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getChildFragmentManager());
        // Copied before the request so edits made while it is in flight do not change what gets
        // recorded as fetched.
        final ListingSearchQuery requestedQuery = ArgsResolver.copy(getListingSearchQuery(), ListingSearchQuery.class);

        FilterManager
                .getInstance()
                .getAllFilters(getContext(), getListingSearchQuery(), new ApiCallback<FilterResponse>(errorHandler) {

                    @Override
                    public void failure(DefaultRequest request, VolleyError error) {

                        if(getContext() == null) {
                            return;
                        }

                        // finish is called here so the loading indicators are hidden before the
                        // generic error toast.
                        finish();
                        ToastManager.getInstance().postError(getString(R.string.error_toast_connection_generic));
                    }

                    @Override
                    public void finish() {
                        // Runs the base handling and then always hides both loading styles.
                        super.finish();
                        hideLoading();
                    }

                    @Override
                    public void success(FilterResponse response) {

                        // A response arriving after detachment is ignored, leaving the cache as it
                        // was.
                        if(getContext() == null) {
                            return;
                        }

                        super.success(response);
                        // Must run before setFilterResponse, because it compares the new filters
                        // with the old response still stored.
                        removeChangedMultiSelections(response);
                        // Stores the copy taken when this request was sent, not the live query.
                        // Later edits must differ from it for the cache check to trigger a fetch.
                        getPersistedData().lastFetchedSearchQuery = requestedQuery;
                        setFilterResponse(response);
                        clearInvalidFilters();
                        updateResultsTitle();

                        // False only for inline selection changes, whose rows keep their current
                        // option lists.
                        if(updateVisibleOptions) {
                            refreshVisibleOptions();
                        }
                    }

                });
    }

    /**
     * The caller's query goes into the arguments; getQueryFromArguments copies it when read.
     */
    public static FiltersFragment newInstance(ListingSearchQuery query) {
        FiltersFragment fragment = new FiltersFragment();
        Bundle args = new Bundle();
        args.putSerializable(FILTERS_ARG_LISTING_SEARCH_QUERY, query);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onLocationChanged(LocationServiceModel location) {
        // Ignores updates once the activity is gone or finishing.
        if(getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // When the adapter has a location row, its criterion gets the display name as label in
        // both modes.
        int locationIndex = filtersAdapter.findLocationIndex();
        if (locationIndex != -1) {
            ListingSearchCriterion criterion = ((FilterLocationSelectionModel) filtersAdapter.getItems().get(locationIndex)).getListingSearchCriterion();

            // A location without an area id is free text: the criterion value is cleared and
            // coordinates are written as latitude and longitude criteria. With an area id, that id
            // becomes the value and coordinates are removed.
            boolean freeText = location.getGeographicAreaId() == null;

            criterion.setLabel(location.getDisplayName());

            if (freeText) { // Use actual location (latitude + longitude)

                criterion.setValue(null);

                getListingSearchQuery().addCriterion(latitude.name(), String.valueOf(location.getCoordinates().getLatitude()));
                getListingSearchQuery().addCriterion(longitude.name(), String.valueOf(location.getCoordinates().getLongitude()));

            } else { // use geographic area ids

                criterion.setValue(String.valueOf(location.getGeographicAreaId()));
                getListingSearchQuery().removeCriterion(longitude.name());
                getListingSearchQuery().removeCriterion(latitude.name());
            }

            // The changed criterion is added back to the query and only that row is redrawn.
            getListingSearchQuery().addCriterion(criterion);
            filtersAdapter.notifyItemChanged(locationIndex);
        }

        // The picked location is kept even when there is no location row, so applyAndFinish can
        // still save and record it.
        setSelectedLocation(location);

        // Filters are refetched only when a distance criterion exists; otherwise the new location
        // waits for the next fetch.
        if (hasDistanceCriterion()) {
            reloadFilters(false);
        }
    }


    @SuppressWarnings("SwitchIntDef")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // For the distance/region screen any result code is accepted when extras exist, and the
        // whole query is replaced before the row is redrawn and filters refetched.
        if (requestCode == REQUEST_DISTANCE_REGION_FILTER && data != null && data.getExtras() != null) {

            setListingSearchQuery((ListingSearchQuery) data.getExtras().getSerializable(FILTERS_PARAM_LISTING_SEARCH_QUERY));
            filtersAdapter.replaceDistanceRegion(getListingSearchQuery());
            reloadFilters(false);

        } else if (requestCode == SELECT_LOCATION_REQUEST_CODE && resultCode == RESULT_LOCATION_PICKED) {
            // The location branch requires RESULT_LOCATION_PICKED; the selection and sort branches
            // pass the code on to their handlers.
            handleLocationPicked((LocationServiceModel) data.getSerializableExtra(LOCATION_PARAM));

        } else if (requestCode == SELECTION_REQUEST_CODE) {
            handleSelectionResult(resultCode, data);

        } else if(requestCode == SORT_SELECTION_REQUEST_CODE) {
            handleSortResult(resultCode, data);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_filters, container, false);

        applyButton = view.findViewById(R.id.fragment_filters_apply_button);
        applyProgress = view.findViewById(R.id.fragment_filters_apply_progress);
        applyView = view.findViewById(R.id.fragment_filters_apply);
        bottomLayout = view.findViewById(R.id.fragment_filters_bottom_layout);

        // Adapter callbacks are handed over in the constructor's parameter order; each row kind
        // calls back into one of these methods.
        filtersAdapter = new FilterAdapter(
                this::onFilterSelected,
                this::applySwitchCriterion,
                this::applyTextCriterion,
                this::openSortSelection,
                this::onPreciseLocationTabSelected,
                this::returnSingleResult,
                this::onMultiSelectionClicked,
                this::onFilterSelectionApplied);

        RecyclerView filtersRecyclerView = view.findViewById(R.id.fragment_filters_recycler_view);
        filtersRecyclerView.setAdapter(filtersAdapter);

        applyButton.setOnClickListener(this::onApplyClicked);
        // The apply button's disabled look is a disabled variant of the default yellow, shown
        // while showLoading disables it.
        applyButton.setDisabledStateColor(ColorSpec.of(R.color.yellow_default).disabled().toColorInt());
        applyButton.applyBackground();

        setupReloadView(view);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Toolbar menus are set on every resume, with cancel on the leading side and reset on the
        // trailing side.
        getToolbar()
                .setLeadingMenu(createCancelMenu())
                .setTrailingMenu(createResetMenu());
    }


    @Override
    public void onStart() {
        super.onStart();
        KeyboardUtils.setSoftInputMode(getActivity(), 32);
        // Registration pairs with the removal in onStop, so the listener only receives updates
        // while the fragment is started.
        LocationNotifier.getInstance().add(this);
    }


    @Override
    public void onStop() {
        super.onStop();
        LocationNotifier.getInstance().remove(this);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // On first creation the query comes from the arguments and filters are fetched. After
        // recreation the persisted data survives: a stored response redraws rows without a
        // request, otherwise a fetch is made.
        if (savedInstanceState == null) {
            setListingSearchQuery(getQueryFromArguments(getArguments()));
            reloadFilters(false);
        } else {
            if(getFilterResponse() != null) {
                refreshFilters();
            } else {
                reloadFilters(false);
            }
        }
    }

    @Override
    public int getBottomViewHeight() {
        // Reports 0 before the view exists.
        return bottomLayout != null ? bottomLayout.getHeight() : 0;
    }
}
