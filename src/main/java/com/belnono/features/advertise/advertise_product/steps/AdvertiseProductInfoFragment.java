/*
 * Drives the ad-posting step where a user enters title, description, price, location, pictures,
 * category, dynamic fields, advertiser type and, if needed, contact names, copying each input into
 * the shared listing detail. When the view state is restored it starts up to three loads (category
 * resolution, flow context, subcategory fields), each tracked by a CallState field. A loading
 * overlay stays up and the buttons stay disabled until isAllDataLoaded holds. Category resolution
 * either preselects the single category and subcategory in the category response, or, for product
 * creation, uploads the first picture and preselects the first image-based suggestion that exists
 * in the category segment. Leaving the step is guarded by validateForm; on exit, credit types are
 * loaded and the code either publishes with the sole free option and opens the upsell step, or
 * opens the package step.
 */
package com.belnono.features.advertise.advertise_product.steps;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.android.volley.VolleyError;
import com.misanor.components.ui.CustomFontEditText;
import com.misanor.components.ui.togglebuttonselector.ToggleButtonSelector;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.AdAction;
import com.belnono.data.objects.AdAdvertiserType;
import com.belnono.data.objects.AdState;
import com.belnono.data.objects.Category;
import com.belnono.data.objects.ClassificationField;
import com.belnono.data.objects.CustomField;
import com.belnono.data.objects.CustomFieldSection;
import com.belnono.data.objects.ListingAttribute;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.MobileAdvertiseFlowContext;
import com.belnono.data.objects.Picture;
import com.belnono.data.objects.SubCategory;
import com.belnono.data.objects.SuggestedCategory;
import com.belnono.data.responses.ApplicableCreditTypesResponse;
import com.belnono.data.responses.CategoryResponse;
import com.belnono.data.responses.MobileApiListingImageUploadResult;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.advertise.advertise_default.steps.advertise_picture.AdvertisePictureFragment;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.AdvertiseUpsellFragment;
import com.belnono.features.advertise.shared.components.AdvertiseLocationView;
import com.belnono.features.advertise.shared.components.ListingDynamicMandatoryFieldsView;
import com.belnono.features.advertise.shared.components.LocationAutoCompleteTextView;
import com.belnono.features.advertise.shared.components.PostAnAdCategoryView;
import com.belnono.features.advertise.shared.components.PostAnAdPriceView;
import com.belnono.features.advertise.shared.dialogs.ClassificationFieldAlertDialogContext;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.components.other.custom_views.ToggleButtonSelectorWithHorizontalScroll;
import com.belnono.features.shared.ui.components.other.extensions.TextInputLayout;
import com.dralavik.belnono.app.R;

import app.advertise.AdditionalInfoFragment;
import app.advertise.ProductInfoCallback;
import app.advertise3.AdvertiseProcessFragment;
import api.SessionExpiredCallback;
import app.util.DeviceUtils;
import app.advertise.dialogs.ClassificationFieldAlertDialog;
import app.advertise4.AdvertiseGate;
import keyboard.KeyboardUtils;
import app.listing.mapper.CategoryResponseMapper;
import app.fragments2.ActivityNavigator;
import shared.notify.ToastManager;
import app.advertise.packages.PackageDetailListener;
import app.advertise.step2.PictureAdapter;
import app.config.AdvertiseFlowFacade;
import app.config.CategoryRepository;
import app.config.PostAdService;
import app.toggle.ToggleSelectionListener;
import toggleitems.BaseToggleItem;
import androidx.core.view.ViewCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementing the classification dialog callback lets the dialog's buttons tick or untick the
 * matching classification field in dynamicFieldsView.
 */
public class AdvertiseProductInfoFragment extends AdvertiseProcessFragment implements ClassificationFieldAlertDialog.Callback {

    /**
     * Progress of one asynchronous load. isAllDataLoaded accepts FAILURE as finished for the
     * category and flow loads, but the subcategory fields load must reach SUCCESS.
     */
    private enum CallState {
        ONGOING, SUCCESS, FAILURE
    }

    private View detailsOverlay;
    private View progressBar;

    /**
     * True only for CREATE_PRODUCT when no subcategory argument was given; only this case can take
     * the image-suggestion path in handleCategoryResponse and fetchImageSuggestions.
     */
    private boolean isCreateProduct;
    /**
     * Only in vehicle creation can applySubCategory show the button that opens the optional-fields
     * step.
     */
    private boolean isCreateVehicle;

    /**
     * Set to SUCCESS when the flow context is stored, and to FAILURE when the fetch callback
     * finishes.
     */
    private CallState flowCallState;
    /**
     * Left ONGOING until the category has been resolved from the response, from image suggestions,
     * or has failed.
     */
    private CallState categoryCallState;
    /**
     * Set to SUCCESS only by the fields-loaded callback in selectCategory.
     */
    private CallState subCategoryCallState;

    /**
     * Set once a subcategory has been preselected from the response or suggestions have been
     * applied; fetchImageSuggestions skips the upload when it is already true.
     */
    private boolean categoryAutoSelected;

    /**
     * Built in onCreate from the category segment; it stays null when there is no segment, and
     * handleCategoryResponse then treats it as having no category.
     */
    private CategoryResponse categoryResponse;

    // Views
    private EditText titleInput;
    private TextInputLayout titleLayout;
    private ListingDynamicMandatoryFieldsView dynamicFieldsView;
    private View optionalButton;
    private PostAnAdPriceView priceView;
    private AdvertiseLocationView locationView;
    private ToggleButtonSelectorWithHorizontalScroll<ToggleSelectionListener> absolutePriceToggle;

    // Images
    private RecyclerView pictureRecycler;
    /**
     * Kept so the scroll listener can read the visible position for the counter, and so
     * onActivityResult can scroll to the first newly added picture.
     */
    private LinearLayoutManager pictureLayoutManager;
    private PictureAdapter pictureAdapter;
    private TextView pictureCounter;
    private View addPictureButton;
    private View editPicturesButton;

    private CustomFontEditText descriptionInput;
    private ToggleButtonSelector<ToggleSelectionListener> contactTypeToggle;
    private PostAnAdCategoryView categoryView;
    private ScrollView scrollView;

    /**
     * Shown only when the member lacks a first or last name; its visibility alone decides whether
     * isContactInfoValid checks the name fields.
     */
    private LinearLayout contactSection;
    private TextInputLayout firstNameLayout;
    private TextInputLayout lastNameLayout;
    private CustomFontEditText firstNameInput;
    private CustomFontEditText lastNameInput;
    private CustomFontEditText telephoneInput;

    /**
     * Derives the flow flags and the category response before any view exists, so that
     * onViewStateRestored can rely on them.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        categoryAutoSelected = false;

        // Without a category segment, no response is built and the category is resolved as if none
        // were given.
        if (getAdvertiseFragment().getCategorySegment() != null)
            categoryResponse = CategoryResponseMapper.toCategoryResponse(getAdvertiseFragment().getCategorySegment());

        // A subcategory argument turns off the product path, so image suggestions are never
        // requested when the caller already chose a subcategory.
        isCreateProduct = getAdvertiseFragment().getProcessType() == AdvertiseBaseProcessFragment.ProcessType.CREATE_PRODUCT && getAdvertiseFragment().getArgSubCategory() == null;
        isCreateVehicle = getAdvertiseFragment().getProcessType() == AdvertiseBaseProcessFragment.ProcessType.CREATE_VEHICLE;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_simplify_process_details, container, false);
    }

    @Override protected Screens.PostStep getPostStep() {
        return Screens.PostStep.Info;
    }

    /**
     * The title and the close action are set again on every resume; closing goes through
     * onBackOrExit.
     */
    @Override public void onResume() {
        super.onResume();
        getToolbar()
                .setTitle(getString(R.string.simplify_process_details_toolbar_title))
                .setCloseAction(item -> onBackOrExit(item));
    }

    /**
     * Only finds views and styles them here; data binding and loads wait for onViewStateRestored.
     */
    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs before the views are bound and walks the whole inflated tree, so each
        // TextInputLayout starts with its hint animation turned off.
        setupHintAnimations(view);

        // Binding views
        titleInput = view.findViewById(R.id.simplify_process_title_input_edit);
        titleLayout = view.findViewById(R.id.simplify_process_title_input_layout);
        dynamicFieldsView = view.findViewById(R.id.simplify_process_dynamic_fields);
        optionalButton = view.findViewById(R.id.simplify_process_button_optional);
        priceView = view.findViewById(R.id.post_an_ad_price_view);
        locationView = view.findViewById(R.id.advertise_location);
        pictureRecycler = view.findViewById(R.id.simplify_process_pictures);
        pictureCounter = view.findViewById(R.id.simplify_process_image_counter);
        addPictureButton = view.findViewById(R.id.simplify_process_button_add_picture);
        editPicturesButton = view.findViewById(R.id.simplify_process_button_edit_pictures);

        descriptionInput = view.findViewById(R.id.simplify_process_description);
        contactTypeToggle = view.findViewById(R.id.simplify_process_toggle_contact_type);
        detailsOverlay = view.findViewById(R.id.simplify_process_details_overlay);
        categoryView = view.findViewById(R.id.post_an_ad_category_view);

        contactSection = view.findViewById(R.id.simple_process_details_contact_section);
        firstNameLayout = view.findViewById(R.id.simplify_process_first_name_layout);
        lastNameLayout = view.findViewById(R.id.simplify_process_last_name_layout);
        firstNameInput = view.findViewById(R.id.simplify_process_first_name);
        lastNameInput = view.findViewById(R.id.simplify_process_last_name);
        telephoneInput = view.findViewById(R.id.simplify_process_telephone);
        progressBar = view.findViewById(R.id.simplify_process_details_progress_bar);
        absolutePriceToggle = view.findViewById(R.id.absolute_price_toggle_button_selector);

        scrollView = view.findViewById(R.id.simplify_process_scroll_view);

        // Both picture buttons get a 4 dp elevation converted to pixels for the device.
        ViewCompat.setElevation(addPictureButton, DeviceUtils.dpToPxInt(4));
        ViewCompat.setElevation(editPicturesButton, DeviceUtils.dpToPxInt(4));

        // Configuration
        getAdvertiseFragment().setButtonText(getString(R.string.simplify_process_details_next_button));
    }

    /**
     * Wires the components to the listing detail, then starts the loads; the overlay is lifted by
     * refreshLoadingState once all three call states allow it.
     */
    @Override public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        priceView.setupPriceController(this, scrollView, absolutePriceToggle);
        locationView.setupZipInput(getChildFragmentManager(), getListingDetail());
        setupPictures();

        categoryView.bindCategories(getAdvertiseFragment(), this, getListingDetail());
        // Selecting and clearing a subcategory both reload the fields through selectCategory,
        // using the listing's current category and the given subcategory.
        categoryView.setSubCategoryClickedInterface(new PostAnAdCategoryView.CategoryClickListener() {
            @Override public void onSubCategorySelected(SubCategory subCategory) {
                selectCategory(getListingDetail().getCategory(), subCategory);
            }
            @Override public void onSubCategoryCleared(SubCategory subCategory) {
                selectCategory(getListingDetail().getCategory(), subCategory);
            }
        });

        // The overlay is shown and the buttons disabled before any load starts, so the user cannot
        // add pictures or move on while the fields are missing.
        setLoadingOverlay(true);
        setButtonsEnabled(false);

        // All three states start as ONGOING before either branch runs, so a branch that finishes
        // early still sees the other loads as pending.
        categoryCallState = flowCallState = subCategoryCallState = CallState.ONGOING;

        // When no ad-specific fields are cached, the category must be resolved first. Otherwise
        // the form binds directly from the cached fields and both category states count as done.
        if (getAdvertiseFragment().getAdSpecificFields() == null)
            handleCategoryResponse(categoryResponse);
        else {
            bindFormFields();
            categoryCallState = subCategoryCallState = CallState.SUCCESS;
            refreshLoadingState();
        }

        // The flow context is fetched only once per advertise fragment; a cached one counts as
        // loaded right away.
        if (getAdvertiseFragment().getFlowContext() == null)
            loadFlowContext();
        else {
            flowCallState = CallState.SUCCESS;
            refreshLoadingState();
        }

        // Apply an already selected subcategory.
        if (getListingDetail().getSubCategory() != null) {
            applySubCategory(getListingDetail().getSubCategory());
        }

        // Shows or hides the banner depending on whether AdvertiseGate allows it for this
        // fragment.
        updateEquiterreBanner();
    }

    /**
     * Runs when the user leaves the step forward: it marks the listing as an offer, then picks the
     * next step from the applicable credit types.
     */
    @Override public ExitHandler createExitHandler() {
        return new ExitHandler() {
            @Override public void onExit() {
                getListingDetail().setType(AdAction.OFFER);

                // Hide the keyboard on the current step before loading what is next.
                if (getContext() != null && getView() != null)
                    KeyboardUtils.hideKeyboard(getContext(), getView());

                // The next step depends on the credit types, so it is chosen only inside the
                // success callback.
                getAdvertiseFragment().loadApplicableCreditTypes(new DefaultCallback<ApplicableCreditTypesResponse>() {
                    // Advances the step navigator before showing the upsell fragment, so the
                    // navigator position matches the shown step.
                    private void openUpsellStep() {
                        getAdvertiseFragment().getStepNavigator().next();
                        getAdvertiseFragment().showStep(AdvertiseUpsellFragment.newInstance());
                    }

                    @Override public void success(ApplicableCreditTypesResponse result) {
                        super.success(result);
                        // With only a free option there is nothing to choose: the first available
                        // credit type is stored as both the code and the info, the listing is
                        // published, and the upsell step opens once publishing calls back.
                        // Otherwise the package step lets the user pick.
                        if (getAdvertiseFragment().hasOnlyFreeOption()) {
                            getAdvertiseFragment().getListingRequest().setCreditTypeCode(getAdvertiseFragment().getCreditTypes().getAvailableCreditTypes().get(0).getCode());
                            getAdvertiseFragment().getListingRequest().setAvailableCreditTypeInfo(getAdvertiseFragment().getCreditTypes().getAvailableCreditTypes().get(0));
                            getAdvertiseFragment().publishListing(() -> openUpsellStep());
                        } else getAdvertiseFragment().showStep(PackageDetailListener.newInstance());
                    }
                });
            }
        };
    }

    /**
     * The guard's verdict is validateForm's result, so every field error is shown when leaving
     * fails.
     */
    @Override public ExitGuard createExitGuard() {
        return () -> validateForm();
    }

    /**
     * Sets up a horizontal, page-snapping picture carousel over the listing's pictures, with a
     * "page / total" counter kept in step by a scroll listener.
     */
    private void setupPictures() {
        pictureAdapter = new PictureAdapter(new ProductInfoCallback(this));
        pictureRecycler.setAdapter(pictureAdapter);
        pictureAdapter.setItems(getListingDetail().getPictures());

        pictureLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        pictureRecycler.setLayoutManager(pictureLayoutManager);

        // PagerSnapHelper makes each fling settle on a single picture, so the first completely
        // visible position is the current page.
        new PagerSnapHelper().attachToRecyclerView(pictureRecycler);

        pictureRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The layout manager returns -1 while no item is fully visible in the middle of a
                // swipe; the counter then keeps its last value.
                if (pictureLayoutManager.findFirstCompletelyVisibleItemPosition() == -1) return;
                // Positions are zero-based, so position 2 of 5 pictures shows "3 / 5".
                int first = pictureLayoutManager.findFirstCompletelyVisibleItemPosition() + 1;
                pictureCounter.setText(formatPictureCounter(first));
            }
        });

        pictureCounter.setText(formatPictureCounter(1));
        // Both buttons stay disabled until loading ends, because setButtonsEnabled(false) is
        // called right after this setup.
        addPictureButton.setOnClickListener(this::onAddPictureClicked);
        editPicturesButton.setOnClickListener(this::onEditPicturesClicked);
    }

    /**
     * Runs every check without stopping at the first failure, so all field errors are shown at
     * once; a single generic warning toast follows if any check failed.
     */
    private boolean validateForm() {
        // Title errors are written into the title layout here, unlike the text watcher, which only
        // clears them.
        boolean validForm = validateTitle(true);

        if (!priceView.validatePrice(getAdvertiseFragment())) {
            validForm = false;
        }

        if (!locationView.validateZip(getListingDetail(), true)) {
            validForm = false;
        }

        // Validate dynamic fields.
        if (getListingDetail().getSubCategory() != null && getListingDetail().getSubCategory().getMandatoryFields() != null) {
            // With mandatory fields, the view collects its own errors and any error fails the
            // form. A subcategory without mandatory fields passes, and a missing subcategory marks
            // the category view with an error.
            dynamicFieldsView.validateRequiredFields();
            if (dynamicFieldsView.getFieldsErrors().size() != 0) {
                validForm = false;
            }
        } else if (getListingDetail().getSubCategory() == null) {
            categoryView.showError();
            validForm = false;
        }

        // Validate contact type.
        if (!contactTypeToggle.getItems().isEmpty() && contactTypeToggle.getSelectedButtons().size() == 0) {
            // An advertiser type is required only when the toggle has items; the message fills the
            // generic "required" template with the contact-type label.
            String errorMessage = getResources().getString(
                    R.string.post_an_ad_error_required,
                    getResources().getString(
                            R.string.post_an_ad_step_2_error_contact_type));
            ToastManager.getInstance().postWarning(errorMessage);
            validForm = false;
        }

        // Contact names are checked only while the contact section is visible.
        if (!isContactInfoValid())
            validForm = false;

        if (validForm)
            return true;

        ToastManager.getInstance().postWarning(getString(R.string.simplify_process_generic_error));

        return false;
    }

    /**
     * An empty title gives the "required" error and a title under 3 characters the minimum-length
     * error: "ab" fails, "abc" passes. With showErrors false, as in the text watcher, it only
     * reports validity without touching the layout.
     */
    private boolean validateTitle(boolean showErrors) {
        if (TextUtils.isEmpty(getListingDetail().getTitle())) {
            if (showErrors)
                titleLayout.setError(getResources().getString(
                        R.string.post_an_ad_error_required,
                        getResources().getString(
                                R.string.post_an_ad_step_2_error_title)));
            return false;
        }

        if (getListingDetail().getTitle().length() < 3) {
            if (showErrors)
                titleLayout.setError(getResources().getString(
                        R.string.post_an_ad_step_2_error_minimum_length,
                        getResources().getString(
                                R.string.post_an_ad_step_2_error_title),
                        3));
            return false;
        }

        return true;
    }

    /**
     * Both names are checked even when the first is missing, so each empty field gets its own
     * error; a hidden section always passes.
     */
    private boolean isContactInfoValid() {
        if (contactSection.getVisibility() == View.VISIBLE) {
            boolean validForm = true;

            if (TextUtils.isEmpty(getListingDetail().getFirstName())) {
                firstNameLayout.setError(getResources().getString(
                        R.string.post_an_ad_error_required,
                        getResources().getString(R.string.post_an_ad_step_5_error_first_name)));
                validForm = false;
            }

            if (TextUtils.isEmpty(getListingDetail().getLastName())) {
                lastNameLayout.setError(getResources().getString(
                        R.string.post_an_ad_error_required,
                        getResources().getString(R.string.post_an_ad_step_5_error_last_name)));
                validForm = false;
            }

            return validForm;
        } else
            return true;
    }

    /**
     * Used as the click handler of the optional button, which applySubCategory wires only for
     * vehicles with non-required fields.
     */
    private void openOptionalStep(View view) {
        getAdvertiseFragment().showStep(AdditionalInfoFragment.newInstance());
    }

    /**
     * Asks the picker for only as many pictures as still fit: with a maximum of 10 and 3 pictures
     * present, 10 − 3 = 7 is passed. The result comes back in onActivityResult under the same
     * request code.
     */
    private void onAddPictureClicked(View view) {
        if (getContext() == null) return;

        // Reads the ad-specific fields without null checks; the button is enabled only after
        // loading ends, by which point the fields have been loaded.
        int maxPhotos = getAdvertiseFragment().getAdSpecificFields().getFormInfo().getParams().getMaxNumberPhoto();
        int currentSize = getListingDetail().getPictures().size();
        int remaining = maxPhotos - currentSize;

        Intent intent = ActivityNavigator.createPictureIntent(requireContext(), remaining);
        // Request code of the picture picker
        startActivityForResult(intent, 87);
    }

    private void onEditPicturesClicked(View view) {
        getAdvertiseFragment().showStep(AdvertisePictureFragment.newInstance());
    }

    /**
     * The total always comes from the listing's current picture list, so the counter reflects
     * additions right away.
     */
    private String formatPictureCounter(int page) {
        return page + " / " + getListingDetail().getPictures().size();
    }

    public static AdvertiseProductInfoFragment newInstance() {
        return new AdvertiseProductInfoFragment();
    }

    /**
     * Clears the chosen credit type whenever the advertiser type changes, so the exit handler has
     * to choose again.
     */
    private void clearCreditType() {
        getAdvertiseFragment().getListingRequest().setCreditTypeCode(null);
        getAdvertiseFragment().getListingRequest().setAvailableCreditTypeInfo(null);
    }

    private void setButtonsEnabled(boolean enabled) {
        addPictureButton.setEnabled(enabled);
        editPicturesButton.setEnabled(enabled);
        getAdvertiseFragment().setPrimaryButtonEnabled(enabled);
    }

    /**
     * Stored under a persisted key that getLastSelectedCategory reads back, with -1 when none has
     * been saved.
     */
    private void saveLastSelectedCategory(long id) {
        getPersistedVariables().putLong("PERSISTED_LAST_SELECTED_CATEGORY", id);
    }

    /**
     * Showing is instant. Hiding fades the overlay and progress bar from opaque to transparent
     * over 500 ms, the overlay starting 100 ms later, and an overlay already GONE is left alone so
     * the fade does not replay.
     */
    private void setLoadingOverlay(boolean visible) {
        if (visible) {
            detailsOverlay.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            // Already hidden
            if (detailsOverlay.getVisibility() == View.GONE)
                return;

            // Alpha is reset to 1 so the fade starts from fully opaque, even if an earlier fade
            // left it lower.
            detailsOverlay.setAlpha(1.f);
            detailsOverlay.setVisibility(View.VISIBLE);

            ValueAnimator fadeOutAnim = ObjectAnimator.ofFloat(detailsOverlay, "alpha", 1.0f, 0.0f);
            fadeOutAnim.setDuration(500).setStartDelay(100);

            ValueAnimator fadeOutProgressAnim = ObjectAnimator.ofFloat(progressBar, "alpha", 1.0f, 0.0f);
            // Only the progress fade's end listener sets both views to GONE.
            fadeOutProgressAnim.setDuration(500).addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationEnd(Animator animation) {
                    detailsOverlay.setVisibility(View.GONE);
                    progressBar.setVisibility(View.GONE);
                }
            });

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(fadeOutProgressAnim, fadeOutAnim);
            animatorSet.start();
        }
    }

    /**
     * Recursively finds each TextInputLayout and turns its hint animation off, then turns it back
     * on once the view is ready. An EditText child waits for the first pre-draw, skipping that
     * frame; a LocationAutoCompleteTextView turns it on at once; any other child waits for window
     * attachment; a layout with no children keeps it off.
     */
    private void setupHintAnimations(View view) {
        if (view instanceof TextInputLayout) {
            TextInputLayout layout = (TextInputLayout) view;

            // The hint animation stays off until the view is ready, then it is enabled again.
            layout.setHintAnimationEnabled(false);

            // Normal EditText
            if (layout.getChildCount() > 0 && layout.getChildAt(0) instanceof EditText) {
                layout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override public boolean onPreDraw() {
                        // The listener removes itself, so the hint animation is turned back on
                        // only once.
                        layout.getViewTreeObserver().removeOnPreDrawListener(this);
                        layout.setHintAnimationEnabled(true);
                        return false; // Don't draw the view.
                    }
                });
            }

            // AutoComplete text view
            else if (layout.getChildCount() > 0 && layout.getChildAt(0) instanceof LocationAutoCompleteTextView) {
                layout.setHintAnimationEnabled(true);
            }

            // Other type of subviews
            else if (layout.getChildCount() > 0) {
                layout.getViewTreeObserver().addOnWindowAttachListener(new ViewTreeObserver.OnWindowAttachListener() {
                    @Override public void onWindowAttached() {
                        layout.getViewTreeObserver().removeOnWindowAttachListener(this);
                        layout.setHintAnimationEnabled(true);
                    }

                    @Override public void onWindowDetached() {}
                });
            }

        } else if (view instanceof ViewGroup){
            ViewGroup vg = (ViewGroup) view;
            for(int i = 0; i < vg.getChildCount(); i++)
                setupHintAnimations(vg.getChildAt(i));
        }
    }

    /**
     * Reads the root view directly, so this must run after onViewCreated; it is called at the end
     * of onViewStateRestored.
     */
    private void updateEquiterreBanner() {
        boolean equiterreEnabled = AdvertiseGate.Companion.isAllowed(this);
        int visibility = equiterreEnabled ? View.VISIBLE : View.GONE;
        getView().findViewById(R.id.equiterre_banner).setVisibility(visibility);
    }

    /**
     * Each link of the chain is null-checked, and the add button is hidden only when the picture
     * count equals the form's photo maximum.
     */
    private void hideAddButtonIfFull() {
        if (getAdvertiseFragment() != null
                && getAdvertiseFragment().getAdSpecificFields() != null
                && getAdvertiseFragment().getAdSpecificFields().getFormInfo() != null
                && getAdvertiseFragment().getAdSpecificFields().getFormInfo().getParams() != null
                && getAdvertiseFragment().getAdSpecificFields().getFormInfo().getParams().getMaxNumberPhoto() == getListingDetail().getPictures().size()) {
            addPictureButton.setVisibility(View.GONE);
        }
    }

    /**
     * Resets the adapter items and redraws them all, then re-checks the photo limit for the add
     * button.
     */
    private void refreshPictures() {
        pictureAdapter.setItems(getListingDetail().getPictures());
        pictureAdapter.notifyDataSetChanged();
        hideAddButtonIfFull();
    }

    /**
     * The category and flow loads only need to have ended, but the fields load must have
     * succeeded. For example, category FAILURE, flow SUCCESS and subcategory SUCCESS give true; a
     * subcategory still ONGOING gives false.
     */
    private boolean isAllDataLoaded() {
        return categoryCallState != CallState.ONGOING && flowCallState != CallState.ONGOING && subCategoryCallState == CallState.SUCCESS;
    }

    /**
     * Loads the ad-specific fields for the pair, either of which may be null; the callback does
     * nothing once the fragment is detached. It copies any loaded custom fields onto the
     * subcategory as its mandatory fields, applies the subcategory if it differs from the last
     * saved one, then rebinds the form and re-checks loading.
     */
    private void selectCategory(Category category, SubCategory subCategory) {
        getAdvertiseFragment().loadAdSpecificFields(category, subCategory, null, new AdvertiseBaseProcessFragment.FieldsLoadedCallback() {
            @Override public void onFieldsLoaded() {
                if (!isAdded()) {
                    return;
                }

                subCategoryCallState = CallState.SUCCESS;

                if (subCategory != null) {
                    // Only a non-empty custom-field array replaces the subcategory's mandatory
                    // fields; otherwise the existing ones are kept.
                    if (getAdvertiseFragment().getAdSpecificFields().getCustomFields() != null && getAdvertiseFragment().getAdSpecificFields().getCustomFields().length > 0) {
                        subCategory.setMandatoryFields(getAdvertiseFragment().getAdSpecificFields().getCustomFields());
                    }

                    // The saved id starts at -1, so the first selection is always applied;
                    // choosing the same category id again skips applySubCategory and the save.
                    if (getLastSelectedCategory() != subCategory.getCategoryId()) {
                        applySubCategory(subCategory);
                        saveLastSelectedCategory(subCategory.getCategoryId());
                    }
                }

                bindFormFields();
                refreshLoadingState();
            }
        });
    }

    /**
     * Once every load allows it, advertiser types are set up, the picture controls are shown and
     * enabled, and the overlay fades out.
     */
    private void refreshLoadingState() {
        if (isAllDataLoaded()) {
            // Passes null when no subcategory is chosen, so all advertiser types of the form are
            // offered; otherwise the listing's category id narrows them.
            setupAdvertiserTypes(getListingDetail().getSubCategory() == null ? null : getListingDetail().getCategoryId());

            // Hide the loading
            // Display add picture button after images are loaded.
            addPictureButton.setVisibility(View.VISIBLE);
            ((View)pictureCounter.getParent()).setVisibility(View.VISIBLE);
            setButtonsEnabled(true);
            setLoadingOverlay(false);
        }
    }


    // Keeps only the extra info and classifications that the current custom fields define.
    private void filterExtraInfo() {
        // Does nothing when there is no extra info. An attribute is kept when a current custom
        // field has its id, and a classification is kept when it equals a classification code of
        // such a field.
        if (getListingDetail().getExtraInfo() != null && getListingDetail().getExtraInfo().size() > 0) {
            List<ListingAttribute> newAttributes = new ArrayList<>();
            List<String> newClassifications = new ArrayList<>();

            if (getAdvertiseFragment().getAdSpecificFields().getCustomFields() != null) {
                for (CustomField field : getAdvertiseFragment().getAdSpecificFields().getCustomFields()) {
                    ListingAttribute attribute = getListingDetail().findExtraInfoItem(field.getId());

                    if (attribute != null)
                        newAttributes.add(attribute);

                    if (field.getClassification() != null && getListingDetail().getClassifications() != null && getListingDetail().getClassifications().size() > 0) {
                        for (String classification : getListingDetail().getClassifications()) {
                            for (ClassificationField classificationField : field.getClassification()) {
                                if (!TextUtils.isEmpty(classification))
                                    if (classification.equals(classificationField.getClassificationCode()))
                                        newClassifications.add(classification);
                            }
                        }
                    }
                }
            }

            // The lists are cleared and refilled in place rather than replaced; when there are no
            // custom fields, both end up empty.
            getListingDetail().getExtraInfo().clear();
            getListingDetail().getExtraInfo().addAll(newAttributes);

            getListingDetail().getClassifications().clear();
            getListingDetail().getClassifications().addAll(newClassifications);
        }
    }

    /**
     * Fills the zip code with the form's default only when the zip input is empty, caps title and
     * description length from the form parameters, fills the fields from the listing, and adds
     * watchers that copy edits back into it.
     */
    private void bindFormFields() {
        if (!locationView.hasZipText()) {
            String zipCode = getAdvertiseFragment().getAdSpecificFields().getFormInfo().getDefaultZipCode();
            getListingDetail().setZipCode(zipCode);
            locationView.refresh(getChildFragmentManager(), getListingDetail());
        }

        int titleMaxLength = getAdvertiseFragment().getAdSpecificFields().getFormInfo().getParams().getTitleMaxLength();
        int descMaxLength = getAdvertiseFragment().getAdSpecificFields().getFormInfo().getParams().getDescMaxLength();

        // The LengthFilter stops typed or pasted text at the form's maximum title length.
        titleInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(titleMaxLength)});
        priceView.refreshPriceNotes();
        descriptionInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(descMaxLength)});

        // The text is set before the watcher is added, so filling the field does not trigger this
        // watcher.
        titleInput.setText(getListingDetail().getTitle());
        titleInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                getListingDetail().setTitle(s.toString());
                // Once the title becomes valid, its error is cleared; invalid text leaves any
                // earlier error in place without adding a new one.
                if (validateTitle(false)) {
                    titleLayout.setError(null);
                }
            }

            @Override public void afterTextChanged(Editable s) {}
        });

        descriptionInput.setText(getListingDetail().getDescription());
        descriptionInput.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                getListingDetail().setDescription(s.toString());
            }

            @Override public void afterTextChanged(Editable s) {
            }
        });
        bindMemberInfo();
    }

    /**
     * Filters the extra info against the current custom fields first, then records the subcategory
     * and its id in the listing. It then updates the price visibility, rebuilds the dynamic fields
     * from the mandatory fields, and refreshes the advertiser types for the new category.
     */
    private void applySubCategory(SubCategory subCategory) {
        filterExtraInfo();

        // The group title is looked up in the category segment by the subcategory's category id.
        categoryView.setGroupTitle(CategoryRepository.getInstance().getGroupTitleOfSubCategory(getAdvertiseFragment().getCategorySegment(), subCategory.getCategoryId()));
        getListingDetail().setSubCategory(subCategory);
        getListingDetail().setCategoryId(subCategory.getCategoryId());

        priceView.updatePriceVisibility(getAdvertiseFragment());

        // Old dynamic fields are cleared before any new sections are built, so fields from an
        // earlier subcategory do not stay behind.
        dynamicFieldsView.clearFields();

        if (getListingDetail().getSubCategory().getMandatoryFields() != null && getListingDetail().getSubCategory().getMandatoryFields().length > 0) {
            List<CustomFieldSection> sections = CustomFieldSection.createSectionsFromMandatoryFields(getAdvertiseFragment(), getListingDetail().getSubCategory().getMandatoryFields());
            dynamicFieldsView.setVisibility(View.VISIBLE);
            dynamicFieldsView.setupMandatoryFields(getAdvertiseFragment(), this, getAdvertiseFragment().getListingRequest().getDetail(),sections, true);

            // The optional button appears only for vehicles whose mandatory fields include at
            // least one field that is not required.
            if (isCreateVehicle && hasOptionalFields()) {
                optionalButton.setVisibility(View.VISIBLE);
                optionalButton.setOnClickListener(this::openOptionalStep);
            }
        } else {
            dynamicFieldsView.setVisibility(View.GONE);
        }

        setupAdvertiserTypes(subCategory.getCategoryId());
    }

    /**
     * Does nothing when no member is found. When either name is missing, the contact section is
     * shown and its watchers are added before the saved names are set, so prefilled names reach
     * the listing through those watchers.
     */
    private void bindMemberInfo() {
        Member member = Member.getMember(getContext());
        if (member != null) {
            if (TextUtils.isEmpty(member.getFirstName()) || TextUtils.isEmpty(member.getLastName())) {
                contactSection.setVisibility(View.VISIBLE);
                firstNameInput.addTextChangedListener(new TextWatcher() {
                    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                        getListingDetail().setFirstName(s.toString());
                    }

                    @Override public void afterTextChanged(Editable s) {
                    }
                });

                if (!TextUtils.isEmpty(member.getFirstName())) {
                    firstNameInput.setText(member.getFirstName());
                }

                lastNameInput.addTextChangedListener(new TextWatcher() {
                    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                        getListingDetail().setLastName(s.toString());
                    }

                    @Override public void afterTextChanged(Editable s) {
                    }
                });

                if (!TextUtils.isEmpty(member.getLastName())) {
                    lastNameInput.setText(member.getLastName());
                }

                if (member.getPhones() != null && member.getPhones().length > 0 && member.getPhones()[0] != null && !TextUtils.isEmpty(member.getPhones()[0].getNumber())) {
                    telephoneInput.setText(member.getPhones()[0].getNumber());
                }

                telephoneInput.addTextChangedListener(new TextWatcher() {
                    @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                        getListingDetail().setPhone(s.toString());
                    }

                    @Override public void afterTextChanged(Editable s) {

                    }
                });
            } else {
                // With both names present, they are copied straight into the listing and the
                // section stays hidden, so validation skips them.
                getListingDetail().setFirstName(member.getFirstName());
                getListingDetail().setLastName(member.getLastName());

                if (member.getPhones() != null && member.getPhones().length > 0 && member.getPhones()[0] != null && !TextUtils.isEmpty(member.getPhones()[0].getNumber())) {
                    telephoneInput.setText(member.getPhones()[0].getNumber());
                }
            }

            // The email is copied whenever a member exists, whichever branch ran above.
            getListingDetail().setEmail(member.getEmail());
        }
    }

    // Without a category, every advertiser type of the form is offered.
    private void setupAdvertiserTypes(Long categoryId) {
        AdAdvertiserType[] advertiserTypes = null;

        if (categoryId == null) {
            advertiserTypes = getAdvertiseFragment().getAdSpecificFields().getFormInfo().getAdvertiserTypes().keySet().toArray(new AdAdvertiserType[0]);
        } else if (getAdvertiseFragment().getFlowContext() != null) {
            advertiserTypes = AdvertiseFlowFacade.getInstance().getAdvertiserTypes(getAdvertiseFragment().getFlowContext(), categoryId);
        }

        if (advertiserTypes == null || advertiserTypes.length == 0)
            return;

        // Single-select-mandatory mode means exactly one advertiser type stays selected.
        contactTypeToggle.setToggleButtonType(ToggleButtonSelector.ToggleButtonType.SINGLE_SELECT_MANDATORY);
        contactTypeToggle.setBackgrounds(R.drawable.button_blue_rounded_selector);
        contactTypeToggle.setTextColors(R.color.blue_gray_text_selector);

        final ArrayList<ToggleSelectionListener> items = new ArrayList<>();

        for (AdAdvertiserType advertiserType : advertiserTypes) {
            // For a listing with a transaction, only its current advertiser type is offered.
            if (getAdvertiseFragment().hasListingTransaction() && advertiserType != getAdvertiseFragment().getListingRequest().getDetail().getAdvertiserType())
                continue;
            // Each toggle's label is the text the form gives for that advertiser type.
            String label = getAdvertiseFragment().getAdSpecificFields().getFormInfo().getAdvertiserTypes().get(advertiserType);
            items.add(createAdvertiserToggle(advertiserType, label));
        }

        contactTypeToggle.setItems(items);

        // With several options, the listing's type is selected, or INDIVIDUAL when none is set;
        // the keys are enum names, matching the keys given in createAdvertiserToggle.
        if (contactTypeToggle.getItems().size() > 1) {
            String advertiserType = getListingDetail().getAdvertiserType() == null ? AdAdvertiserType.INDIVIDUAL.name() : getListingDetail().getAdvertiserType().name();
            contactTypeToggle.setSelectedButtons(advertiserType);

        } else {
            // If only one option
            contactTypeToggle.setSelectedButtons(contactTypeToggle.getItems().get(0).getKey());
        }
    }

    /**
     * Returns -1 when no category was saved, which never equals a real category id in the check in
     * selectCategory.
     */
    private long getLastSelectedCategory() {
        return getPersistedVariables().getLong("PERSISTED_LAST_SELECTED_CATEGORY", -1L);
    }

    /**
     * Success stores the context in the advertise fragment; finish marks the load as FAILURE.
     * isAllDataLoaded only needs this state to leave ONGOING, so either outcome lets loading end.
     */
    private void loadFlowContext() {
        AdvertiseFlowFacade.getInstance().fetchFlowContext(getContext(), new DefaultCallback<MobileAdvertiseFlowContext>() {
            @Override public void success(MobileAdvertiseFlowContext result) {
                // A null advertise fragment means the step is gone, so late results are dropped.
                if (getAdvertiseFragment() == null) {
                    return;
                }
                getAdvertiseFragment().setFlowContext(result);
                flowCallState = CallState.SUCCESS;
                refreshLoadingState();
            }

            @Override public void finish() {
                if (getAdvertiseFragment() == null) {
                    return;
                }
                flowCallState = CallState.FAILURE;
                refreshLoadingState();
            }
        });
    }

    /**
     * Exactly one category in the response preselects it and sets the condition to USED; if it
     * also has exactly one subcategory, that subcategory is shown and marked as auto-selected. The
     * product flow without a subcategory then turns to image suggestions, and every other case
     * selects what was found.
     */
    private void handleCategoryResponse(CategoryResponse result) {
        Category category = null;
        SubCategory subCategory = null;

        if (result != null && result.getCategories().size() == 1) {
            category = result.getCategories().get(0);
            getListingDetail().setCondition(AdState.USED);

            if (category != null && category.getSubCategories().size() == 1) {
                subCategory = category.getSubCategories().get(0);
                categoryView.showSubCategory(getAdvertiseFragment(), subCategory, false);
                categoryAutoSelected = true;
            }
        }

        // Without a single preselected subcategory, the product flow asks for image based suggestions.
        if (isCreateProduct && subCategory == null) {
            fetchImageSuggestions();

        } else {
            categoryCallState = CallState.SUCCESS;
            selectCategory(category, subCategory);
        }
    }

    /**
     * Skips the upload outside the product flow, after an automatic selection, or with no
     * pictures, and loads the fields with no category. Otherwise it uploads the first picture,
     * keeps only the suggested subcategories found in the segment, and selects the first of those.
     */
    private void fetchImageSuggestions() {
        if (!isCreateProduct || categoryAutoSelected || getListingDetail().getPictures().size() == 0) {
            categoryCallState = CallState.FAILURE;
            // Fields are still loaded for no category so the form can bind and loading can finish.
            selectCategory(null, null);
        } else {
            Picture picture = getListingDetail().getPictures().get(0);

            PostAdService.getInstance().uploadPhoto(getContext(), picture, new SessionExpiredCallback<MobileApiListingImageUploadResult>(getActivity()) {
                @Override public void success(MobileApiListingImageUploadResult result) {
                    super.success(result);

                    // A null context means the fragment is detached, so the upload result is
                    // ignored.
                    if (AdvertiseProductInfoFragment.this.getContext() == null)
                        return;

                    // A missing suggestion list is replaced by an empty one, so the view and the
                    // checks below always get a list.
                    if (result.getImageBasedCategorySuggestions() == null)
                        result.setImageBasedCategorySuggestions(new ArrayList<SuggestedCategory>());

                    ArrayList<SuggestedCategory> allowedSuggestions = new ArrayList<>();
                    if (result.getImageBasedCategorySuggestions().size() > 0) {
                        for (SuggestedCategory category : result.getImageBasedCategorySuggestions()) {
                            if (CategoryRepository.getInstance().findSubCategory(getAdvertiseFragment().getCategorySegment(), category.getId()) != null)
                                allowedSuggestions.add(category);
                        }

                        if (!allowedSuggestions.isEmpty()) {
                            // Marking the first allowed suggestion as selected matches the
                            // subcategory chosen further down.
                            allowedSuggestions.get(0).setSelected(true);
                        }
                    }

                    // The suggestions go to the category view even when empty; the second argument
                    // is true only for listings without a transaction.
                    categoryView.setSuggestedCategories(allowedSuggestions, !getAdvertiseFragment().hasListingTransaction());
                    categoryAutoSelected = true;
                    categoryCallState = CallState.SUCCESS;

                    // The first allowed suggestion is preselected.
                    if (allowedSuggestions.isEmpty()) {
                        selectCategory(null, null);
                    } else {
                        SubCategory autoSubCategory = CategoryRepository.getInstance().findSubCategory(getAdvertiseFragment().getCategorySegment(), allowedSuggestions.get(0).getId());
                        Category autoCategory = CategoryRepository.getInstance().findCategoryOfSubCategory(getAdvertiseFragment().getCategorySegment(), allowedSuggestions.get(0).getId());
                        selectCategory(autoCategory, autoSubCategory);
                    }
                }

                // On failure, the category load ends as FAILURE and loading is re-checked;
                // subCategoryCallState is not changed here.
                @Override public void failure(VolleyError error) {
                    super.failure(error);
                    categoryCallState = CallState.FAILURE;
                    refreshLoadingState();
                }

                @Override public void noConnection() {
                    super.noConnection();
                    categoryCallState = CallState.FAILURE;
                    refreshLoadingState();
                }
            });
        }
    }

    /**
     * Each toggle is keyed by the enum name. Checking a type other than the listing's current one
     * clears the credit type and then stores the new type; re-checking the current type changes
     * nothing.
     */
    private ToggleSelectionListener createAdvertiserToggle(AdAdvertiserType advertiserType, String label) {
        return new BaseToggleItem(advertiserType.name(), label) {
            @Override public void onToggleChanged(ToggleButtonSelector toggleButtonSelector, CompoundButton button, boolean isChecked) {
                if (isChecked && getAdvertiseFragment().getListingRequest().getDetail().getAdvertiserType() != advertiserType) {
                    clearCreditType();
                    getAdvertiseFragment().getListingRequest().getDetail().setAdvertiserType(advertiserType);
                }
            }
        };
    }

    /**
     * Reads the subcategory's mandatory-field array without a null check; it is called only after
     * that array has been found non-empty.
     */
    private boolean hasOptionalFields() {
        for (CustomField field : getListingDetail().getSubCategory().getMandatoryFields())
            if (!field.isRequired())
                return true;
        return false;
    }

    /**
     * The negative choice leaves the tagged classification field checked and the positive one
     * unchecks it; the null check covers callbacks arriving before the views are bound.
     */
    @Override public void onNegativeAction(ClassificationFieldAlertDialogContext dialogContext) {
        if (dynamicFieldsView != null)
            dynamicFieldsView.setCheckedByTag(dialogContext.getClassificationFieldTag(), true);
    }

    @Override public void onPositiveAction(ClassificationFieldAlertDialogContext dialogContext) {
        if (dynamicFieldsView != null)
            dynamicFieldsView.setCheckedByTag(dialogContext.getClassificationFieldTag(), false);
    }


    /**
     * A subcategory result is passed to the category view, which drives selection through its
     * click listener. A picture result appends the new paths, refreshes the carousel and scrolls
     * to the first new picture: with 3 existing and 2 added, it scrolls to index 3. Every request
     * code then reaches the superclass.
     */
    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Subcategory picker result
        if (requestCode == 78) {
            if (resultCode == Activity.RESULT_OK && getActivity() != null && data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                SubCategory subCategory = (SubCategory) extras.get("ARGS_SUB_CATEGORY");
                if (subCategory != null) {
                    categoryView.selectSubCategory(getAdvertiseFragment(), subCategory);
                }
            }
        // Picture picker result
        } else if (requestCode == 87) {
            if (resultCode == Activity.RESULT_OK && data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                if (extras.containsKey("RESULT_DATA_IMAGES")) {
                    ArrayList<String> paths = extras.getStringArrayList("RESULT_DATA_IMAGES");
                    if (paths != null) {
                        int positionStart = getListingDetail().getPictures().size();
                        getListingDetail().getPictures().addAll(Picture.from(paths));
                        refreshPictures();
                        pictureLayoutManager.scrollToPosition(positionStart);
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }
}
