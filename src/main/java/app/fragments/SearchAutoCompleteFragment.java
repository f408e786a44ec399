/*
 * Lets the user type keywords, refetches autocomplete suggestions on each change, and turns a
 * chosen suggestion or the keyboard search action into a ListingSearchQuery. The query starts from
 * the fragment arguments or empty, then gains category, subcategory and sort criteria and is
 * recorded in SearchHistory. When the fragment was created with a query argument, the finished
 * query goes back to the caller as an activity result and the activity finishes; otherwise a
 * results screen opens in a new activity and this one closes. A filter fetch for saved searches
 * and a location picker launched for a result share the filterModel field, which decides whether
 * applySearch saves a location.
 */
package app.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.AutoCompleteSuggestion;
import com.belnono.data.objects.Category;
import com.belnono.data.objects.Filter;
import com.belnono.data.objects.FilterItem;
import com.belnono.data.objects.ListingSearchCriterion;
import com.belnono.data.objects.ListingSearchQuery;
import com.belnono.data.objects.SubCategory;
import com.belnono.data.responses.CategoryResponse;
import com.belnono.data.responses.FilterResponse;
import com.belnono.features.filters.utility.ApiFilterName;
import com.belnono.features.main.components.SearchBarView;
import com.belnono.features.main.models.FilterResponseModel;
import com.belnono.features.search.SortingController;
import com.belnono.features.search.fragments.SearchResultsFragment;
import com.belnono.features.shared.services.location.LocationServiceModel;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.components.other.custom_views.SelectLocationView;
import com.belnono.features.shared.ui.components.other.toolbar.StatusBar;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;

import app.autocomplete.SearchHistory;
import app.config.FilterManager;
import app.config.SearchService;
import app.fragments2.ActivityNavigator;
import app.location.LocationProvider;
import app.locationpicker.LocationPickerFragment;
import app.util3.PrefsUtils;
import ui.search.AutoCompleteAdapter;

import keyboard.KeyboardUtils;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import ui.base.BaseFragment;

public class SearchAutoCompleteFragment extends BaseFragment {

    private SearchBarView searchBar;
    private RecyclerView resultsList;
    private AutoCompleteAdapter adapter;
    private RelativeLayout emptyView;
    private TextView emptyText;
    private SelectLocationView locationView;

    /**
     * Query built up by this screen; it is non-null after onCreate because it defaults to an empty
     * query when the argument is absent or null.
     */
    private ListingSearchQuery searchQuery;
    /**
     * True only when the caller passed the saved-search flag; it makes onCreateView fetch filters
     * so filterModel and the location label get filled.
     */
    private boolean fromSavedSearch;
    /**
     * Set when the filter fetch succeeds and cleared after a location is picked; while null,
     * applySearch does not save a location.
     */
    private FilterResponseModel filterModel;

    public static SearchAutoCompleteFragment newInstance() {
        return new SearchAutoCompleteFragment();
    }

    /**
     * The mere presence of the query key later switches the screen into returning its query as a
     * result instead of opening results.
     */
    public static SearchAutoCompleteFragment newInstance(ListingSearchQuery query, boolean isSavedSearch) {
        SearchAutoCompleteFragment fragment = new SearchAutoCompleteFragment();
        Bundle args = new Bundle();
        args.putSerializable("ARGS_LISTING_SEARCH_QUERY", query);
        args.putSerializable("ARGS_FROM_SAVED_SEARCH", isSavedSearch);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Default so later code can call searchQuery without null checks; the branches below only
        // replace it.
        searchQuery = new ListingSearchQuery();
        if (getArguments() != null) {
            if (getArguments().containsKey("ARGS_LISTING_SEARCH_QUERY")) {
                final Serializable serializable = getArguments().getSerializable("ARGS_LISTING_SEARCH_QUERY");
                if (serializable != null) {
                    searchQuery = (ListingSearchQuery)serializable;
                } else {
                    searchQuery = new ListingSearchQuery();
                }
            }

            if (getArguments().containsKey("ARGS_FROM_SAVED_SEARCH")) {
                fromSavedSearch = getArguments().getBoolean("ARGS_FROM_SAVED_SEARCH", false);
            }

        }

        // Keeps the soft keyboard shown and resizes the window around it, since the screen is
        // built around the keywords field.
        if (getActivity() != null && getActivity().getWindow() != null) {
            getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_auto_complete_fullscreen, container, false);
        searchBar = view.findViewById(R.id.searchbar_linear_bar);
        resultsList = view.findViewById(R.id.searchbar_recycler);
        emptyView = view.findViewById(R.id.searchbar_empty_list);
        emptyText = view.findViewById(R.id.searchbar_empty_list_text);
        locationView = view.findViewById(R.id.searchbar_select_location_view);
        locationView.setLifecycleOwner(this);
        locationView.setOnClickListener(this::onLocationClicked);
        searchBar.setStyle(SearchAutoCompleteFragment.class);
        searchBar.setLeadingButtonOnClickListener(this::onBackClicked);

        adapter = new AutoCompleteAdapter();
        resultsList.setAdapter(adapter);
        resultsList.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter.setSuggestionClickListener(this::onSuggestionSelected);
        adapter.setHistoryClearedListener(this::onListRefreshed);
        // The text is set before the watcher is attached, so pre-filling does not trigger a fetch;
        // the explicit fetch below loads the first suggestions instead.
        searchBar.setKeywords(searchQuery.getKeywords());
        searchBar.getKeywordsField().addTextChangedListener(keywordsWatcher);
        searchBar.getKeywordsField().setOnEditorActionListener(this::onEditorAction);

        if (fromSavedSearch) {
            fetchFilters(searchQuery);
        }

        locationView.setGtmScreenName(Screens.searchResultsPath(searchQuery));

        // Keywords may be null here; fetchAutoCompleteSuggestions treats null as an empty term.
        fetchAutoCompleteSuggestions(searchQuery.getKeywords());

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        showKeyboard();

        new StatusBar(getActivity()).setStatusBarColor(getColorCompat(R.color.blue_default));

        // Moves the cursor after any pre-filled text so typing appends to it.
        searchBar.getKeywordsField().setSelection(searchBar.getKeywordsField().getText().length());
    }

    /**
     * Runs when the adapter clears its history; the context check avoids getString on a detached
     * fragment.
     */
    private void onListRefreshed() {
        if (getContext() == null) return;

        updateEmptyView();
    }

    /**
     * Example: no items with search term "bike" shows the empty view with the formatted message
     * containing "bike"; no items with an empty term shows the empty view with blank text; any
     * items hide it.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() == 0) {
            if (!TextUtils.isEmpty(adapter.getSearchTerm())) {
                emptyText.setText(getString(R.string.search_auto_complete_empty_sub_text, adapter.getSearchTerm()));
            } else {
                emptyText.setText("");
            }
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    /**
     * A suggestion with a group id is treated as a subcategory: the group id becomes the category
     * and its category id the subcategory. Without a group id the category id is the category and
     * any existing subcategory criterion is removed. Example: group "5", category "42" applies
     * category 5 and subcategory 42; if both are null, applyCategory clears both criteria.
     */
    private void onSuggestionSelected(final AutoCompleteSuggestion suggestion) {
        String categoryId = null;
        if (suggestion.getGroupId() != null) {
            categoryId = suggestion.getGroupId();
        } else {
            categoryId = suggestion.getCategoryId();
        }

        String subCategoryId = null;

        if (suggestion.getGroupId() != null) {
            subCategoryId = suggestion.getCategoryId();
        }

        applyCategory(categoryId);

        if (subCategoryId != null) {
            applySubCategory(subCategoryId);
        } else {
            removeSubCategoryCriterion();
        }

        // The suggestion text, not the field text, becomes the keywords.
        applySearch(suggestion.getSuggestion());

    }

    private void onBackClicked(View view) {
        if (getActivity() != null && !getActivity().isFinishing()) {
            getActivity().finish();
        }
    }

    private void onLocationClicked(View view) {
        LocationPickerFragment fragment = LocationPickerFragment.newInstance(Screens.searchResultsPath(searchQuery));
        Intent intent = DefaultActivity.newIntent(getContext(), fragment);
        ActivityNavigator.startActivityForResultFromFragment(this,getActivity(), intent, 10900, Animations.TransitionType.SlideInBottom, Animations.TransitionType.SlideInBottom);
    }

    /**
     * Only the IME search action is consumed; passing null makes applySearch read the current
     * field text.
     */
    private boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            applySearch(null);
            return true;
        }
        return false;
    }

    private TextWatcher keywordsWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            // The adapter keeps the term for the empty-view message, and suggestions are refetched
            // on every keystroke.
            adapter.setSearchTerm(String.valueOf(charSequence));
            fetchAutoCompleteSuggestions(String.valueOf(charSequence));
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    private void fetchAutoCompleteSuggestions(@Nullable final String searchTerm) {
        if (getContext() == null) return;

        String _searchTerm = searchTerm;
        if (_searchTerm == null) _searchTerm = "";

        String categoryId = null;

        // Suggestions are narrowed to the applied category, but only when its criterion has a
        // non-empty value.
        final ListingSearchCriterion categoryCriterion = searchQuery.getCriterion(ApiFilterName.categoryId.name());
        if (categoryCriterion != null && categoryCriterion.getValue() != null && categoryCriterion.getValue().length() > 0) {
            categoryId = categoryCriterion.getValue();
        }

        // The flag is true only for terms of three or more characters: "bi" passes false, "bik"
        // passes true.
        SearchService.getInstance().fetchAutoCompleteSuggestions(getContext(), _searchTerm, categoryId, _searchTerm.length() >= 3, new DefaultCallback<List<AutoCompleteSuggestion>>() {
            @Override
            public void success(List<AutoCompleteSuggestion> response) {
                // The response may arrive after the fragment is detached; it is then dropped.
                if (getContext() == null) return;

                adapter.setSuggestions(response);
                adapter.notifyDataSetChanged();

                updateEmptyView();
            }
        });
    }

    /**
     * Category list comes from JSON cached in shared preferences; if it parses to null, a non-null
     * id leaves the query unchanged.
     */
    private void applyCategory(String categoryId) {
        String jsonCategories = PrefsUtils.getString(getContext(), "BelnoNoSharedPreferences", "Categories", "");
        Filter categories = new Gson().fromJson(jsonCategories, Filter.class);

        if(categoryId != null) {
            if (categories == null) return;
            // Matching ignores case and stops at the first match; if nothing matches, any existing
            // category criterion stays as it was.
            for(FilterItem category : categories.getItems()) {

                if(category != null && category.getValue() != null) {
                    if(category.getValue().equalsIgnoreCase(categoryId)) {
                        addCategoryCriterion(category);
                        break;
                    }
                }
            }
        } else {
            // A null id clears both the category and the subcategory criteria.
            removeCategoryCriterion();
            removeSubCategoryCriterion();
        }
    }

    /**
     * Scans each category's subcategories for one whose numeric id, as a string, equals
     * subCategoryId; id 0 is skipped and the first match ends the search. If the cache is missing
     * or nothing matches, the query is left unchanged.
     */
    private void applySubCategory(String subCategoryId) {
        String jsonSubCategories = PrefsUtils.getString(getContext(), "BelnoNoSharedPreferences", "SubCategories", "");
        CategoryResponse subCategories = new Gson().fromJson(jsonSubCategories, CategoryResponse.class);

        if(subCategoryId != null) {
            if (subCategories == null) return;
            for(Category category : subCategories.getCategories()) {

                if(category != null && category.getSubCategories() != null && !category.getSubCategories().isEmpty()) {
                    for(SubCategory s : category.getSubCategories()) {
                        if(s != null) {
                            if(s.getCategoryId() != 0) {
                                if(subCategoryId.equals(String.valueOf(s.getCategoryId()))) {
                                    addSubCategoryCriterion(s);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private void addCategoryCriterion(FilterItem category) {
        // The criterion value is the item's value; label and icon are copied so the criterion can
        // be displayed.
        ListingSearchCriterion categoryCriteria = new ListingSearchCriterion(ApiFilterName.categoryId.name(), category.getValue());
        categoryCriteria.setLabel(category.getLabel());
        categoryCriteria.setIcon(category.getIconName());
        searchQuery.addCriterion(categoryCriteria);
    }

    private void removeCategoryCriterion() {
        if(searchQuery.contains(ApiFilterName.categoryId.name())) {
            searchQuery.removeCriterion(ApiFilterName.categoryId.name());
        }
    }

    private void addSubCategoryCriterion(SubCategory subCategory) {
        // The numeric subcategory id is stored as its string form, matching how applySubCategory
        // compared it.
        ListingSearchCriterion subCategoryCriteria = new ListingSearchCriterion(ApiFilterName.subCategoryId.name(), String.valueOf(subCategory.getCategoryId()));
        subCategoryCriteria.setLabel(subCategory.getCategoryTitle());
        subCategoryCriteria.setIcon(subCategory.getCategoryIcon());
        searchQuery.addCriterion(subCategoryCriteria);
    }

    private void removeSubCategoryCriterion() {
        if(searchQuery.contains(ApiFilterName.subCategoryId.name())) {
            searchQuery.removeCriterion(ApiFilterName.subCategoryId.name());
        }
    }

    private void applySearch(String keywords) {
        // Order matters below: keywords are set first, then location and sort criteria, and the
        // history entry reads the criteria just applied.
        searchQuery.setKeywords(keywords != null ? keywords : searchBar.getKeywordsField().getText().toString());

        if (hasLocationSelected()) {
            saveLocation();
        }

        // The sort saved by SortingController is added to every search made from this screen.
        String currentSortBy = SortingController.getSavedSortBy();
        final ListingSearchCriterion sortByCriterion = new ListingSearchCriterion();
        sortByCriterion.setName(ApiFilterName.sortBy.name());
        sortByCriterion.setValue(currentSortBy);
        searchQuery.addCriterion(sortByCriterion);


        String currentSortDirection = SortingController.getSavedSortDirection();
        final ListingSearchCriterion sortDirectionCriterion = new ListingSearchCriterion();
        sortDirectionCriterion.setName(ApiFilterName.sortDirection.name());
        // Distance sorting is forced ascending and date sorting descending, comparing with
        // lower-case enum names; other sorts keep the saved direction. Example: saved sort
        // "distance" with saved direction DESC still sends ASC.
        if (Objects.equals(SortingController.SortBy.DISTANCE.name().toLowerCase(), currentSortBy)) {
            sortDirectionCriterion.setValue(SortingController.SortDirection.ASC.name());
        } else if (Objects.equals(SortingController.SortBy.DATE.name().toLowerCase(), currentSortBy)) {
            sortDirectionCriterion.setValue(SortingController.SortDirection.DESC.name());
        } else {
            sortDirectionCriterion.setValue(currentSortDirection);
        }
        searchQuery.addCriterion(sortDirectionCriterion);

        SearchHistory searchHistory = SearchHistory.getInstance(getContext());

        String keywordsStr = searchQuery.getKeywords();
        String categoryId = null;
        String categoryName = null;
        String groupId = null;
        String group = null;

        final ListingSearchCriterion categoryCriterion = searchQuery.getCriterion(ApiFilterName.categoryId.name());
        if (categoryCriterion != null && categoryCriterion.getValue() != null && categoryCriterion.getValue().length() > 0) {
            categoryId = categoryCriterion.getValue();
            categoryName = categoryCriterion.getLabel();
        }

        final ListingSearchCriterion subCategoryCriterion = searchQuery.getCriterion(ApiFilterName.subCategoryId.name());
        if (subCategoryCriterion != null && subCategoryCriterion.getValue() != null && subCategoryCriterion.getValue().length() > 0) {
            groupId = subCategoryCriterion.getValue();
            group = subCategoryCriterion.getLabel();
        }

        // Records keywords with category and subcategory ids and labels; any of these may be null
        // when the matching criterion is absent or empty.
        searchHistory.addSuggestion(keywordsStr, categoryId, categoryName, groupId, group);

        if (getActivity() != null) {
            // With a query argument the screen acts as an editor for the caller's query, returned
            // as result code 2; otherwise results open in a new activity and this one closes,
            // without animation when the host is a BaseActivity.
            if (hasSearchQueryArgument()) {
                setResultQuery();
                getActivity().finish();
            } else {
                SearchResultsFragment fragment = SearchResultsFragment.newInstance(searchQuery);
                Intent intent = DefaultActivity.newIntent(getContext(), fragment);
                ActivityNavigator.startActivity(getActivity(), intent, Animations.TransitionType.FadeIn, Animations.TransitionType.SlideInRight);
                if(getActivity() instanceof BaseActivity) {
                    ((BaseActivity)getActivity()).finishWithoutAnimation();
                }
            }
        }

    }

    public void showKeyboard() {
        KeyboardUtils.showKeyboard(getContext(), searchBar.getKeywordsField());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10900 matches the request code used in onLocationClicked; the picker reports a chosen
        // location with result code 10901 and the location extra.
        if (requestCode  == 10900 && resultCode == 10901) {
            if (data.getExtras().containsKey("LOCATION_PICKER_PARAM_LOCATION")) {
                onLocationPicked();
            }
        }
    }

    /**
     * Clears filterModel so a later applySearch does not save the location from the earlier filter
     * fetch; in editor mode the result query is refreshed right away.
     */
    private void onLocationPicked() {
        if (searchQuery != null && locationView != null) {
            clearFilterModel();
            if (hasSearchQueryArgument()) {
                setResultQuery();
            }
        }
    }

    private void saveLocation() {
        // Only called after hasLocationSelected returned true, so filterModel and its selected
        // location item are non-null here.
        LocationServiceModel location = LocationServiceModel.fromFilterItem(filterModel.getLocationSelectedFilterItem());
        LocationProvider.getInstance().saveLocation(getContext(), location);
    }

    private boolean hasLocationSelected() {
        return filterModel != null && filterModel.getLocationSelectedFilterItem() != null;
    }

    private void setResultQuery() {
        // A finishing activity gets no new result, so an earlier result stays in place.
        if (getActivity() != null && !getActivity().isFinishing()) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("LISTING_SEARCH_QUERY", searchQuery);
            // The caller reads result code 2 and the "LISTING_SEARCH_QUERY" extra to get the
            // edited query.
            getActivity().setResult(2, returnIntent);
        }
    }

    private boolean hasSearchQueryArgument() {
        return getArguments() != null && getArguments().containsKey("ARGS_LISTING_SEARCH_QUERY");
    }

    private void clearFilterModel() {
        filterModel = null;
    }


    /**
     * Used only for saved searches; on success it builds filterModel from the response and shows
     * its selected location in the location view.
     */
    private void fetchFilters(ListingSearchQuery query) {
        FilterManager.getInstance().getAllFilters(getContext(), query, new DefaultCallback<FilterResponse>() {
            @Override
            public void success(FilterResponse response) {
                super.success(response);
                filterModel = FilterResponseModel.fromFilterResponse(response);

                locationView.setLocationLabel(filterModel.getLocationSelectedFilterItem());
            }
        });
    }
}
