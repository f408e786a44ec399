/*
 * Drives the listing-details step of an ad posting flow. It binds the title, price, year, web
 * link, street address, location, category and three single-choice selectors to the listing detail
 * held by the parent advertise fragment, and validates them before moving on. Views are looked up
 * in onCreateView and wired in bindViews, which runs from onViewStateRestored and ends by
 * restoring or loading the category choice. Choosing a subcategory either reloads the category
 * form through the parent, whose callback rebuilds the fields, or rebuilds them at once from the
 * form already loaded. Results from the address picker and from a category chooser arrive in
 * onActivityResult and are written into the listing.
 */
package app.advertise.step2;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import com.misanor.components.ui.togglebuttonselector.ToggleButtonSelector;
import com.belnono.data.objects.AdAction;
import com.belnono.data.objects.AdAdvertiserType;
import com.belnono.data.objects.AdState;
import com.belnono.data.objects.Category;
import com.belnono.data.objects.ClassificationField;
import com.belnono.data.objects.CustomField;
import com.belnono.data.objects.CustomFieldSection;
import com.belnono.data.objects.ListingAttribute;
import com.belnono.data.objects.ListingCreationUpdateInfo;
import com.belnono.data.objects.SubCategory;
import com.belnono.data.responses.CategoryResponse;
import com.belnono.data.responses.GetAdSpecificFieldsResponse;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.advertise.shared.components.AdvertiseLocationView;
import com.belnono.features.advertise.shared.components.ListingDynamicMandatoryFieldsView;
import com.belnono.features.advertise.shared.components.PostAnAdCategoryView;
import com.belnono.features.advertise.shared.components.PostAnAdPriceView;
import com.belnono.features.advertise.shared.dialogs.ClassificationFieldAlertDialogContext;
import com.belnono.features.advertise.shared.select_address.AddressPicker;
import com.belnono.features.advertise.shared.select_address.SelectedLocation;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.components.other.custom_views.ToggleButtonSelectorWithHorizontalScroll;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;

import app.advertise3.AdvertiseProcessFragment;
import app.advertise.dialogs.ClassificationFieldAlertDialog;
import app.config.CategoryRepository;
import app.fragments2.ActivityNavigator;
import app.listing.mapper.CategoryResponseMapper;
import app.toggle.ToggleSelectionListener;

import advertise.steps.DescriptionFragment;
import advertise.steps.AdditionalInfoFragment;

import toggleitems.BaseToggleItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import errorhandling.ApiCallback;
import errorhandling.ApiErrorHandler;

import app.advertise4.AdvertiseGate;

import shared.notify.ToastManager;


/**
 * Implements the classification dialog callback so that the dialog's two buttons can set the
 * checked state of a dynamic field, found by its tag.
 */
public class AdvertiseInfoFragment extends AdvertiseProcessFragment implements ClassificationFieldAlertDialog.Callback {
    private ScrollView scrollView;
    private ProgressBar progressBar;

    private FieldText titleField;
    private PostAnAdPriceView priceView;
    private LinearLayout toggleSelectorsLayout;
    private ToggleButtonSelector<ToggleSelectionListener> adTypeSelector;
    private ToggleButtonSelector<ToggleSelectionListener> contactTypeSelector;
    private ToggleButtonSelector<ToggleSelectionListener> conditionSelector;
    private LinearLayout mandatoryFieldsLayout;
    private ListingDynamicMandatoryFieldsView dynamicMandatoryFields;
    private FieldText yearField;
    private LinearLayout urlLayout;
    private FieldText urlField;
    private FieldText addressStreetField;
    private View addressStreetButton;
    private ViewGroup addressLayout;
    private AdvertiseLocationView locationView;
    private PostAnAdCategoryView categoryView;
    private ToggleButtonSelectorWithHorizontalScroll<ToggleSelectionListener> priceToggleSelector;
    /**
     * Category list built in onCreate from the parent's category segment. When it is present,
     * restoreCategorySelection uses it instead of a network load and auto-selects a lone group or
     * subcategory.
     */
    private CategoryResponse initialCategoryResponse;
    /**
     * Category list from the repository load. findCategoryById and findSubCategoryById search it,
     * and it is assigned before either of them is called.
     */
    private CategoryResponse categoryResponse;

    /**
     * Passed to the parent's loadAdSpecificFields and run once a category form has loaded. It
     * fills a default zip code when none is entered, then rebuilds the form-dependent views if a
     * category is chosen.
     */
    private AdvertiseBaseProcessFragment.FieldsLoadedCallback processCallback = new AdvertiseBaseProcessFragment.FieldsLoadedCallback() {
        @Override
        public void onFieldsLoaded() {
            // Cleared on every load, even when no category is set, so the previous form's fields
            // are gone before any rebuild.
            dynamicMandatoryFields.clearFields();
            if (getFormResponse() != null) {
                if (!locationView.hasZipText()) {//if no zipcode filled in already
                    // The default zip comes from the freshly loaded form and is written into the
                    // listing before the location view refreshes from it.
                    String defaultZipCode = getFormResponse().getFormInfo().getDefaultZipCode();
                    getListing().setZipCode(defaultZipCode);
                    locationView.refresh(getChildFragmentManager(), getListing());
                }
                // Category id 0 means nothing is chosen. Otherwise extra info is first pruned to
                // this form's fields, and only then does populateFormFields rebuild the views from
                // the listing.
                if (getListing().getCategoryId() != 0) {
                    priceView.refreshPriceNotes();
                    filterExtraInfo();
                    mandatoryFieldsLayout.setVisibility(View.VISIBLE);
                    toggleSelectorsLayout.setVisibility(View.VISIBLE);
                    populateFormFields();
                }

            }
        }
    };

    /**
     * Clears the error set by isTitleInvalid on every edit and mirrors the text into the listing,
     * so validation reads the listing rather than the field.
     */
    private FieldText.TextCallback titleCallback = new FieldText.TextCallback() {
        @Override
        public void onTextChanged(String text) {
            titleField.setError(null);
            getListing().setTitle(text);
        }
    };

    /**
     * Maps the year text into the listing. Empty or null text clears the year, so isYearInvalid
     * skips it. Example: "12345" parses and is then rejected for being above 9999.
     */
    private FieldText.TextCallback yearCallback = new FieldText.TextCallback() {
        @Override
        public void onTextChanged(String text) {
            yearField.setError(null);
            if (text == null || text.isEmpty()) {
                getListing().setYear(null);
            } else {
                // Integer.parseInt throws on anything that is not a plain integer; the field is
                // configured for numeric input in bindViews, which this relies on. Values beyond
                // int range are stored as out of range so isYearInvalid rejects them.
                try {
                    getListing().setYear(Integer.parseInt(text));
                } catch (NumberFormatException e) {
                    getListing().setYear(Integer.MAX_VALUE);
                }
            }
        }
    };


    /**
     * Blank text is stored as null rather than as an empty string, so the listing holds no site
     * value when the field is empty.
     */
    private FieldText.TextCallback siteCallback = new FieldText.TextCallback() {
        @Override
        public void onTextChanged(String text) {
            urlField.setError(null);
            if (text == null || text.isEmpty()) {
                getListing().setSite(null);
            } else {
                getListing().setSite(text);
            }
        }
    };

    /**
     * Delegates to the price view with the parent fragment and returns the inverse of
     * validatePrice.
     */
    private boolean hasInvalidPrice() {
        if (!priceView.validatePrice(getAdvertiseFragment())) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the title is invalid; validateForm negates it. A
     * title of 1 or 2 characters fails the minimum length of 3, with the error text taking 3 as
     * its argument.
     */
    private boolean isTitleInvalid() {
        // TextUtils.isEmpty treats null and "" alike, so an untouched title gets the required
        // error, not the length error.
        if (TextUtils.isEmpty(getListing().getTitle())) {
            titleField.setError(getResources().getString(R.string.post_an_ad_error_required, getResources().getString(R.string.post_an_ad_step_2_error_title)));
            return true;
        } else if (getListing().getTitle().length() < 3) {
            titleField.setError((getResources().getString(R.string.post_an_ad_step_2_error_minimum_length, getResources().getString(R.string.post_an_ad_step_2_error_title), 3)));
            return true;
        }
        return false;
    }

    /**
     * Checks the three selectors in order and stops at the first one that has items but no
     * selection, posting a single toast that names it. A selector with no items counts as
     * answered. Example: with ad type answered and contact type unanswered, only the contact type
     * warning appears and the condition selector is never checked.
     */
    private boolean hasMissingToggleSelection() {
        if (!adTypeSelector.getItems().isEmpty() && adTypeSelector.getSelectedButtons().size() == 0) {
            String error = (getResources().getString(R.string.post_an_ad_error_required, getResources().getString(R.string.post_an_ad_step_2_error_ad_type)));
            ToastManager.getInstance().postWarning(error);
            return true;
        } else if (!contactTypeSelector.getItems().isEmpty() && contactTypeSelector.getSelectedButtons().size() == 0) {
            String error = (getResources().getString(R.string.post_an_ad_error_required, getResources().getString(R.string.post_an_ad_step_2_error_contact_type)));
            ToastManager.getInstance().postWarning(error);
            return true;
        } else if (!conditionSelector.getItems().isEmpty() && conditionSelector.getSelectedButtons().size() == 0) {
            String error = (getResources().getString(R.string.post_an_ad_error_required, getResources().getString(R.string.post_an_ad_step_2_error_condition)));
            ToastManager.getInstance().postWarning(error);
            return true;
        }
        return false;
    }


    /**
     * A null year passes, since the year is optional. Otherwise it must be 1000 to 9999 inclusive:
     * 999 and 10000 both fail, and so does the Integer.MAX_VALUE that yearCallback stores for
     * oversized input.
     */
    private boolean isYearInvalid() {
        if (getListing().getYear() != null) {
            if (getListing().getYear() < 1000 || getListing().getYear() > 9999) {
                yearField.setError(getString(R.string.post_an_ad_step_2_error_year));
                return true;
            }
        }
        return false;
    }


    /**
     * Returns the inverse of the location view's zip validation for the current listing.
     */
    private boolean isLocationInvalid() {
        if (!locationView.validateZip(getListing(), true)) {
            return true;
        }
        return false;
    }

    /**
     * AdditionalInfoFragment follows when the parent reports optional custom fields; otherwise
     * DescriptionFragment follows.
     */
    private void goToNextStep() {
        if (getAdvertiseFragment().hasOptionalCustomFields()) {
            getAdvertiseFragment().showStep(AdditionalInfoFragment.newInstance());
        } else {
            getAdvertiseFragment().showStep(DescriptionFragment.newInstance());
        }
    }

    private boolean validateForm() {
        boolean titleInvalid = isTitleInvalid();
        boolean isValid = false;
        boolean priceInvalid = hasInvalidPrice();
        boolean categoryMissing = isCategoryMissing();
        // baseValid is computed before the branch, so the title, price and category checks always
        // mark their errors. The category-dependent checks below run left to right and stop at the
        // first failure: an invalid zip means the year, street, custom field and selector checks
        // never run and mark nothing yet.
        boolean baseValid = !titleInvalid && !priceInvalid && !categoryMissing;
        // category-dependent checks run only once a category is chosen
        if (getListing().getCategoryId() == 0 || (!isLocationInvalid() && !isYearInvalid() && !validateAddressStreet() && !hasCustomFieldErrors() && !hasMissingToggleSelection())) {
            // Example: with a category set, a valid title and price, and every later check
            // passing, isValid becomes true. With category id 0, isCategoryMissing has already
            // made baseValid false, so the result is false either way.
            isValid = baseValid;
        }
        // Any failure also posts a general required-fields toast, on top of any toast from
        // hasMissingToggleSelection.
        if (!isValid) {
            ToastManager.getInstance().postWarning(getString(R.string.post_an_ad_toast_error_required));
        }
        return isValid;
    }

    private void onAddressStreetButtonClick(View v) {
        openAddressPicker();
    }

    /**
     * Creates a new instance of this fragment.
     *
     * @return a new AdvertiseInfoFragment.
     */
    public static AdvertiseInfoFragment newInstance() {
        return new AdvertiseInfoFragment();
    }

    /**
     * Resets the credit type code and credit info on the parent's listing request. It is called
     * only when the advertiser type actually changes.
     */
    private void clearCreditInfo(){
        getAdvertiseFragment().getListingRequest().setCreditTypeCode(null);
        getAdvertiseFragment().getListingRequest().setAvailableCreditTypeInfo(null);
    }

    /**
     * When the current form lacks custom fields or form info, the form is reloaded through the
     * parent with processCallback, which rebuilds it once loaded. Otherwise the form is rebuilt at
     * once. handleCategoryResult and restoreCategorySelection null the custom fields, which forces
     * the reload branch.
     */
    private void onSubCategorySelected(SubCategory subCategory) {

        if (getFormResponse() == null || getFormResponse().getCustomFields() == null || getFormResponse().getFormInfo() == null) {
            getAdvertiseFragment().loadAdSpecificFields(getListing().getCategory(), getListing().getSubCategory(), null, processCallback);
        } else {
            dynamicMandatoryFields.clearFields();
            mandatoryFieldsLayout.setVisibility(View.VISIBLE);
            toggleSelectorsLayout.setVisibility(View.VISIBLE);
            populateFormFields();
        }

        // The group title is set after either branch, from the listing's category, which can still
        // be null.
        if (getListing().getCategory() != null) {
            categoryView.setGroupTitle(getListing().getCategory().getGroupTitle());
        }
    }

    /**
     * A saved choice counts as complete only with a group id, a subcategory id and a subcategory
     * title; any gap means no choice. Example: an initial list with one group holding one
     * subcategory selects both and nulls the custom fields, whereas one group with several
     * subcategories sets only the group. Without an initial list, categories load from the
     * repository.
     */
    private void restoreCategorySelection() {
        if (getListing().getCategory() == null || getListing().getCategory().getGroupId() == 0 || getListing().getSubCategory() == null || getListing().getSubCategory().getCategoryId() == 0 || TextUtils.isEmpty(getListing().getSubCategory().getCategoryTitle())) {
            if (initialCategoryResponse != null) {
                if (initialCategoryResponse.getCategories().size() == 1) { //select group
                    Category category = initialCategoryResponse.getCategories().get(0);
                    getListing().setCategory(category);
                    if (category.getSubCategories().size() == 1) { //select subcategory
                        getListing().setSubCategory(category.getSubCategories().get(0));
                        getFormResponse().setCustomFields(null);
                        categoryView.selectSubCategory(getAdvertiseFragment(), getListing().getSubCategory());
                    }
                }
                // Loading is hidden here even when nothing was auto-selected. On the
                // loadCategories path, the request's finish callback hides it instead.
                showLoading(false);
            } else {
                loadCategories();
            }
        } else {
            categoryView.selectSubCategory(getAdvertiseFragment(), getListing().getSubCategory());
            showLoading(false);
        }

    }

    /**
     * While loading, only the progress bar shows. When done, the scroll view fades in over 500 ms
     * after a 100 ms delay, while the progress bar fades out over 500 ms and is set to GONE only
     * when its own fade ends.
     */
    private void showLoading(boolean loading) {
        if (loading) {
            scrollView.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // Alpha is set to 0 before VISIBLE so the content does not appear fully opaque before
            // the animator starts.
            scrollView.setAlpha(0f);
            scrollView.setVisibility(View.VISIBLE);
            ValueAnimator scrollAnimator = ObjectAnimator.ofFloat(scrollView, "alpha", 0f, 1f);
            scrollAnimator.setDuration(500).setStartDelay(100);
            ValueAnimator progressAnimator = ObjectAnimator.ofFloat(progressBar, "alpha", 1f, 0f);
            progressAnimator.setDuration(500).addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    progressBar.setVisibility(View.GONE);
                }
            });
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(progressAnimator, scrollAnimator);
            animatorSet.start();
        }
    }

    /**
     * Seeds the picker with the street field's current text and the listing's coordinates, zip and
     * city, passing a null zip as an empty string. Request code 13000 is the same code that
     * onActivityResult checks for the location result.
     */
    private void openAddressPicker() {
        SelectedLocation location = new SelectedLocation(addressStreetField.getEditTextView().getEditValue(), getListing().getLatitude(),
                getListing().getLongitude(), getListing().getZipCode() == null ? "" : getListing().getZipCode(),
                getListing().getCity());
        AddressPicker picker = AddressPicker.Companion.newInstance(location);

        // create the intent to start the activity, and navigate to it
        Intent intent = DefaultActivity.newIntent(getContext(), picker);
        ActivityNavigator.startForResult(this, getActivity(), intent, 13000, Animations.TransitionType.SlideInBottom);
    }

    /**
     * Shows the banner only when AdvertiseGate allows this fragment. It reads the inflated view,
     * so it runs from bindViews.
     */
    private void updateEquiterreBanner() {
        boolean equiterre = AdvertiseGate.Companion.isAllowed(this);

        View equiterreView = getView().findViewById(R.id.equiterre_banner);
        equiterreView.setVisibility(equiterre ? View.VISIBLE : View.GONE);
    }

    /**
     * Each item is keyed by the enum name, which matches the names that populateFormFields passes
     * to setSelectedButtons. Only the checked event writes to the listing, so unchecking changes
     * nothing.
     */
    private ToggleSelectionListener createAdActionButton(final AdAction action, String description) {
        return new BaseToggleItem(action.name(), description) {
            @Override
            public void onToggleChanged(ToggleButtonSelector toggleButtonSelector, CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    getListing().setType(action);
                }
            }
        };
    }

    /**
     * Works like createAdActionButton but writes the listing's condition.
     */
    private ToggleSelectionListener createAdStateButton(final AdState state, String description) {
        return new BaseToggleItem(state.name(), description) {
            @Override
            public void onToggleChanged(ToggleButtonSelector toggleButtonSelector, CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    getListing().setCondition(state);
                }
            }
        };
    }

    /**
     * Unlike the other two toggles, this writes only when the checked type differs from the
     * listing's, and it clears credit info first. Reselecting the current type therefore keeps any
     * chosen credit type.
     */
    private ToggleSelectionListener createAdvertiserTypeButton(final AdAdvertiserType advertiserType, String description) {
        return new BaseToggleItem(advertiserType.name(), description) {
            @Override
            public void onToggleChanged(ToggleButtonSelector toggleButtonSelector, CompoundButton compoundButton, boolean isChecked) {
                if (isChecked && getListing().getAdvertiserType() != advertiserType) {
                    clearCreditInfo();
                    getListing().setAdvertiserType(advertiserType);
                }
            }
        };
    }

    /**
     * Runs only with an attached activity and non-null extras. Category and subcategory overwrite
     * the listing even if they are null. Nulling the custom fields makes the next
     * onSubCategorySelected reload the form.
     */
    private void handleCategoryResult(Intent data) {
        if (getActivity() != null && data != null && data.getExtras() != null) {
            Category category = (Category) data.getSerializableExtra("ARGS_CATEGORY");
            SubCategory subCategory = (SubCategory) data.getExtras().get("ARGS_SUB_CATEGORY");

            getListing().setCategory(category);
            getListing().setSubCategory(subCategory);
            getFormResponse().setCustomFields(null);

            if (subCategory != null) {
                categoryView.selectSubCategory(getAdvertiseFragment(), subCategory);
            }
        }
    }

    /**
     * Prunes the listing's extra info and classifications to what the current form defines.
     * Example: with extra info for field ids 5 and 9 and a form holding only field 5, only the
     * attribute for 5 is kept, and a saved classification code survives only if a form field lists
     * it. Nothing changes when extra info is null or empty, even if classifications exist.
     */
    private void filterExtraInfo() {
        if (getListing().getExtraInfo() != null && getListing().getExtraInfo().size() > 0) {
            ArrayList<ListingAttribute> attributes = new ArrayList<>();
            ArrayList<String> classifications = new ArrayList<>();
            // With no custom fields in the form, both lists stay empty, and the clearing below
            // then removes all extra info and classifications.
            if (getFormResponse().getCustomFields() != null) {
                for (CustomField field : getFormResponse().getCustomFields()) {
                    ListingAttribute attribute = getListing().findExtraInfoItem(field.getId());
                    if (attribute != null) {
                        attributes.add(attribute);
                    }
                    if (field.getClassification() != null && getListing().getClassifications() != null
                            && getListing().getClassifications().size() > 0) {
                        for (String code : getListing().getClassifications()) {
                            for (ClassificationField classificationField : field.getClassification()) {
                                if (!TextUtils.isEmpty(code) && code.equals(classificationField.getClassificationCode())) {
                                    classifications.add(code);
                                }
                            }
                        }
                    }
                }
            }
            // keep only the values that belong to the current form's fields
            getListing().getExtraInfo().clear();
            getListing().getExtraInfo().addAll(attributes);
            // Classifications are replaced in place only when the listing already has a list.
            if (getListing().getClassifications() != null) {
                getListing().getClassifications().clear();
                getListing().getClassifications().addAll(classifications);
            }
        }
    }

    /**
     * Compares the id with subcategory ids, returns the group owning the first match in list
     * order, and returns null when nothing matches.
     */
    private Category findCategoryById(long id) {
        for (Category category : categoryResponse.getCategories()) {
            for (SubCategory subCategory : category.getSubCategories()) {
                if (id == subCategory.getCategoryId()) {
                    return category;
                }
            }
        }
        return null;
    }

    /**
     * Same search as findCategoryById, but returns the matching subcategory itself.
     */
    private SubCategory findSubCategoryById(long id) {
        for (Category category : categoryResponse.getCategories()) {
            for (SubCategory subCategory : category.getSubCategories()) {
                if (id == subCategory.getCategoryId()) {
                    return subCategory;
                }
            }
        }
        return null;
    }

    /**
     * Copies the picked location into the listing: the address goes into the street, the house
     * number resets to empty, and the city id is set only when a city is present. The location
     * view and street field are updated afterwards to show the new values.
     */
    private void handleLocationResult(Intent data) {
        SelectedLocation selectedLocation = (SelectedLocation) data.getSerializableExtra("LOCATION_PICKER_PARAM_LOCATION");
        if (selectedLocation == null) return;
        getListing().setAddressStreet(selectedLocation.getAddress());
        getListing().setAddressNumber("");
        getListing().setLatitude(selectedLocation.getLatitude());
        getListing().setLongitude(selectedLocation.getLongitude());
        getListing().setZipCode(selectedLocation.getZipCode());
        getListing().setCity(selectedLocation.getCity());
        if (selectedLocation.getCity() != null) {
            getListing().setCityId(selectedLocation.getCity().getId());
        }
        locationView.setZipProgrammatically(selectedLocation.getZipCode(), selectedLocation.getCity());
        addressStreetField.setText(selectedLocation.getAddress());
    }


    /**
     * Shows the loader and then fetches categories; the callback's finish hides the loader again,
     * and errors go to an ApiErrorHandler.
     */
    private void loadCategories() {
        showLoading(true);
        CategoryRepository.getInstance().getCategories(getContext(), new ApiCallback<CategoryResponse>(new ApiErrorHandler(getContext(), this.getChildFragmentManager())) {

            @Override
            public void finish() {
                showLoading(false);
            }

            @Override
            public void success(CategoryResponse categoryResponse) {
                super.success(categoryResponse);
                if (categoryResponse != null) {
                    AdvertiseInfoFragment.this.categoryResponse = categoryResponse;
                    // Acts only when a category id is already saved and no form is loaded. The
                    // group and subcategory are looked up by that id and the form is loaded with
                    // processCallback; if the id is not in the list, nothing loads.
                    if (getListing().getCategoryId() != 0 && getFormResponse() == null) {
                        Category category = findCategoryById(getListing().getCategoryId());
                        SubCategory subCategory = findSubCategoryById(getListing().getCategoryId());
                        if (category != null && subCategory != null) {
                            getAdvertiseFragment().loadAdSpecificFields(category, subCategory, null, processCallback);
                        }
                    }
                }
            }
        });
    }

    /**
     * Fills the views from the listing and wires their callbacks, reading the form info that
     * onCreate requires. The year text is filled only outside the vehicle creation process.
     * restoreCategorySelection runs last, after categoryView is bound.
     */
    private void bindViews() {
        titleField.setText(getListing().getTitle());
        titleField.setCallback(titleCallback);
        titleField.setLimit(getFormResponse().getFormInfo().getParams().getTitleMaxLength());
        locationView.setupZipInput(getChildFragmentManager(), getListing());

        if (getAdvertiseFragment().getProcessType() != AdvertiseBaseProcessFragment.ProcessType.CREATE_VEHICLE) {
            yearField.setText(getListing().getYear() == null ? "" : String.valueOf(getListing().getYear()));
        }
        yearField.applyNumeric(true, false);
        yearField.setCallback(yearCallback);
        urlField.setText(getListing().getSite() != null ? getListing().getSite() : "");
        urlField.setCallback(siteCallback);
        addressStreetField.setText(getListing().getAddressStreet());
        addressStreetButton.setOnClickListener(this::onAddressStreetButtonClick);
        priceView.setupPriceController(this, scrollView, priceToggleSelector);
        priceView.refreshPriceNotes();
        // A selected subcategory only rebuilds from the current form, whereas a cleared one goes
        // through onSubCategorySelected, which may reload the form.
        categoryView.setSubCategoryClickedInterface(new PostAnAdCategoryView.CategoryClickListener() {
            @Override
            public void onSubCategorySelected(SubCategory subCategory) {
                populateFormFields();
            }

            @Override
            public void onSubCategoryCleared(SubCategory subCategory) {
                AdvertiseInfoFragment.this.onSubCategorySelected(subCategory);
            }
        });
        categoryView.bindCategories(getAdvertiseFragment(), this, getListing());
        updateEquiterreBanner();
        restoreCategorySelection();
    }


    /**
     * Category id 0 means no choice, and the category view then shows its own error.
     */
    private boolean isCategoryMissing() {
        if (getListing().getCategoryId() == 0) {
            categoryView.showError();
            return true;
        }
        return false;
    }

    /**
     * Counts as an error only when the form has custom fields. Groups are refreshed before the
     * required fields are validated, and any collected error makes the result true.
     */
    private boolean hasCustomFieldErrors() {
        boolean hasErrors = false;
        CustomField[] fields = getFormResponse().getCustomFields();
        if (fields != null) {
            dynamicMandatoryFields.refreshGroups();
            dynamicMandatoryFields.validateRequiredFields();
            hasErrors = dynamicMandatoryFields.getFieldsErrors().size() != 0;
        }
        return hasErrors;
    }

    @Override
    protected Screens.PostStep getPostStep() {
        return Screens.PostStep.Info;
    }

    /**
     * The negative action marks the field with the dialog's tag as checked and the positive action
     * unmarks it. Both do nothing before the views exist.
     */
    @Override
    public void onNegativeAction(ClassificationFieldAlertDialogContext classificationFieldAlertDialogContext) {
        if (dynamicMandatoryFields != null) {
            dynamicMandatoryFields.setCheckedByTag(classificationFieldAlertDialogContext.getClassificationFieldTag(), true);
        }
    }

    @Override
    public void onPositiveAction(ClassificationFieldAlertDialogContext classificationFieldAlertDialogContext) {
        if (dynamicMandatoryFields != null) {
            dynamicMandatoryFields.setCheckedByTag(classificationFieldAlertDialogContext.getClassificationFieldTag(), false);
        }
    }

    /**
     * Rebuilds the form-dependent views from the current form. Price visibility updates even when
     * no form is loaded. Each selector is set up only if its map exists: with more than one item,
     * a default comes from the listing or a fixed fallback, and a single item is preselected.
     */
    protected void populateFormFields() {
        priceView.updatePriceVisibility(getAdvertiseFragment());
        GetAdSpecificFieldsResponse formResponse = getFormResponse();

        if (formResponse == null) {
            return;
        }

        if (formResponse.getCustomFields() != null) {
            // Year visibility and the dynamic fields are set only when custom fields exist; all
            // those fields go into one default section.
            yearField.setVisibility(formResponse.getFormInfo().isHasYear() ? View.VISIBLE : View.GONE);
            List<CustomFieldSection> sectionList = CustomFieldSection.createDefaultSection(Arrays.asList(formResponse.getCustomFields()));
            dynamicMandatoryFields.setupMandatoryFields(getAdvertiseFragment(), this, getListing(), sectionList, false);
        }

        if (formResponse.getFormInfo() != null) {
            if (formResponse.getFormInfo().getParams() != null) {
                // When web links are not allowed, the field is emptied and the listing's site is
                // nulled so that no hidden value is kept.
                if (formResponse.getFormInfo().isWebLinkPermit()) {
                    urlLayout.setVisibility(View.VISIBLE);
                } else {
                    urlLayout.setVisibility(View.GONE);
                    urlField.setText(null);
                    getListing().setSite(null);
                }

                urlField.setLimit(formResponse.getFormInfo().getParams().getUrlMaxLength());
            }

            // The street input shows only when the form has both address labels. Otherwise the
            // listing's street and number are nulled along with the field.
            if (formResponse.getFormInfo().getAddressNumberLabel() != null && formResponse.getFormInfo().getAddressNumberStreet() != null) {
                addressLayout.setVisibility(View.VISIBLE);
                addressStreetButton.setVisibility(View.VISIBLE);
            } else {
                addressLayout.setVisibility(View.GONE);
                addressStreetButton.setVisibility(View.GONE);
                addressStreetField.setText(null);
                getListing().setAddressNumber(null);
                getListing().setAddressStreet(null);
            }

            if (formResponse.getFormInfo().getAction() != null) {
                adTypeSelector.setToggleButtonType(ToggleButtonSelector.ToggleButtonType.SINGLE_SELECT_MANDATORY);
                adTypeSelector.setBackgrounds(R.drawable.button_blue_rounded_selector);
                adTypeSelector.setTextColors(R.color.blue_gray_text_selector);

                ArrayList<ToggleSelectionListener> items = new ArrayList<>();
                for (AdAction key : formResponse.getFormInfo().getAction().keySet()) {
                    items.add(createAdActionButton(key, formResponse.getFormInfo().getAction().get(key)));
                }
                adTypeSelector.setItems(items);

                if (adTypeSelector.getItems().size() > 1) {
                    // Example: with two actions and no saved type, OFFER is preselected; a saved
                    // type takes precedence.
                    adTypeSelector.setSelectedButtons((getListing().getType() == null ? AdAction.OFFER : getListing().getType()).name());
                } else { //preselect if only one
                    adTypeSelector.setSelectedButtons(adTypeSelector.getItems().get(0).getKey());
                }
            }

            if (formResponse.getFormInfo().getAdvertiserTypes() != null) {
                contactTypeSelector.setToggleButtonType(ToggleButtonSelector.ToggleButtonType.SINGLE_SELECT_MANDATORY);
                contactTypeSelector.setBackgrounds(R.drawable.button_blue_rounded_selector);
                contactTypeSelector.setTextColors(R.color.blue_gray_text_selector);

                ArrayList<ToggleSelectionListener> items = new ArrayList<>();
                for (AdAdvertiserType key : formResponse.getFormInfo().getAdvertiserTypes().keySet()) {
                    // When a listing transaction exists, only the listing's current advertiser
                    // type is offered. That leaves at most one item, which the else branch below
                    // preselects.
                    if (getAdvertiseFragment().hasListingTransaction() && key != getListing().getAdvertiserType()){
                        continue;
                    }
                    items.add(createAdvertiserTypeButton(key, formResponse.getFormInfo().getAdvertiserTypes().get(key)));
                }
                contactTypeSelector.setItems(items);

                if (contactTypeSelector.getItems().size() > 1) {
                    // Falls back to INDIVIDUAL when no advertiser type is saved.
                    contactTypeSelector.setSelectedButtons((getListing().getAdvertiserType() == null ? AdAdvertiserType.INDIVIDUAL : getListing().getAdvertiserType()).name());
                } else { //preselect if only one
                    contactTypeSelector.setSelectedButtons(contactTypeSelector.getItems().get(0).getKey());
                }
            }

            if (formResponse.getFormInfo().getState() != null) {
                conditionSelector.setToggleButtonType(ToggleButtonSelector.ToggleButtonType.SINGLE_SELECT_MANDATORY);
                conditionSelector.setBackgrounds(R.drawable.button_blue_rounded_selector);
                conditionSelector.setTextColors(R.color.blue_gray_text_selector);

                ArrayList<ToggleSelectionListener> items = new ArrayList<>();
                for (AdState key : formResponse.getFormInfo().getState().keySet()) {
                    items.add(createAdStateButton(key, formResponse.getFormInfo().getState().get(key)));
                }
                conditionSelector.setItems(items);

                if (conditionSelector.getItems().size() > 1) {
                    // Falls back to USED when no condition is saved.
                    conditionSelector.setSelectedButtons((getListing().getCondition() == null ? AdState.USED : getListing().getCondition()).name());
                } else { //preselect if only one
                    conditionSelector.setSelectedButtons(conditionSelector.getItems().get(0).getKey());
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Category results need request code 78 with RESULT_OK. Location results need request code
        // 13000, the one openAddressPicker uses, with result code 13001. The super call runs in
        // every case after local handling.
        boolean isCategoryResultOk = requestCode == 78 && resultCode == Activity.RESULT_OK;
        boolean isLocationResultOk = requestCode == 13000 && resultCode == 13001;
        if (isCategoryResultOk) {
            handleCategoryResult(data);
        } else if (isLocationResultOk) {
            handleLocationResult(data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The category segment, when present, is mapped once here for restoreCategorySelection.
        if (getAdvertiseFragment().getCategorySegment() != null) {
            initialCategoryResponse = CategoryResponseMapper.toCategoryResponse(getAdvertiseFragment().getCategorySegment());
        }
        // A missing form or missing form info finishes the host activity, since bindViews and
        // validateAddressStreet read the form info.
        if (getFormResponse() == null || getFormResponse().getFormInfo() == null) {
            getActivity().finish();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_advertise_info, container, false);

        // Sets the parent's main button text to the next label for this step.
        getAdvertiseFragment().setButtonText(getString(R.string.post_an_ad_next));

        scrollView = view.findViewById(R.id.scroll_post_an_ad_step_2);
        progressBar = view.findViewById(R.id.progress_post_an_ad_step_2);
        titleField = view.findViewById(R.id.edit_post_an_ad_step_2_title);
        priceView = view.findViewById(R.id.post_an_ad_price_view);
        mandatoryFieldsLayout = view.findViewById(R.id.linear_post_an_ad_step_2_mandatory_fields);
        locationView = view.findViewById(R.id.advertise_location);
        yearField = view.findViewById(R.id.edit_post_an_ad_step_2_year);
        urlLayout = view.findViewById(R.id.linear_post_an_ad_step_2_url);
        urlField = view.findViewById(R.id.edit_post_an_ad_step_2_url);
        addressLayout = view.findViewById(R.id.linear_post_an_ad_step_2_address);
        addressStreetButton = view.findViewById(R.id.edit_post_an_ad_step_2_address_street_button);
        addressStreetField = view.findViewById(R.id.edit_post_an_ad_step_2_address_street);
        dynamicMandatoryFields = view.findViewById(R.id.linear_post_an_ad_step_2_category_dependant_mandatory_fields);
        toggleSelectorsLayout = view.findViewById(R.id.linear_toggle_button_selectors);
        adTypeSelector = view.findViewById(R.id.toggle_button_selector_post_an_ad_step_2_ad_type);
        contactTypeSelector = view.findViewById(R.id.toggle_button_selector_post_an_ad_step_2_contact_type);
        conditionSelector = view.findViewById(R.id.toggle_button_selector_post_an_ad_step_2_condition);
        priceToggleSelector = view.findViewById(R.id.absolute_price_toggle_button_selector);
        categoryView = view.findViewById(R.id.simplify_process_details_category_view);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The toolbar title and back action are reapplied on every resume.
        getToolbarController().setTitle(getStepTitle()).setBackAction(this::onBackOrExit);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // bindViews runs here, after the views exist and saved state is restored, so it runs again
        // each time the view is recreated.
        bindViews();

    }

    /**
     * The fragment keeps no copy of the listing; every read and write goes to the detail of the
     * parent's listing request.
     */
    public ListingCreationUpdateInfo getListing() {
        return getAdvertiseFragment().getListingRequest().getDetail();
    }

    protected String getStepTitle() {
        return getString(R.string.post_an_ad_step_2_title);
    }

    @Override
    public ExitHandler createExitHandler() {
        // Moves on to the step chosen by goToNextStep.
        return () -> goToNextStep();
    }

    @Override
    public ExitGuard createExitGuard() {
        // Returns validateForm's result, which also marks field errors and posts toasts.
        return () -> validateForm();
    }

    /**
     * Returns true when the street is invalid, as the other checks do. The street is required only
     * when the form supplies a street label, and that label also fills the error text.
     */
    protected boolean validateAddressStreet() {
        GetAdSpecificFieldsResponse response = getFormResponse();
        boolean invalid = false;
        if (response.getFormInfo().getAddressNumberStreet() != null) {
            if (TextUtils.isEmpty(getListing().getAddressStreet())) {
                invalid = true;
                addressStreetField.setError(getResources().getString(R.string.post_an_ad_error_required, response.getFormInfo().getAddressNumberStreet()));
            }
        }
        return invalid;
    }

    /**
     * The category form held by the parent; it may be null, as several callers check.
     */
    private GetAdSpecificFieldsResponse getFormResponse() {
        return getAdvertiseFragment().getAdSpecificFields();
    }
}
