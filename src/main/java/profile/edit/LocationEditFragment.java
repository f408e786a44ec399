/*
 * Edits the member's address, postal code, city, two phone numbers with notes, and website. The
 * postal code drives the city picker: typing at least three characters triggers a lookup through
 * CityFacade. The lookup fills both the picker and the cities array, which the save action indexes
 * by the selected position. Each phone note field follows its phone field and is enabled only
 * while that field has text. A save click validates, builds a MemberLocationInfo and sends it
 * through updateLocation; success leads to confirmUpdateListings, and the updateListings override
 * sends a second request before finishWithSuccess.
 */
package profile.edit;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.belnono.data.objects.CityInfo;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.MemberLocationInfo;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.CityListResponse;
import com.belnono.data.responses.MessageResponse;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.components.other.fields.FieldList;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.dralavik.belnono.app.R;

import app.util2.ErrorUtils;
import app.config.CityFacade;
import app.config.CommunicationPreferencesService;
import validation.InputValidator;
import validation.PhoneValidator;
import shared.notify.ToastManager;
import errorhandling.ApiErrorHandler;
import errorhandling.ApiCallback;
import errorhandling.TransactionCallback;
import tracking2.AnalyticsTracker;

import java.util.ArrayList;
import java.util.List;

public class LocationEditFragment extends ProfileEditFragment {

    private FieldText addressField;
    private FieldText postalCodeField;
    private FieldList cityField;
    private FieldText phone1Field;
    private FieldText phone1NoteField;
    private FieldText phone2Field;
    private FieldText phone2NoteField;
    private FieldText websiteField;
    /**
     * Holds the trimmed text of the last lookup, or the empty string after an empty one, and lets
     * searchCities skip repeats. It is null until the first search.
     */
    private String lastSearchedPostalCode;
    /**
     * Runs parallel to the picker's names, so position i in cityField is cities[i]. It is null
     * when the picker shows only the stored city name or the blank entry, and the save action then
     * sends no city id.
     */
    private CityInfo[] cities;

    /**
     * Follows the same request pattern as the identification screen: loading is shown here and
     * hidden in finish, the first error message is toasted on failure, and the returned member is
     * passed on to confirmUpdateListings.
     */
    private void updateLocation(MemberLocationInfo memberLocationInfo) {
        showLoading();

        ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getChildFragmentManager());

        CommunicationPreferencesService.getInstance().updateMemberLocationInfo(getContext(), memberLocationInfo,
                new ApiCallback<Member>(errorHandler) {
            @Override
            public void failure(DefaultRequest request, VolleyError volleyError) {
                // finish comes before the context check so the loading state clears even when the
                // fragment is detached.
                finish();
                if (getContext() == null)
                    return;

                String error = ErrorUtils.getErrorMessages(getContext(), volleyError).get(0);
                ToastManager.getInstance().postError(error);
            }

            @Override
            public void finish() {
                hideLoading();
            }

            @Override
            public void success(Member member) {
                super.success(member);
                confirmUpdateListings(member);
            }
        });
    }

    /**
     * The length is measured on the untrimmed text, and the search uses the trimmed text. Typing
     * "H2X" searches "H2X", while "H2" clears the picker. With skipRepeat true, the same trimmed
     * code arriving again sends no request.
     */
    private FieldText.TextCallback postalCodeListener = new FieldText.TextCallback() {
        @Override
        public void onTextChanged(String text) {
            if (postalCodeField.getEditText().length() >= 3)
                searchCities(postalCodeField.getEditText().trim(), true);
            else
                clearCityList();
        }
    };

    /**
     * With skipRepeat false, the same text is always searched again. Empty text clears the list and is
     * recorded as the last search without any request.
     */
    private void searchCities(String postalCode, boolean skipRepeat) {
        // When asked, a repeat of the last searched text is not searched again
        if (skipRepeat && lastSearchedPostalCode != null && lastSearchedPostalCode.equals(postalCode))
            return;

        if (postalCode.isEmpty()) {
            clearCityList();
            lastSearchedPostalCode = postalCode;
            return;
        }

        // The code is recorded before the request is sent, so a repeat arriving while the lookup
        // is pending is skipped too, and a failed lookup still counts as searched.
        lastSearchedPostalCode = postalCode;

        ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getChildFragmentManager());

        CityFacade.getInstance().getMemberCity(getContext(), postalCode,
                new TransactionCallback<CityListResponse>(errorHandler, getActivity(), true) {
            // Set once cities were shown, so finish() keeps the list
            boolean handled = false;

            @Override
            public void finish() {
                // After a response with no cities, handled is still false, so the picker falls
                // back to the blank entry and cities becomes null.
                if (!handled)
                    clearCityList();
            }

            @Override
            public void success(CityListResponse cityListResponse) {
                // A null response or null city array skips filling the picker, but super.success
                // is still called.
                if (cityListResponse != null && cityListResponse.getCities() != null) {
                    List<String> names = new ArrayList<String>();
                    int cityIndex = 0;
                    int selected = 0;
                    // Preselects the city whose name equals the member's stored city name. With
                    // cities A, B, C and stored name B, selected ends at 1. With no match it stays
                    // 0, and if names repeat, the last match wins.
                    for (CityInfo cityInfo : cityListResponse.getCities()) {
                        names.add(cityInfo.getName());
                        if (member.getCityName() != null && member.getCityName().equals(cityInfo.getName()))
                            selected = cityIndex;
                        cityIndex++;

                    }
                    cityField.setList(names.toArray(new String[names.size()]));
                    cityField.setVisibility(View.VISIBLE);

                    // cities is assigned with the new names so that the save action's position
                    // lookup indexes the same list the picker shows.
                    cities = cityListResponse.getCities();
                    cityField.setSelected(selected);

                    // A single result is shown selected but locked; only two or more cities let
                    // the user choose.
                    if (cityListResponse.getCities().length > 1)
                        cityField.setEnabled(true);
                    else
                        cityField.setEnabled(false);

                    handled = true;
                }
                super.success(cityListResponse);
            }
        });
    }

    private void setupSaveButton() {
        setSaveAction(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is sent unless every check in validateFields passes.
                if (validateFields()) {
                    MemberLocationInfo memberLocationInfo = new MemberLocationInfo();
                    memberLocationInfo.setStreetInfo(addressField.getEditText());
                    memberLocationInfo.setPostalZipCode(postalCodeField.getEditText());

                    // The city id is sent only when there is a selection and a searched city list.
                    // The position indexes cities, which is set only by a successful search. Before
                    // any search, populateFields shows the member's city name while cities is still null.
                    if (cityField.getSelectedItemPosition() != null && cities != null) {
                        int selectedCity = cityField.getSelectedItemPosition();
                        // The id from getId is cast to int before it is sent.
                        memberLocationInfo.setCityId((int) cities[selectedCity].getId());
                    }

                    // Phone and note text is sent as typed, including dashes, parentheses or
                    // spaces that validateFields strips only for its length count.
                    memberLocationInfo.setPhone1(phone1Field.getEditText());
                    memberLocationInfo.setPhone1Note(phone1NoteField.getEditText());

                    memberLocationInfo.setPhone2(phone2Field.getEditText());
                    memberLocationInfo.setPhone2Note(phone2NoteField.getEditText());

                    memberLocationInfo.setWebsite(websiteField.getEditText());

                    updateLocation(memberLocationInfo);
                }
            }
        });
    }

    private void bindViews(View view) {
        addressField = view.findViewById(R.id.text_edit_address);
        postalCodeField = view.findViewById(R.id.text_edit_postal_code);
        cityField = view.findViewById(R.id.text_edit_city);
        phone1Field = view.findViewById(R.id.text_edit_telephone_1);
        phone1NoteField = view.findViewById(R.id.text_edit_telephone_1_note);
        phone2Field = view.findViewById(R.id.text_edit_telephone_2);
        phone2NoteField = view.findViewById(R.id.text_edit_telephone_2_note);
        websiteField = view.findViewById(R.id.text_edit_website);


        // Ties each note to its number: an empty number disables the note field and wipes its
        // text, so clearing a number also clears its note.
        phone1Field.setCallback(new FieldText.TextCallback() {
            @Override
            public void onTextChanged(String text) {
                phone1NoteField.setEnabled(!TextUtils.isEmpty(text));

                if (TextUtils.isEmpty(text)) {
                    phone1NoteField.setText("");
                }
            }
        });

        phone2Field.setCallback(new FieldText.TextCallback() {
            @Override
            public void onTextChanged(String text) {
                phone2NoteField.setEnabled(!TextUtils.isEmpty(text));

                if (TextUtils.isEmpty(text)) {
                    phone2NoteField.setText("");
                }
            }
        });

        postalCodeField.setCallback(postalCodeListener);

        // The picker starts disabled, and only a lookup that returns more than one city enables
        // it.
        cityField.setCancelable(false);
        cityField.setEnabled(false);
    }

    public static LocationEditFragment newInstance() {
        LocationEditFragment fragment = new LocationEditFragment();

        return fragment;
    }

    private void populateFields() {
        addressField.setText(member.getStreetInfo());
        postalCodeField.setText(member.getZipCode());

        cityField.setCancelable(false);

        // The stored city name is shown as the only option without a lookup, and cities is left as
        // it is.
        if (!TextUtils.isEmpty(member.getCityName())) {
            cityField.setList(new String[]{member.getCityName()});
            cityField.setSelected(0);
        } else {
            clearCityList();
        }

        // Only the first two entries of getPhones are shown. Each slot is checked for length and
        // null separately, so a null first entry still lets the second one load.
        if (member.getPhones() != null) {
            if (member.getPhones().length > 0 && member.getPhones()[0] != null) {
                phone1Field.setText(member.getPhones()[0].getNumber());
                phone1NoteField.setText(member.getPhones()[0].getNote());
            }

            if (member.getPhones().length > 1 && member.getPhones()[1] != null) {
                phone2Field.setText(member.getPhones()[1].getNumber());
                phone2NoteField.setText(member.getPhones()[1].getNote());
            }
        }

        // Sets each note field's enabled state from the loaded number, so a member without a
        // second phone gets a disabled second note.
        phone1NoteField.setEnabled(!TextUtils.isEmpty(phone1Field.getEditText()));
        phone2NoteField.setEnabled(!TextUtils.isEmpty(phone2Field.getEditText()));

        websiteField.setText(member.getWebsiteUrl());
    }

    private void clearCityList() {
        // The picker keeps one blank entry, selected at position 0, and nulling cities makes the
        // save action skip the city id.
        cityField.setList(new String[]{""});
        cities = null;
        cityField.setSelected(0);
    }

    /**
     * All checks run with no early return, so each failing field shows its error. The postal code
     * is mandatory (judged after trimming) and then checked by InputValidator; both phones are
     * optional.
     */
    private boolean validateFields() {
        boolean hasError = false;

        if (TextUtils.isEmpty(postalCodeField.getEditText().trim())) {
            postalCodeField.setError(getString(R.string.profile_edit_validation_mandatory_error));
            hasError = true;
        } else if (InputValidator.isInvalidPostalCode(postalCodeField.getEditText())) {
            postalCodeField.setError(getString(R.string.profile_edit_location_validation_postal_code_regex));
            hasError = true;
        }

        if (!TextUtils.isEmpty(phone1Field.getEditText())) {
            // Dashes, parentheses and spaces are stripped before counting. "(514) 555-1234" leaves
            // 10 characters and passes this test, while "555-1234" leaves 7 and fails. The trimmed
            // original text then goes to PhoneValidator.
            if (phone1Field.getEditText().replaceAll("[-() ]", "").length() < 10
                    || PhoneValidator.isInvalid(phone1Field.getEditText().trim())) {
                phone1Field.setError(getResources().getString(R.string.profile_edit_location_validation_phone_regex));
                hasError = true;
            }
        }

        if (!TextUtils.isEmpty(phone2Field.getEditText())) {
            if (phone2Field.getEditText().replaceAll("[-() ]", "").length() < 10
                    || PhoneValidator.isInvalid(phone2Field.getEditText().trim())) {
                phone2Field.setError(getResources().getString(R.string.profile_edit_location_validation_phone_regex));
                hasError = true;
            }
        }

        return !hasError;
    }

    @Override
    protected void updateListings(final Member member) {
        showLoading();

        ApiErrorHandler errorHandler = new ApiErrorHandler(getContext(), getChildFragmentManager());

        CommunicationPreferencesService.getInstance().updateListingsMemberLocationInfo(getContext(),
                new ApiCallback<MessageResponse>(errorHandler) {

                    @Override
                    public void failure(DefaultRequest request, VolleyError volleyError) {
                        finish();
                        if (getContext() == null)
                            return;

                        String error = ErrorUtils.getErrorMessages(getContext(), volleyError).get(0);

                        ToastManager.getInstance().postError(error);
                    }

                    @Override
                    public void finish() {
                        hideLoading();
                    }

                    @Override
                    public void success(MessageResponse messageResponse) {
                        super.success(messageResponse);
                        finishWithSuccess(member);
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // bindViews must run before populateFields and setupSaveButton, since both read the fields
        // it assigns.
        View view = inflater.inflate(R.layout.fragment_profile_edit_location, container, false);

        bindViews(view);
        populateFields();
        setupSaveButton();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked as the contact information screen on every resume.
        AnalyticsTracker.trackScreen(Screens.profilePath(Screens.ProfileScreens.ContactInformation));
    }
}
