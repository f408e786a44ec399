/*
 * Screen for choosing a location. A query under three characters shows saved history, plus
 * filter-derived entries when a filter is given, and a longer query fetches remote suggestions.
 * The search text lives in a persisted LocationPickerData, is restored into the box without firing
 * the text watcher, and then onQueryChanged draws the first list. Choosing an item, or pressing
 * the current-position button, records the choice, hands it to setResultWithIntent and closes.
 * With a Filter argument the toolbar shows its label and a back action, and choices go only to
 * history; without one, a chosen suggestion is also saved through LocationProvider.
 */
package app.locationpicker;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.autocomplete.LocationHistory;
import app.config.SearchService;
import app.location.LocationProvider;
import app.util3.ItemClickSupport;

import com.android.volley.VolleyError;
import com.belnono.data.api.SearchApi;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Filter;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.MobileLocationAutoCompleteSuggestion;
import com.belnono.features.location_picker.LocationPickerData;
import com.belnono.features.location_picker.models.HeaderModel;
import com.belnono.features.location_picker.models.LocationPickerModel;
import com.belnono.features.shared.services.location.LocationServiceModel;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.components.core.edit_text.DefaultEditText;
import com.dralavik.belnono.app.R;

import textinput.TextChangeEvent;

import java.util.ArrayList;
import java.util.List;

import keyboard.KeyboardUtils;

import tracking2.AnalyticsTracker;

import ui.base.BaseFragment;

public class LocationPickerFragment extends BaseFragment {

    private TextView errorMessageView;
    private TextView errorSubMessageView;
    private LocationPickerAdapter adapter;

    private void fetchSuggestions(String query) {
        SearchService.getInstance().searchLocations(
                getContext(), query, SearchApi.SearchMode.ALL, new DefaultCallback<MobileLocationAutoCompleteSuggestion[]>() {
                    @Override
                    public void success(MobileLocationAutoCompleteSuggestion[] suggestions) {
                        // Responses that arrive after the fragment has lost its context are
                        // ignored.
                        if (getContext() != null) {
                            super.success(suggestions);
                            // The captured query is compared with the current text so a stale
                            // reply is dropped. For example, a reply for "par" that arrives after
                            // the user typed "pari" is discarded.
                            if (!query.equals(getSearchText())) {
                                return;
                            }
                            List<AdapterItem> items = LocationPickerModel.fromFetchedResults(suggestions, getSearchText());
                            List<AdapterItem> displayedItems = new ArrayList<>();

                            // With a filter, filter entries come first; the "other" header and the
                            // remote results are added only when the remote list is non-empty. If
                            // both are empty, showItems shows the no-results message.
                            if (hasFilter()) {
                                displayedItems.addAll(LocationPickerModel.fromFilter(getFilterArg(), getSearchText()));
                                if (items.size() > 0) {
                                    displayedItems.add(HeaderModel.forOther());
                                    displayedItems.addAll(items);
                                }
                            } else {
                                displayedItems.addAll(items);
                            }
                            showItems(displayedItems);
                        }
                    }

                    @Override
                    public void failure(DefaultRequest request, VolleyError error) {
                        if (getContext() != null) {
                            // A failed request shows the same no-results message as an empty
                            // reply, with no sub message.
                            showNoResults(R.string.dialog_location_no_results, false);
                            super.failure(request, error);
                        }
                    }
                }
        );
    }

    private void onLocationSelected(MobileLocationAutoCompleteSuggestion suggestion) {
        Context context = getContext();
        if (getActivity() instanceof BaseActivity && context != null) {
            LocationServiceModel locationServiceModel = suggestion == null ? null : toLocationModel(suggestion);
            // With a filter, only history is updated, and nothing is recorded for a
            // current-position request.
            if (hasFilter()) {
                if (locationServiceModel != null) {
                    LocationHistory.getInstance().addLocation(getContext(), locationServiceModel);
                }
            } else if (suggestion != null) {
                LocationHistory.getInstance().addLocation(getContext(), locationServiceModel);
                LocationProvider.getInstance().saveLocation(getContext(), locationServiceModel);
                // The click is tracked under the ad details path whenever a screen argument
                // exists, whatever its value.
                if (getScreenArg() != null) {
                    AnalyticsTracker.trackClick(
                            Screens.adDetailsPath(),
                            Screens.Component.LocationButton
                    );
                }
            } else {
                // No suggestion means the current position was requested
                LocationProvider.getInstance().requestLocation(getActivity());
            }
            // The result is set in every branch; the model is null for a current-position request.
            setResultAndFinish(locationServiceModel);
            close();
        }
    }

    private LocationPickerData getPersistedData() {
        // Created lazily on first access; later calls return the stored instance under the same
        // key.
        if (!getPersistedVariables().containsKey("PERSISTED_DATA")) {
            getPersistedVariables().putSerializable("PERSISTED_DATA", new LocationPickerData());
        }
        return (LocationPickerData) getPersistedVariables().getSerializable("PERSISTED_DATA");
    }

    private Filter getFilterArg() {
        // Without ARG_FILTER this returns null, which is general mode.
        return requireArguments().containsKey("ARG_FILTER") ? (Filter) requireArguments().getSerializable("ARG_FILTER") : null;
    }

    private String getScreenArg() {
        return requireArguments().containsKey("ARG_SCREEN") ? requireArguments().getString("ARG_SCREEN") : null;
    }

    private LocationServiceModel toLocationModel(MobileLocationAutoCompleteSuggestion suggestion) {
        return LocationServiceModel.fromSuggestion(suggestion);
    }

    private String getSearchText() {
        return getPersistedData().getSearchTerm();
    }

    private List<AdapterItem> getFilterItems() {
        return LocationPickerModel.fromFilter(getFilterArg(), getSearchText());
    }

    private List<AdapterItem> getHistoryItems() {
        return LocationPickerModel.fromHistory(getSearchText());
    }

    private String getTitleText() {
        // getRequiredFilter is reached only when hasFilter is true.
        return hasFilter() ? getRequiredFilter().getLabel() : getString(R.string.dialog_location_title);
    }

    private void hideErrors() {
        errorMessageView.setVisibility(View.GONE);
        errorSubMessageView.setVisibility(View.GONE);
    }

    private void setupCurrentPositionButton(View view) {
        view.findViewById(R.id.fragment_location_picker_current_position)
                .setOnClickListener(button -> onCurrentPositionClick(button));
    }

    private void setupLocationList(View view) {
        RecyclerView recycler = view.findViewById(R.id.dialog_location_picker_recycler);
        adapter = new LocationPickerAdapter(unused -> onClearHistoryClick(unused), index -> onHistoryItemRemoved(index), index -> onItemSelected(index));
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(adapter);
        // Touching the list hides the keyboard, and returning false lets the touch continue to the
        // rows.
        ItemClickSupport
                .from(recycler)
                .setOnItemTouchListener((parent, position, child, event) -> onListTouch(parent, position, child, event));
    }

    private void setupSearchBox(View view) {
        DefaultEditText searchBox = view.findViewById(R.id.viewSearchBoxEdit);
        searchBox.addChangeListener(event -> onSearchTextChanged(event));

        // The keyboard opens on its own only in general mode.
        if (isGeneralMode()) {
            searchBox.requestFocusAndShowKeyboard();
        }

        // On first creation the term is null; an empty string keeps the length checks in
        // onQueryChanged and showItems working.
        if (getSearchText() == null) {
            saveSearchText("");
        }

        // Setting the text without the watcher avoids a save and query here, because onViewCreated
        // runs onQueryChanged itself afterwards.
        searchBox.setTextWithoutTextWatcher(getSearchText());
    }

    private boolean isGeneralMode() {
        return getFilterArg() == null;
    }

    private boolean hasFilter() {
        return getFilterArg() != null;
    }

    private void onCurrentPositionClick(View button) {
        onLocationSelected(null);

    }

    private void onClearHistoryClick(Void unused) {
        clearHistory();
    }

    private static boolean onListTouch(RecyclerView parent, int position, View child, MotionEvent event) {
        KeyboardUtils.hideKeyboard(parent.getContext(), parent);
        return false;
    }

    private void onSearchTextChanged(TextChangeEvent event) {
        String query = event.getValue();
        // Saved before querying, so the stale-reply check and showItems read the new text.
        saveSearchText(query);
        onQueryChanged(query);
    }

    private void scrollToTop() {
        adapter.getRecyclerView().smoothScrollToPosition(0);
    }

    public static LocationPickerFragment newInstance(String screen) {
        return newInstanceWithFilter(screen, null);
    }

    public static LocationPickerFragment newInstanceWithFilter(String screen, Filter filter) {
        LocationPickerFragment fragment = new LocationPickerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ARG_SCREEN", screen);
        if (filter != null) {
            bundle.putSerializable("ARG_FILTER", filter);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    private void clearHistory() {
        LocationHistory.getInstance().clearLocations(getContext());
        showHistoryItems();
    }

    private void onHistoryItemRemoved(Integer index) {
        // The index is a position in the adapter's current items, read before history is changed.
        LocationPickerModel item = (LocationPickerModel) adapter.getItems().get(index);
        LocationHistory.getInstance().removeLocation(getContext(), item.getHistoryKey());
        showHistoryItems();
    }

    private void onItemSelected(Integer itemIndex) {
        LocationPickerModel item = (LocationPickerModel) adapter.getItems().get(itemIndex);
        onLocationSelected(item.getSuggestion());
    }

    private void showHistoryItems() {
        List<AdapterItem> displayedItems = new ArrayList<>();
        // History entries come before filter entries here, the reverse of the remote-results
        // order.
        displayedItems.addAll(getHistoryItems());
        displayedItems.addAll(getFilterItems());
        showItems(displayedItems);
    }

    private void showItems(List<AdapterItem> items) {
        if (items.isEmpty()) {
            // 3 characters or more counts as a remote search with no hits; otherwise the history
            // message is shown.
            if (getSearchText().length() >= 3) {
                showNoResults(R.string.dialog_location_no_results, false);
            } else {
                showNoResults(R.string.dialog_location_history_no_results, true);
            }
            // The list is hidden so only the message shows.
            adapter.getRecyclerView().setVisibility(View.GONE);
        } else {
            hideErrors();
            adapter.getRecyclerView().setVisibility(View.VISIBLE);
            adapter.submitList(items);
            // Posting the scroll lets it run after the submitted list is laid out.
            adapter.getRecyclerView().post(() -> scrollToTop());
        }
    }

    private void onQueryChanged(String query) {
        // Three characters is the threshold: for example, "pa" shows history and "par" starts a
        // remote search.
        if (query.length() >= 3) {
            fetchSuggestions(query);
        } else {
            showHistoryItems();
        }
    }

    private Filter getRequiredFilter() {
        return (Filter) requireArguments().getSerializable("ARG_FILTER");
    }

    private void setResultAndFinish(LocationServiceModel model) {
        Intent intent = new Intent();
        intent.putExtra("LOCATION_PICKER_PARAM_LOCATION", model);
        // The model may be null, and it is stored under LOCATION_PICKER_PARAM_LOCATION.
        setResultWithIntent(10901, intent);
    }

    private void saveSearchText(String text) {
        getPersistedData().setSearchTerm(text);
    }

    private void showError(int messageId, String subMessage, boolean showSubMessage) {
        errorMessageView.setText(messageId);
        errorMessageView.setVisibility(View.VISIBLE);

        // The sub message appears only for the history case with a non-empty search text, and it
        // formats that text into the string.
        if (showSubMessage && !TextUtils.isEmpty(subMessage)) {
            errorSubMessageView.setText(getString(R.string.dialog_location_history_no_results_sub_text, subMessage));
            errorSubMessageView.setVisibility(View.VISIBLE);
        } else {
            errorSubMessageView.setVisibility(View.GONE);
        }
    }

    private void showNoResults(int textResId, boolean isHistory) {
        showError(textResId, getSearchText(), isHistory);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with the fragment's context instead of the inflater passed in.
        return LayoutInflater.from(getContext()).inflate(R.layout.fragment_location_auto_complete, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        getToolbarController().setTitle(getTitleText());
        // A filter screen offers back, and the general picker offers close.
        if (hasFilter()) {
            getToolbarController().useBackAction();
        } else {
            getToolbarController().useCloseAction();
        }

        errorMessageView = view.findViewById(R.id.dialog_location_picker_error_message);
        errorSubMessageView = view.findViewById(R.id.dialog_location_picker_error_sub_message);

        setupSearchBox(view);
        setupLocationList(view);
        setupCurrentPositionButton(view);

        // Draws the first list from the restored search text.
        onQueryChanged(getSearchText());
    }
}
