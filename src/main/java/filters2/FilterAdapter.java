/*
 * Turns a FilterSnapshot into the ordered rows of a filter screen and binds each row to a view
 * holder. updateFilters builds one model per visible filter in response order, regroups them under
 * header rows, merges price min and max into one range row, swaps the location filter for its
 * sub-filter rows, puts a sorting row first, then submits the list. resolveViewType maps each
 * model to a view type name registered in onInit, onCreateViewHolder maps that type to a holder
 * and layout, and onBindViewHolder gives the holder its model and the matching constructor
 * listener. replaceDistanceRegion patches one row of the current list in place.
 */
package filters2;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterItem;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.responses.FilterResponse;
import com.belnono.features.filters.adapters.models.FilterDateRangeModel;
import com.belnono.features.filters.adapters.models.FilterDistanceRegionModel;
import com.belnono.features.filters.adapters.models.FilterHeaderModel;
import com.belnono.features.filters.adapters.models.FilterLocationSelectionModel;
import com.belnono.features.filters.adapters.models.FilterModel;
import com.belnono.features.filters.adapters.models.FilterMultiSelectionModel;
import com.belnono.features.filters.adapters.models.FilterNumericEditModel;
import com.belnono.features.filters.adapters.models.FilterNumericRangeModel;
import com.belnono.features.filters.adapters.models.FilterPreciseLocationModel;
import com.belnono.features.filters.adapters.models.FilterRangeModel;
import com.belnono.features.filters.adapters.models.FilterSelectionModel;
import com.belnono.features.filters.adapters.models.FilterSingleSelectionModel;
import com.belnono.features.filters.adapters.models.FilterSingleSelectionSwitchModel;
import com.belnono.features.filters.adapters.models.FilterSliderModel;
import com.belnono.features.filters.adapters.models.FilterSortingModel;
import com.belnono.features.filters.adapters.models.FilterSwitchModel;
import com.belnono.features.filters.utility.ApiFilterName;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.dralavik.belnono.app.R;

import app.filters.FilterHeaderViewHolder;
import app.filters.FilterSingleSelectionSwitchViewHolder;
import app.filters.FilterSliderViewHolder;
import app.filters.FilterSortingViewHolder;
import app.filters.FilterSwitchViewHolder;
import app.filters.MultiSelectionHolder;
import app.filters.NumericEditHolder;
import app.filters.NumericRangeHolder;
import app.filters.PreciseLocationHolder;
import app.filters.SelectionHolder;
import app.filters2.FilterGrouping;
import app.listing.display.AnimationDurations;
import filters4.DividerItemDecoration;
import filters4.FilterSelectionEvent;
import callbacks.Callback;
import compat.ColorCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

public class FilterAdapter extends BaseRecyclerAdapter<AdapterItem> {

    /**
     * Listeners are kept for the adapter's lifetime and handed to holders at every bind, so a
     * recycled holder picks up the listener for whatever row it now shows.
     */
    private final SelectionHolder.SelectionClickListener selectionListener;
    private final FilterSwitchViewHolder.OnSwitchCheckedListener switchListener;
    /**
     * Shared by three holder kinds: numeric edit, numeric range and slider rows all report values
     * through this one listener.
     */
    private final NumericEditHolder.ValueCommitListener numericListener;
    private final FilterSortingViewHolder.OnSortClickListener sortingListener;
    /**
     * Given to PreciseLocationHolder as its tab listener.
     */
    private final Callback<Integer> locationCounts;
    private final FilterSingleSelectionSwitchViewHolder.OnItemSelectedListener singleSwitchListener;
    /**
     * Given to MultiSelectionHolder as its "more" click listener, next to selectionStates, which
     * it gets as its selection listener.
     */
    private final Callback<Integer> multiSelectionCounts;
    private final Callback<FilterSelectionEvent> selectionStates;

    public FilterAdapter(SelectionHolder.SelectionClickListener selectionListener, FilterSwitchViewHolder.OnSwitchCheckedListener switchListener,
                         NumericEditHolder.ValueCommitListener numericListener, FilterSortingViewHolder.OnSortClickListener sortingListener,
                         Callback<Integer> locationCounts, FilterSingleSelectionSwitchViewHolder.OnItemSelectedListener singleSwitchListener,
                         Callback<Integer> multiSelectionCounts, Callback<FilterSelectionEvent> selectionStates) {
        this.selectionListener = selectionListener;
        this.switchListener = switchListener;
        this.numericListener = numericListener;
        this.sortingListener = sortingListener;
        this.locationCounts = locationCounts;
        this.singleSwitchListener = singleSwitchListener;
        this.multiSelectionCounts = multiSelectionCounts;
        this.selectionStates = selectionStates;
    }

    /**
     * Linear scan of the current items; returns the position of the first
     * FilterLocationSelectionModel, or -1 when no such row exists. Such rows come only from
     * filters named geographicAreaId in createFilterModel.
     */
    public int findLocationIndex() {
        for (int i = 0; i < getItems().size(); i++) {
            if (getItems().get(i) instanceof FilterLocationSelectionModel) {
                return i;
            }
        }

        return -1;
    }

    public void updateFilters(FilterSnapshot snapshot) {
        // Headers, price labels and the sorting row all read resources through the context, so
        // without one the current list is left untouched.
        if (getContext() == null) return;

        // The steps run in a fixed order: price merging and location insertion work on the grouped
        // list, so their rows land inside the right header section.
        final List<AdapterItem> list = buildFilterModels(snapshot);
        groupByHeader(list); // Group filters under their headers.

        // Merge the price min/max filters into a single range filter.
        combinePriceRange(list);

        // Replace the location filter with its sub-filters.
        insertLocationFilters(list, snapshot);

        // Added last at index 0 so the sorting row sits above the first header rather than being
        // moved by grouping.
        addSortingModel(list, snapshot.getQuery());

        submitList(list);
    }

    /**
     * Rebuilds only the first FilterDistanceRegionModel with the same Filter but the new query,
     * writes it into the live item list and refreshes that single position; with no such row
     * nothing changes.
     */
    public void replaceDistanceRegion(ListingSearchQuery query) {
        for (int i = 0; i < getItems().size(); i++) {
            if (getItems().get(i) instanceof FilterDistanceRegionModel) {
                final Filter model = ((FilterDistanceRegionModel) getItems().get(i)).getFilter();
                getItems().set(i, new FilterDistanceRegionModel(model, query));
                notifyItemChanged(i);
                break;
            }
        }
    }

    private void addSortingModel(List<AdapterItem> updated, ListingSearchQuery query) {
        updated.add(0, new FilterSortingModel(getContext(), query));
    }

    /**
     * titleRes is a string resource id; groupByHeader passes the grouping keys here, so each key
     * must be a valid string resource.
     */
    private FilterHeaderModel createHeader(int titleRes) {
        return new FilterHeaderModel(getContext().getString(titleRes));
    }

    /**
     * Checks run in a set order. Single-selection-switch and slider models win before any name
     * check, then the categoryId and subCategoryId names get the category layout, then the
     * selection type decides. A FilterModel with a null selection type, a FilterHeaderModel and
     * any other item fall through to the header type. Example: a BOOLEAN filter named
     * VEHICLE_carProofAvailable gets VIEW_TYPE_SWITCH_CAR_PROOF; any other BOOLEAN filter gets
     * VIEW_TYPE_SWITCH.
     */
    private int resolveViewType(List<AdapterItem> adapterItems, int position) {
        final AdapterItem item = adapterItems.get(position);

        if (item instanceof FilterModel) {
            boolean isCategory = ((FilterModel)item).getName().equals(ApiFilterName.categoryId.name());
            boolean isSubCategory = ((FilterModel)item).getName().equals(ApiFilterName.subCategoryId.name());

            if (item instanceof FilterSingleSelectionSwitchModel) {
                return getViewType("VIEW_TYPE_SINGLE_SELECTION_SWITCH");
            }

            if (item instanceof FilterSliderModel) {
                return getViewType("VIEW_TYPE_SLIDER");
            }

            if (isCategory || isSubCategory) {
                return getViewType("VIEW_TYPE_DISPLAY_CATEGORY_SELECTION");
            }

            // Any selection type other than BOOLEAN, NUMERIC or MULTIPLE_SELECTION, such as
            // SINGLE_SELECTION or DATE_RANGE, ends at the plain selection layout.
            if (((FilterModel) item).getSelectionType() != null) {
                final Filter.SelectionType selectionType = ((FilterModel) item).getSelectionType();

                if (selectionType == Filter.SelectionType.BOOLEAN) {
                    final String carProofName = ApiFilterName.VEHICLE_carProofAvailable.name();
                    final boolean isSwitchSelected = ((FilterModel) item).getName().equals(carProofName);

                    if (isSwitchSelected) {
                        return getViewType("VIEW_TYPE_SWITCH_CAR_PROOF");
                    }

                    return getViewType("VIEW_TYPE_SWITCH");
                }
                else if (selectionType == Filter.SelectionType.NUMERIC) {
                    return getViewType("VIEW_TYPE_NUMERIC_EDIT");
                }
                else if (selectionType == Filter.SelectionType.MULTIPLE_SELECTION) {
                    return getViewType("VIEW_TYPE_DISPLAY_MULTI_SELECTION_EXPANDED");
                }

                return getViewType("VIEW_TYPE_DISPLAY_SELECTION");
            }
        }
        else if (item instanceof FilterSortingModel) {
            return getViewType("VIEW_TYPE_SORTING");
        }
        else if (item instanceof FilterNumericRangeModel) {
            return getViewType("VIEW_TYPE_NUMERIC_RANGE");
        }
        else if (item instanceof FilterPreciseLocationModel) {
            return getViewType("VIEW_TYPE_PRECISE_LOCATION");
        }

        return getViewType("VIEW_TYPE_HEADER");
    }

    /**
     * The listed selection types each map to one model. SINGLE_SELECTION and any unlisted type
     * leave the switch and are then sorted by name and item count. Multi-selection models also get
     * the selected flag from the snapshot's selected names and the item list stored under the
     * filter's name, which is null when the map has no entry.
     */
    private FilterModel createFilterModel(FilterSnapshot snapshot, Filter filter) {
        final ListingSearchQuery query = snapshot.getQuery();

        switch (filter.getSelectionType()) {
            case BOOLEAN:
                return new FilterSwitchModel(filter, query);
            case NUMERIC:
                return new FilterNumericEditModel(filter, query);
            case MULTIPLE_SELECTION:

                final List<FilterItem> items = snapshot.getItemsByName().get(filter.getName());
                return new FilterMultiSelectionModel(filter, query, isFilterSelected(snapshot, filter), items);

            case PREDEFINED_RANGE:
                return new FilterRangeModel(filter, query);
            case DATE_RANGE:
                return new FilterDateRangeModel(filter, query);
            case CUSTOM:
                return new FilterDistanceRegionModel(filter, query);
        }

        // Tested before the three-item rule, so a geographicAreaId filter with three items still
        // becomes a location selection row.
        if (isGeographicArea(filter)) {
            return new FilterLocationSelectionModel(filter, query);
        }

        if (isSingleSelectionSwitch(filter)) {
            return new FilterSingleSelectionSwitchModel(filter, query);
        }

        return new FilterSingleSelectionModel(filter, query);
    }

    /**
     * Keeps the response's filter order and returns an empty list when the response or its filter
     * array is null, so grouping and later steps then work on nothing.
     */
    private List<AdapterItem> buildFilterModels(FilterSnapshot snapshot) {
        ArrayList<AdapterItem> updated = new ArrayList<>();

        final FilterResponse response = snapshot.getResponse();

        if (response == null || response.getFilters() == null) return updated;

        for (Filter filter : response.getFilters()) {
            final boolean hidden = isFilterHidden(filter);

            if (hidden) continue;

            final FilterModel filterModel = createFilterModel(snapshot, filter);
            updated.add(filterModel);
        }

        return updated;
    }

    private boolean isFilterSelected(FilterSnapshot snapshot, Filter filter) {
        return snapshot.getSelectedNames().contains(filter.getName());
    }

    /**
     * Only single and multiple selection filters can be hidden, and only when they offer nothing
     * to pick. Example: items [""] count as none and the filter is hidden; items ["", "a"] have
     * length 2 and are shown. A BOOLEAN filter with no items is never hidden here.
     */
    private boolean isFilterHidden(Filter filter) {
        boolean isSelection = filter.getSelectionType() == Filter.SelectionType.SINGLE_SELECTION ||
                                filter.getSelectionType() == Filter.SelectionType.MULTIPLE_SELECTION;

        boolean hasItems = filter.getItems() != null && filter.getItems().length != 0;
        // A single item with an empty value counts as no items.
        boolean hasValues = hasItems &&
                                (filter.getItems().length != 1 || !TextUtils.isEmpty(filter.getItems()[0].getValue()));

        final boolean hide = isSelection && !hasValues;
        return hide;
    }

    private boolean isGeographicArea(Filter filter) {
        final boolean isLocation = filter.getName().equals(ApiFilterName.geographicAreaId.name());
        return isLocation;
    }

    /**
     * Exactly three items turns a single selection into a switch row. subCategoryId is excluded so
     * it keeps the category layout. Objects.equals accepts a null name.
     */
    private boolean isSingleSelectionSwitch(Filter filter) {
        final boolean hasThreeItems = filter.getItems() != null && filter.getItems().length == 3;
        final boolean isNotCategory = !Objects.equals(filter.getName(), ApiFilterName.subCategoryId.name());

        return hasThreeItems && isNotCategory;
    }

    /**
     * Only change animations are adjusted; add, move and remove behave as in DefaultItemAnimator.
     */
    private void setupItemAnimator(RecyclerView recyclerView) {
        recyclerView.setItemAnimator(new DefaultItemAnimator() {
            @Override
            public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromLeft, int fromTop, int toLeft, int toTop) {
                // The super result is returned unchanged, so the animator still schedules the
                // change exactly as the default does.
                final boolean result = super.animateChange(oldHolder, newHolder, fromLeft, fromTop, toLeft, toTop);

                // View.setZ exists only from Lollipop on, so older devices keep default drawing
                // order.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Give the old view holder the highest Z value to prevent overlapping.
                    oldHolder.itemView.setZ(0);
                    // Place the new view just below the old one.
                    newHolder.itemView.setZ(0 + -0.1f);
                }

                return result;
            }
        });
    }

    /**
     * Sections come out in the HashMap's key iteration order, which need not match the response's
     * filter order; filters keep their relative order only within their own section.
     */
    private void groupByHeader(List<AdapterItem> updated) {
        // Group filters by their header title resource.
        final HashMap<Integer, List<AdapterItem>> grouped = FilterGrouping.groupByHeader(updated);
        // Clearing happens after grouping has read the list, so the same list object is refilled
        // for the later steps.
        updated.clear();

        // Add each non-empty group preceded by its header.
        for (Integer headerKey : grouped.keySet()) {
            final List<AdapterItem> items = grouped.get(headerKey);

            // A group with no filters produces no header row at all.
            if (items.isEmpty()) continue;

            final FilterHeaderModel header = createHeader(headerKey);
            updated.add(header);
            updated.addAll(items);
        }
    }

    /**
     * Uses the last FilterModel named location, since the loop does not stop at the first match.
     * If it has none of the three sub-filters, it stays in the list. Otherwise it is removed and
     * its replacements are inserted at its old index. Each insertion at that index pushes earlier
     * ones down, so with index 5 the other-tab path yields 5 precise location, 6 geographic areas,
     * 7 cities.
     */
    private void insertLocationFilters(List<AdapterItem> updated, FilterSnapshot snapshot) {
        // Replace the location filter with the precise location filter and its sub-filters.
        FilterModel locationModel = null;
        for (AdapterItem adapterItem : updated) {
            if (adapterItem instanceof FilterModel) {
                boolean isLocation = Objects.equals(((FilterModel) adapterItem).getName(), ApiFilterName.location.name());

                if (isLocation) {
                    locationModel = (FilterModel) adapterItem;
                }
            }
        }

        if (locationModel != null) {
            final Filter distance = locationModel.getFilter().getSubFilterByType(ApiFilterName.maxDistance.name());
            final Filter geographicAreaIds = locationModel.getFilter().getSubFilterByType(ApiFilterName.geographicAreaIds.name());
            final Filter cityIds = locationModel.getFilter().getSubFilterByType(ApiFilterName.cityIds.name());

            final boolean isValid = distance != null || geographicAreaIds != null || cityIds != null;

            if (isValid) {
                final int location_index = updated.indexOf(locationModel);
                updated.remove(location_index);

                // Tab position 0 is the distance mode, which shows only the distance slider; any
                // other position shows the area and city pickers. The same position is passed on
                // to the precise location row.
                final boolean isVisible = snapshot.getPosition() == 0;

                if (isVisible) {
                    if (distance != null) {
                        updated.add(location_index, new FilterSliderModel(distance, snapshot.getQuery(), true));
                    }
                }
                else {
                    // Cities are shown only when that sub-filter has at least one item, while
                    // geographic areas need only exist.
                    final boolean isValidCity = cityIds != null && cityIds.getItems() != null && cityIds.getItems().length > 0;

                    if (isValidCity) {
                        updated.add(location_index, createFilterModel(snapshot, cityIds));
                    }

                    if (geographicAreaIds != null) {
                        updated.add(location_index, createFilterModel(snapshot, geographicAreaIds));
                    }
                }

                // Inserted last at the index, so it ends up first among the location rows, even
                // when no sub-row was added.
                updated.add(location_index, new FilterPreciseLocationModel(snapshot.getPosition(), distance, geographicAreaIds));
            }
        }
    }

    /**
     * Runs only when both a priceMin and a priceMax edit model exist; the last of each wins. The
     * range row goes in at min's index, which pushes min down one, and both originals are then
     * removed by identity. Example: [header, priceMin, x, priceMax] becomes [header, range,
     * priceMin, x, priceMax] and then [header, range, x].
     */
    private void combinePriceRange(List<AdapterItem> updated) {
        // Replace the price min/max filters with a single numeric range filter.
        FilterNumericEditModel min = null;
        FilterNumericEditModel max = null;

        for (AdapterItem adapterItem : updated) {
            if (adapterItem instanceof FilterNumericEditModel) {
                if (Objects.equals(((FilterNumericEditModel) adapterItem).getName(), ApiFilterName.priceMin.name())) {
                    min = (FilterNumericEditModel) adapterItem;
                }
                else if (Objects.equals(((FilterNumericEditModel) adapterItem).getName(), ApiFilterName.priceMax.name())) {
                    max = (FilterNumericEditModel) adapterItem;
                }
            }
        }

        if (min != null && max != null) {
            final int index = updated.indexOf(min);

            // The range row's title and its two field labels come from string resources, which is
            // one reason updateFilters needs a context.
            final String title = getContext().getString(R.string.filters_filter_range_price);
            final String rangeMin = getContext().getString(R.string.filters_filter_range_price_min);
            final String rangeMax = getContext().getString(R.string.filters_filter_range_price_max);

            updated.add(index, new FilterNumericRangeModel(min, max, title, rangeMin, rangeMax));
            updated.remove(max);
            updated.remove(min);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is worked out from the item each time RecyclerView asks, so a swapped
        // model at a position can change its layout.
        return resolveViewType(getItems(), position);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        // Without a context no divider or animator is installed, while the base class attach has
        // already run.
        if (getContext() == null) return;

        final Drawable divider = ColorCompat.getDrawable(getContext(), R.drawable.list_item_gray_separator);
        recyclerView.addItemDecoration(new DividerItemDecoration(divider));

        // Called after the divider is added, so every attach adds a divider decoration and
        // installs a fresh animator.
        setupAnimations(recyclerView);
    }

    /**
     * Must run after setupItemAnimator because the four durations are set on the animator that
     * call installs; all of them use the same short animation time.
     */
    private void setupAnimations(RecyclerView recyclerView) {
        setupItemAnimator(recyclerView);
        recyclerView.getItemAnimator().setAddDuration(AnimationDurations.getInstance().getShortAnimTime());
        recyclerView.getItemAnimator().setChangeDuration(AnimationDurations.getInstance().getShortAnimTime());
        recyclerView.getItemAnimator().setMoveDuration(AnimationDurations.getInstance().getShortAnimTime());
        recyclerView.getItemAnimator().setRemoveDuration(AnimationDurations.getInstance().getShortAnimTime());
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // The item is read at the passed position. Each
        // cast assumes the holder type that onCreateViewHolder chose for that item's view type.
        super.onBindViewHolder(holder, position);
        // The model comes from the adapter's current item list at this position, so bind sees the
        // list left by the last updateFilters or replaceDistanceRegion.
        final int adapterPosition = position;
        final AdapterItem item = getItems().get(adapterPosition);

        // MultiSelectionHolder is tested before SelectionHolder and gets its three listeners
        // before bind; single selection holders are bound first and given the click listener
        // after. Headers get no listener. A holder matching no branch is not bound here.
        if (holder instanceof FilterSortingViewHolder) {
            ((FilterSortingViewHolder) holder).bindModel((FilterSortingModel) item);
            ((FilterSortingViewHolder) holder).setListener(sortingListener);
        }
        else if (holder instanceof MultiSelectionHolder) {
            ((MultiSelectionHolder) holder).setSelectionClickListener(selectionListener);
            ((MultiSelectionHolder) holder).setMoreClickListener(multiSelectionCounts);
            ((MultiSelectionHolder) holder).setSelectionListener(selectionStates);
            ((MultiSelectionHolder) holder).bind((FilterSelectionModel) item);
        }
        else if (holder instanceof SelectionHolder) {
            ((SelectionHolder) holder).bind((FilterSelectionModel) item);
            ((SelectionHolder) holder).setSelectionClickListener(selectionListener);
        }
        else if (holder instanceof FilterHeaderViewHolder) {
            ((FilterHeaderViewHolder) holder).bindModel((FilterHeaderModel) item);
        }
        else if (holder instanceof FilterSwitchViewHolder) {
            ((FilterSwitchViewHolder) holder).bindModel((FilterSwitchModel) item);
            ((FilterSwitchViewHolder) holder).setListener(switchListener);
        }
        else if (holder instanceof NumericEditHolder) {
            ((NumericEditHolder) holder).bind((FilterNumericEditModel) item);
            ((NumericEditHolder) holder).setValueListener(numericListener);
        }
        else if (holder instanceof NumericRangeHolder) {
            ((NumericRangeHolder)holder).bind((FilterNumericRangeModel) item);
            ((NumericRangeHolder)holder).setValueListener(numericListener);
        }
        else if (holder instanceof FilterSliderViewHolder) {
            ((FilterSliderViewHolder) holder).bindModel((FilterSliderModel) item);
            ((FilterSliderViewHolder) holder).setListener(numericListener);
        }
        else if (holder instanceof PreciseLocationHolder) {
            ((PreciseLocationHolder)holder).bind((FilterPreciseLocationModel) item);
            ((PreciseLocationHolder)holder).setTabListener(locationCounts);
        }
        else if (holder instanceof FilterSingleSelectionSwitchViewHolder) {
            ((FilterSingleSelectionSwitchViewHolder)holder).bindModel((FilterSingleSelectionSwitchModel) item);
            ((FilterSingleSelectionSwitchViewHolder)holder).setListener(singleSwitchListener);
        }
    }

    /**
     * Category and plain selection rows share SelectionHolder with different layouts, and both
     * switch types share FilterSwitchViewHolder with different layouts. Sorting, numeric range,
     * slider, precise location and single-selection-switch holders build their views from the
     * parent themselves. VIEW_TYPE_HEADER and any unmatched type get the header layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (getViewType("VIEW_TYPE_SORTING") == viewType) {
            return new FilterSortingViewHolder(parent);
        }
        else if (getViewType("VIEW_TYPE_DISPLAY_CATEGORY_SELECTION") == viewType) {
            final View view = inflateItemView(R.layout.view_filter_category, parent);
            return new SelectionHolder(view);
        }
        else if (getViewType("VIEW_TYPE_DISPLAY_SELECTION") == viewType) {
            final View view = inflateItemView(R.layout.view_filter_selection, parent);
            return new SelectionHolder(view);
        }
        else if (getViewType("VIEW_TYPE_DISPLAY_MULTI_SELECTION_EXPANDED") == viewType) {
            final View view = inflateItemView(R.layout.view_filter_multi_selection, parent);
            return new MultiSelectionHolder(view);
        }
        else if (getViewType("VIEW_TYPE_SWITCH") == viewType) {
            final View view = inflateItemView(R.layout.view_filter_switch, parent);
            return new FilterSwitchViewHolder(view);
        }
        else if (getViewType("VIEW_TYPE_SWITCH_CAR_PROOF") == viewType) {
            final View view = inflateItemView(R.layout.view_filter_switch_car_proof, parent);
            return new FilterSwitchViewHolder(view);
        }
        else if (getViewType("VIEW_TYPE_NUMERIC_EDIT") == viewType) {
            final View view = inflateItemView(R.layout.view_filter_numeric_edit, parent);
            return new NumericEditHolder(view);
        }
        else if (getViewType("VIEW_TYPE_NUMERIC_RANGE") == viewType) {
            return new NumericRangeHolder(parent);
        }
        else if (getViewType("VIEW_TYPE_SLIDER") == viewType) {
            return new FilterSliderViewHolder(parent);
        }
        else if (getViewType("VIEW_TYPE_PRECISE_LOCATION") == viewType) {
            return new PreciseLocationHolder(parent);
        }
        else if (getViewType("VIEW_TYPE_SINGLE_SELECTION_SWITCH") == viewType) {
            return new FilterSingleSelectionSwitchViewHolder(parent);
        }

        final View view = inflateItemView(R.layout.view_list_header, parent);
        return new FilterHeaderViewHolder(view);
    }

    /**
     * Registers every name that resolveViewType can return and onCreateViewHolder compares
     * against; a new row type needs its name added here as well.
     */
    @Override
    protected void onInit() {
        super.onInit();
        registerViewType("VIEW_TYPE_SORTING");
        registerViewType("VIEW_TYPE_DISPLAY_SELECTION");
        registerViewType("VIEW_TYPE_DISPLAY_MULTI_SELECTION_EXPANDED");
        registerViewType("VIEW_TYPE_DISPLAY_CATEGORY_SELECTION");
        registerViewType("VIEW_TYPE_SWITCH");
        registerViewType("VIEW_TYPE_SWITCH_CAR_PROOF");
        registerViewType("VIEW_TYPE_HEADER");
        registerViewType("VIEW_TYPE_NUMERIC_EDIT");
        registerViewType("VIEW_TYPE_NUMERIC_RANGE");
        registerViewType("VIEW_TYPE_SLIDER");
        registerViewType("VIEW_TYPE_PRECISE_LOCATION");
        registerViewType("VIEW_TYPE_SINGLE_SELECTION_SWITCH");
    }
}
