/*
 * Handles a postal code field that looks up matching cities and stores the chosen city in a
 * ListingCreationUpdateInfo. setupZipInput wires text, focus and click listeners and creates the
 * suggestion adapter, so it must run after init and before any search. Typing three or more
 * characters calls searchCities. searchCities asks CityFacade for cities and, in the callback,
 * applies the first city or the member's own city. When several cities match, it shows a dropdown
 * that calls applyCity. lastZip is shared state that lets repeated searches for the same text be
 * skipped while typing; clearCity resets it.
 */
package com.belnono.features.advertise.shared.components;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.CityInfo;
import com.belnono.data.objects.ListingCreationUpdateInfo;
import com.belnono.data.objects.Member;
import com.belnono.data.responses.CityListResponse;
import com.belnono.features.shared.ui.components.other.extensions.TextInputLayout;
import com.dralavik.belnono.app.R;

import errorhandling.ApiErrorHandler;
import errorhandling.TransactionCallback;

import base.BaseTabLayout;

import validation.InputValidator;

import app.ui.TextChecks;

import app.config.CityFacade;

import java.util.ArrayList;
import java.util.List;

public class AdvertiseLocationView extends BaseTabLayout {


    private TextInputLayout zipLayout;
    private LocationAutoCompleteTextView zipInput;
    private TextView cityText;
    private ArrayAdapter<String> suggestionAdapter;
    /**
     * Text of the last search started. Only searches with preventDuplicateSearches compare against
     * it, and clearCity resets it to null.
     */
    private String lastZip;

    public AdvertiseLocationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * preventDuplicateSearches marks a search from typing: it skips repeats, applies the first
     * city and opens the dropdown. Without it, this is a refresh: setZipIfEqualSearch then decides
     * between applying the first city and only preselecting the member's city.
     */
    private void searchCities(FragmentManager fragmentManager, ListingCreationUpdateInfo advertisePublishInfo,
                              String zipCodeText, boolean preventDuplicateSearches, boolean setZipIfEqualSearch) {

        if (preventDuplicateSearches && lastZip != null && lastZip.equals(zipCodeText)) {
            return;
        }

        // Recorded before the request so that a second identical keystroke arriving before the
        // response is already skipped.
        lastZip = zipCodeText;

        // An empty text clears the city. clearCity also nulls lastZip, so the next non-empty
        // search always runs.
        if (zipCodeText.isEmpty()) {
            clearCity(advertisePublishInfo);
            return;
        }

        // Uses suggestionAdapter, which exists only after setupZipInput, so no search may start
        // before that.
        clearSuggestions();

        CityFacade.getInstance().getCity(getContext(), zipCodeText,
                new TransactionCallback<CityListResponse>(new ApiErrorHandler(getContext(),
                        fragmentManager), getActivity(), true) {

                    // Runs on every completion. Any result other than Success wipes the stored
                    // city and the dropdown, so no city from an older zip survives a failed
                    // lookup.
                    @Override
                    public void finish() {

                        //Failsafe
                        if (isAttachedToWindow() == false) {
                            return;
                        }

                        if (getResultType() != DefaultCallback.ResultType.Success) {
                            clearCity(advertisePublishInfo);
                            clearSuggestions();
                        }
                    }

                    @Override
                    public void success(CityListResponse response) {

                        //Failsafe
                        if (isAttachedToWindow() == false) {
                            return;
                        }

                        // A null response, a null city array or an empty city array leaves the
                        // stored city as it is. Only the suggestions cleared before the request
                        // are gone.
                        if (hasCities(response)) {

                            //The user is currently typing,
                            if (preventDuplicateSearches) {
                                applyZipResponse(advertisePublishInfo, response, zipCodeText);
                            } else {

                                if (setZipIfEqualSearch) {
                                    applyZipResponse(advertisePublishInfo, response, zipCodeText);
                                } else {
                                    // A plain refresh only fills an empty city field, so a city
                                    // already shown is never replaced by the member's city.
                                    if (hasCityText() == false) {
                                        preselectCityFromMember(advertisePublishInfo, response.getCities());
                                    }
                                }
                            }

                            // A single match is applied without a dropdown. Two or more become
                            // suggestions. For example, three cities for zip "1000" show three
                            // entries, and the first is already applied while typing.
                            if (response.getCities().length > 1) {
                                showCitySuggestions(response.getCities(), advertisePublishInfo);
                            }

                            if (preventDuplicateSearches) {
                                zipInput.showDropDown();
                            }
                        }

                        // The base callback runs only after the local handling, including when the
                        // view was still attached but no cities came back.
                        super.success(response);
                    }
                });
    }

    private void onZipTextChanged(FragmentManager fragmentManager,
                                  ListingCreationUpdateInfo advertisePublishInfo,
                                  String textChangedTo) {


        //Failsafe
        if (isAttachedToWindow() == false) {
            return;
        }

        // Measures the untrimmed text, but searches the trimmed text. For example, "12 " passes
        // the length check and searches "12", while "12" alone clears the city.
        if(zipInput.getText().length() >= 3) {

            final String textTrimmed = zipInput.getText().toString().trim();

            searchCities(fragmentManager, advertisePublishInfo, textTrimmed, true, false);
        } else {
            // Short input clears the city and resets lastZip, so retyping the same zip searches
            // again.
            clearCity(advertisePublishInfo);
        }
    }

    private void onZipFocusChanged(View.OnFocusChangeListener providedListener, View view, boolean hasFocus) {

        //Failsafe
        if (isAttachedToWindow() == false) {
            return;
        }

        if (hasFocus) {
            zipInput.showDropDown();
        }

        // Forwards to the focus listener that was installed before setupZipInput, keeping that
        // behaviour alongside opening the dropdown.
        if (providedListener != null) {
            providedListener.onFocusChange(view, hasFocus);
        }

    }

    private void onZipClicked(View view) {
        if (isAttachedToWindow() == false) {
            return;
        }

        zipInput.showDropDown();
    }

    private void onCitySelected(ListingCreationUpdateInfo advertisePublishInfo, CityInfo[] cities, AdapterView<?> adapterView, View view, int position, long id) {

        //Failsafe
        if (isAttachedToWindow() == false) {
            return;
        }

        // position indexes the same cities array that showCitySuggestions turned into labels, in
        // the same order.
        CityInfo selectedCity = cities[position];

        // Only the city changes here; the stored zip code stays as it was.
        applyCity(advertisePublishInfo, selectedCity);

    }

    private void showCitySuggestions(CityInfo[] cities, ListingCreationUpdateInfo advertisePublishInfo) {

        List<String> suggestions = new ArrayList<>();

        for (CityInfo city : cities) {
            // Labels use the stored zip code, not the typed text. For example, zip "1000" with
            // cities A and B gives "1000 A" and "1000 B".
            suggestions.add(advertisePublishInfo.getZipCode() + " " + city.getName());
        }

        // A fresh adapter replaces the previous suggestions on each result.
        suggestionAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_dropdown_item, suggestions);

        zipInput.setAdapter(suggestionAdapter);

        suggestionAdapter.notifyDataSetChanged();

        // The listener holds this cities array, so a selection always maps to the result that
        // built the labels.
        zipInput.setOnItemClickListener((adapterView, view, position, id) ->
                onCitySelected(advertisePublishInfo, cities, adapterView, view, position, id));

    }

    private boolean hasCities(CityListResponse response) {

        // True only for a non-null response with at least one city.
        return (response != null &&
                response.getCities() != null &&
                response.getCities().length != 0);
    }

    private void clearSuggestions() {
        suggestionAdapter.clear();
        zipInput.dismissDropDown();
        // Removing the listener keeps a click from applying a city from an older result.
        zipInput.setOnItemClickListener(null);

    }

    /**
     * Clears the city from both the info object and the screen, and forgets lastZip so the same
     * zip can be searched again.
     */
    private void clearCity(ListingCreationUpdateInfo advertisePublishInfo) {
        advertisePublishInfo.setCity(null);
        advertisePublishInfo.setCityId(null);
        cityText.setText(null);
        lastZip = null;
    }

    private void applyCity(ListingCreationUpdateInfo advertisePublishInfo, CityInfo city) {

        cityText.setText(city.getName());

        advertisePublishInfo.setCity(city);
        advertisePublishInfo.setCityId(city.getId());
    }

    /**
     * Does nothing without a member, without cities or when the member has no city id. Otherwise
     * it applies the first city whose name equals the member's city name.
     */
    private void preselectCityFromMember(ListingCreationUpdateInfo advertisePublishInfo, CityInfo[] cities) {

        Member member = Member.getMember(getContext());

        if (member == null ||
                cities == null ||
                TextUtils.isEmpty(member.getCityId())) {
            return;
        }

        CityInfo memberCity = CityInfo.Companion.fromMember(member);

        for (CityInfo city : cities) {
            if (city.getName().equals(memberCity.getName())) {
                applyCity(advertisePublishInfo, city);
                return;
            }
        }
    }

    private void applyZipResponse(ListingCreationUpdateInfo advertisePublishInfo,
                                  CityListResponse response, String zipCodeText) {

        // Callers only reach this after hasCities succeeded, so index 0 exists.
        CityInfo city = response.getCities()[0];

        advertisePublishInfo.setZipCode(zipCodeText);

        applyCity(advertisePublishInfo, city);

        // Validation here never marks errors. It only clears an error that an earlier check left
        // once the stored zip is valid.
        if (validateZip(advertisePublishInfo, false)) {
            zipLayout.setError(null);
        }
    }

    public void setupZipInput(FragmentManager fragmentManager, ListingCreationUpdateInfo advertisePublishInfo) {

        suggestionAdapter = new ArrayAdapter<>(getContext(), R.layout.simple_dropdown_item, new ArrayList<>());

        zipInput.setAdapter(suggestionAdapter);
        // Threshold 3 matches the three-character rule in onZipTextChanged.
        zipInput.setThreshold(3);
        zipInput.setLimit(10);

        zipInput.setOnTextChangedListener((textChangedTo) ->
                onZipTextChanged(fragmentManager, advertisePublishInfo, textChangedTo));

        // Captured before it is replaced, so onZipFocusChanged can still call it.
        View.OnFocusChangeListener providedListener = zipInput.getOnFocusChangeListener();

        zipInput.setOnFocusChangeListener((view, hasFocus) -> onZipFocusChanged(providedListener, view, hasFocus));

        zipInput.setOnClickListener(this::onZipClicked);

        // Runs last because refresh may search, and searching needs the adapter created above.
        refresh(fragmentManager, advertisePublishInfo);

    }

    public boolean hasZipText() {

        return TextUtils.isEmpty(zipInput.getText()) == false;

    }

    public boolean hasCityText() {

        return TextUtils.isEmpty(cityText.getText()) == false;

    }

    /**
     * Checks the stored zip, not the field text. An empty value gets the required message and a
     * badly formatted one gets the format message. A valid zip leaves any existing error in place,
     * and markErrors false only computes the result. The hint is updated in every case.
     */
    public boolean validateZip(ListingCreationUpdateInfo advertisePublishInfo, boolean markErrors) {
        boolean validZip = true;

        if (TextUtils.isEmpty(advertisePublishInfo.getZipCode())) {
            validZip = false;

            if (markErrors) {
                zipLayout.setError(getResources().getString(R.string.post_an_ad_error_required,
                        getResources().getString(R.string.post_an_ad_step_2_error_postal_code)));
            }
        } else if (InputValidator.isInvalidPostalCode(advertisePublishInfo.getZipCode())) {

            validZip = false;

            if (markErrors) {
                zipLayout.setError(getResources().getString(R.string.post_an_ad_step_2_error_format_postal_code));
            }
        }

        zipInput.updateHint();

        return validZip;
    }

    public void setZipProgrammatically(String zipCodeText, CityInfo city) {

        zipInput.setTextProgrammatically(zipCodeText);

        // A null city keeps the current city text.
        if (city != null) {
            cityText.setText(city.getName());
        }
    }

    public void refresh(FragmentManager fragmentManager, ListingCreationUpdateInfo advertisePublishInfo) {
        refreshWithOptions(fragmentManager, advertisePublishInfo, false);
    }

    public void refreshWithOptions(FragmentManager fragmentManager,
                                   ListingCreationUpdateInfo advertisePublishInfo,
                                   boolean setZipIfEqualSearch) {

        // Returns silently when the context, info or fragment manager is missing.
        if (getContext() == null || advertisePublishInfo == null || fragmentManager == null) {
            return;
        }

        CityInfo city = advertisePublishInfo.getCity();
        String zipCode = advertisePublishInfo.getZipCode();

        zipInput.setTextProgrammatically(zipCode);

        if (TextUtils.isEmpty(zipCode) == false) {
            // Refresh searches never skip repeats, so the stored zip is always looked up again.
            // The result arrives later than the city text set below.
            searchCities(fragmentManager, advertisePublishInfo, zipCode.trim(), false, setZipIfEqualSearch);
        }

        // A whitespace-only zip such as "  " passes the empty check above and searches "", which
        // clears the city. isBlank then clears it again here.
        if (TextChecks.isBlank(zipCode)) {
            clearCity(advertisePublishInfo);
        } else if (city != null) {
            cityText.setText(city.getName());
        }
    }


    /**
     * Inflates the layout and caches the city text, zip input and zip layout that every other
     * method reads.
     */
    @Override
    public void init(AttributeSet attrs) {

        inflate(getContext(), R.layout.view_advertise_location, this);

        cityText = findViewById(R.id.post_an_ad_postal_code_city);
        zipInput = findViewById(R.id.post_an_ad_postal_code);
        zipLayout = findViewById(R.id.post_an_ad_postal_code_layout);
    }

}
