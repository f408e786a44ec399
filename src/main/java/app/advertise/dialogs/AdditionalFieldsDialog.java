/*
 * Bottom sheet where the user fills optional listing fields before publishing: a four-digit
 * numeric year, plus the key attributes of the category. The two Serializable arguments are copied
 * into the persisted variables the first time they are read, and all later reads and edits go
 * through those persisted entries. Changes to the year and to the complementary fields both call
 * updateSaveButton, which enables saving only when isFormValid passes. Saving calls
 * publishWithoutUpsells on the ConfirmationFragment that hosts the enclosing
 * DefaultDialogFragment, then dismisses that enclosing dialog.
 */
package app.advertise.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.advertise.ConfirmationFragment;
import app.dialog3.DefaultDialogFragment;
import app.listing.ui.ListingFieldFactory;

import com.belnono.data.objects.CustomField;
import com.belnono.data.objects.CustomFieldSection;
import com.belnono.data.objects.ListingAttribute;
import com.belnono.data.objects.ListingCreationUpdateInfo;
import com.belnono.data.objects.MobileKeyOptionalAttributeDetails;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.advertise.shared.components.ListingDynamicDialogComplementaryFieldsView;
import com.belnono.features.shared.ui.components.core.button.TextButton;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.dralavik.belnono.app.R;

import java.util.List;

import ui.base.BaseBottomSheetFragment;

/**
 * Dialog allowing the user to enter optional additional fields (year, key attributes).
 */
public class AdditionalFieldsDialog extends BaseBottomSheetFragment
{
    /**
     * The ARGS keys are written by newInstance and read once. The PERSISTED keys hold the working
     * values that the getPersisted accessors return from then on.
     */
    private final static String ARGS_ATTRIBUTES      = "ARGS_ATTRIBUTES";
    private final static String ARGS_LISTING_INFO    = "ARGS_LISTING_INFO";
    private final static String PERSISTED_ATTRIBUTES = "PERSISTED_ATTRIBUTES";
    private final static String PERSISTED_LISTING_INFO = "PERSISTED_LISTING_INFO";

    /**
     * This is assigned in setupButtons, and updateSaveButton dereferences it, so nothing may call
     * updateSaveButton before the view is set up.
     */
    private TextButton saveButton;

    private void setupButtons(@NonNull View view) {
        saveButton = view.findViewById(R.id.fragment_additional_details_save);
        saveButton.setOnClickListener(this::onSaveClicked);

        View dismissButton = view.findViewById(R.id.fragment_additional_details_dismiss);
        dismissButton.setOnClickListener(this::onDismissClicked);
    }

    private void addYearField(@NonNull ListingDynamicDialogComplementaryFieldsView linearLayout) {
        // The year field appears only when the category declares a year; isFormValid checks the
        // same flag before accepting the year alone.
        if (getPersistedAttributes().hasYear()) {
            CustomField yearField = new CustomField();
            yearField.setId("year");
            // Limited to four numeric characters, for example "2015", because onYearChanged turns
            // the text into an Integer with Integer.parseInt.
            yearField.setMaxLength("4");
            yearField.setNumeric(true);
            yearField.setTitle(getString(R.string.post_an_ad_step_2_year));
            yearField.setType(CustomField.Type.TEXT);

            // The factory receives the persisted listing info together with the field definition,
            // so the view works on the same object that onYearChanged edits.
            FieldText yearView = ListingFieldFactory.createTextField(getContext(),
                    getPersistedListingInfo(), yearField);
            // Each text change stores the year and re-evaluates whether saving is allowed.
            yearView.setCallback(this::onYearChanged);
            linearLayout.addView(yearView.getView());
        }
    }

    /**
     * The parent's publishWithoutUpsells is what consumes the edited listing info. Without a
     * ConfirmationFragment parent, the button does nothing and the dialog stays open.
     */
    private void onSaveClicked(@NonNull View view) {
        if(getParentListener() != null) {
            getParentListener().publishWithoutUpsells();
            dismiss();
        }
    }

    private void onDismissClicked(@NonNull View view) {
        dismiss();
    }

    private void onYearChanged(@Nullable String year) {
        // Null or empty text clears the year to null. Clearing the field can therefore disable
        // saving when no key attribute is filled; text "1999" stores 1999.
        if (year == null || year.isEmpty()) {
            getPersistedListingInfo().setYear(null);
        } else {
            getPersistedListingInfo().setYear(Integer.parseInt(year));
        }
        updateSaveButton();
    }

    /**
     * New instance
     * @param optionalAttributeDetails Optional fields for a specific category.
     * @param listingCreationUpdateInfo Listing info matching the current form state. Will be edited.
     */
    public static AdditionalFieldsDialog newInstance(@NonNull MobileKeyOptionalAttributeDetails optionalAttributeDetails,
                                                     @NonNull ListingCreationUpdateInfo listingCreationUpdateInfo) {
        AdditionalFieldsDialog additionalFieldsDialog = new AdditionalFieldsDialog();
        // Both objects travel as Serializable arguments, and the getPersisted accessors read them
        // from here only on their first call.
        Bundle args = new Bundle();
        args.putSerializable(ARGS_ATTRIBUTES, optionalAttributeDetails);
        args.putSerializable(ARGS_LISTING_INFO, listingCreationUpdateInfo);
        additionalFieldsDialog.setArguments(args);

        return additionalFieldsDialog;
    }

    /**
     * Valid when the year is filled in, or when any key attribute found in the listing has a value.
     */
    private boolean isFormValid() {
        // Year path: the category must offer a year and the listing must hold a non-null one. With
        // both true, the key attributes are not examined.
        if (getPersistedAttributes().hasYear() && getPersistedListingInfo().getYear() != null) {
            return true;
        }

        // With no key attribute list, only the year path above could make the form valid.
        if (getPersistedAttributes().getKeyOptionalAttributes() == null) {
            return false;
        }
        // The scan continues past blank matches, so any filled key attribute makes the form valid.
        for (CustomField customField : getPersistedAttributes().getKeyOptionalAttributes()) {
            for(ListingAttribute listingAttribute : getPersistedListingInfo().getExtraInfo()) {
                // Ids are matched exactly, and the value is trimmed first, so a value of "   "
                // counts as empty and does not validate.
                if(listingAttribute.getId().equals(customField.getId())
                        && !TextUtils.isEmpty(listingAttribute.getValue().trim())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void dismiss() {
        // The dismissal is sent to the enclosing DefaultDialogFragment, not to this fragment;
        // without such a parent the call does nothing.
        if(getParentDialog() != null) {
            getParentDialog().dismiss();
        }
    }

    private void updateSaveButton() {
        saveButton.setEnabled(isFormValid());
    }
    private MobileKeyOptionalAttributeDetails getPersistedAttributes() {
        // Only the first call copies from the arguments. After that the persisted entry is
        // returned even if the arguments hold something else.
        if (!getPersistedVariables().containsKey(PERSISTED_ATTRIBUTES)) {
            MobileKeyOptionalAttributeDetails optionalAttributeDetails = (MobileKeyOptionalAttributeDetails) requireArguments().getSerializable(ARGS_ATTRIBUTES);
            getPersistedVariables().putSerializable(PERSISTED_ATTRIBUTES, optionalAttributeDetails);
        }
        return (MobileKeyOptionalAttributeDetails) getPersistedVariables().getSerializable(PERSISTED_ATTRIBUTES);
    }
    private ConfirmationFragment getParentListener() {
        // Walks two levels up: this fragment, then its DefaultDialogFragment parent, then that
        // dialog's parent, which must be a ConfirmationFragment; otherwise the result is null.
        if (getParentDialog() != null && getParentDialog().getParentFragment() instanceof ConfirmationFragment) {
            return (ConfirmationFragment) getParentDialog().getParentFragment();
        }
        return null;
    }

    @Nullable
    private DefaultDialogFragment getParentDialog() {
        if (getParentFragment() instanceof DefaultDialogFragment) {
            return (DefaultDialogFragment) getParentFragment();
        }
        return null;
    }

    private ListingCreationUpdateInfo getPersistedListingInfo() {
        if (!getPersistedVariables().containsKey(PERSISTED_LISTING_INFO)) {
            ListingCreationUpdateInfo listingCreationUpdateInfo = (ListingCreationUpdateInfo) requireArguments().getSerializable(ARGS_LISTING_INFO);
            getPersistedVariables().putSerializable(PERSISTED_LISTING_INFO, listingCreationUpdateInfo);
        }
        return (ListingCreationUpdateInfo) getPersistedVariables().getSerializable(PERSISTED_LISTING_INFO);
    }
    private AdvertiseBaseProcessFragment getAdvertiseProcess() {
        // This is null when there is no ConfirmationFragment host, which makes
        // setupComplementaryFields skip the key attribute fields.
        return getParentListener() != null ? getParentListener().getAdvertiseFragment() : null;
    }

    private void setupComplementaryFields(@NonNull View view) {
        ListingDynamicDialogComplementaryFieldsView complementaryFieldsView = view.findViewById(R.id.additional_fields_linear);
        addYearField(complementaryFieldsView);
        // Key attribute fields need the attributes, their key list and the advertise process; if
        // any is missing, only the year field (when offered) is shown.
        if(getPersistedAttributes() != null && getPersistedAttributes().getKeyOptionalAttributes() != null && getAdvertiseProcess() != null) {
            // The key attributes are wrapped into default sections, the shape that setupFields
            // expects.
            List<CustomFieldSection> sections = CustomFieldSection.createDefaultSection(getPersistedAttributes().getKeyOptionalAttributes());
            // The fields are bound to the advertise process's listing request detail, and each
            // change calls updateSaveButton.
            complementaryFieldsView.setupFields(getAdvertiseProcess(), this, getAdvertiseProcess().getListingRequest().getDetail(), sections, this::updateSaveButton);
        }
    }

    /* LIFE CYCLE */

    @Override
    public View onCreateView(final LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Passing false only uses the container for layout parameters; the fragment machinery
        // attaches the returned view.
        return LayoutInflater.from(getContext()).inflate(R.layout.dialog_additional_fields, container, false);
    }

    @Override
    public void onViewCreated(@NonNull final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // setupButtons must run first so that saveButton exists before updateSaveButton sets its
        // initial enabled state.
        setupButtons(view);
        setupComplementaryFields(view);
        updateSaveButton();
    }
}
