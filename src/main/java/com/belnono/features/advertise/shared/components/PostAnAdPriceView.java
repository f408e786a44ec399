/*
 * Manages the price block of the ad form, which holds a price field, a list of price notes and a
 * spacer. It decides from the current flow fragment whether the listing needs a price at all.
 * setupPriceController must run before refreshPriceNotes, because the controller it creates does
 * the field and note setup. validatePrice and updatePriceVisibility both rely on shouldShowPrice.
 * Hiding the block also wipes price data from the listing detail, so a hidden price never fails
 * validation.
 */
package com.belnono.features.advertise.shared.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.belnono.data.objects.ListingCreationUpdateInfo;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.shared.ui.components.other.custom_views.ToggleButtonSelectorWithHorizontalScroll;
import com.belnono.features.shared.ui.components.other.fields.FieldList;
import com.belnono.features.shared.ui.components.other.fields.FieldText;
import com.dralavik.belnono.app.R;

import app.advertise3.AdvertiseProcessFragment;
import app.config.CategoryRepository;
import app.listing.advertise.AdvertiseFlowFragment;
import app.toggle.ToggleSelectionListener;

import app.listing4.AdPostHost;

import base.BaseTabLayout;

public class PostAnAdPriceView extends BaseTabLayout {
    private View priceLayout;
    private FieldText editPriceField;
    private View absolutePriceSpacing;
    private FieldList priceNotesList;
    /**
     * Created only by setupPriceController, and null until then.
     */
    private PriceFieldController priceController;

    public PostAnAdPriceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(AttributeSet attrs) {
        RelativeLayout.inflate(getContext(), R.layout.view_post_an_ad_price, this);

        priceLayout = findViewById(R.id.post_an_ad_step_price_layout);
        editPriceField = findViewById(R.id.post_an_ad_step_price);
        priceNotesList = findViewById(R.id.post_an_ad_step_price_note);
        absolutePriceSpacing = findViewById(R.id.view_post_an_ad_spacing_absolute_price_notes);
    }

    public void setupPriceController(AdvertiseProcessFragment fragment, ScrollView scrollView, ToggleButtonSelectorWithHorizontalScroll<ToggleSelectionListener> hasPriceToggle) {

        priceController = new PriceFieldController(
                fragment,
                scrollView,
                editPriceField,
                priceNotesList, hasPriceToggle);

        priceController.setupPriceField();
    }

    private boolean shouldShowPrice(AdvertiseBaseProcessFragment fragment) {

        if (fragment instanceof AdvertiseFlowFragment) {
            return hasPriceField((AdvertiseFlowFragment) fragment);
        }

        // Any fragment that is not an AdvertiseFlowFragment is cast to AdPostHost, so it must be
        // one.
        return hasPriceInCategory((AdPostHost) fragment);
    }

    /**
     * Defaults to showing the price when the flow has no ad specific fields or no form info. Only
     * an explicit form flag can hide it.
     */
    private boolean hasPriceField(AdvertiseFlowFragment fragment) {

        return fragment.getAdSpecificFields() == null ||
                fragment.getAdSpecificFields().getFormInfo() == null ||
                fragment.getAdSpecificFields().getFormInfo().isHasPrice();
    }

    /**
     * Asks the category repository only when both a segment and a subcategory are known. Until a
     * category is chosen, the price is shown.
     */
    private boolean hasPriceInCategory(AdPostHost fragment) {

        if (fragment.getCategorySegment() != null && fragment.getListingRequest().getDetail().getSubCategory() != null) {
            return CategoryRepository.getInstance().hasSubCategoryPrice(fragment.getCategorySegment(), fragment.getListingRequest().getDetail().getCategoryId());
        }

        return true;
    }

    public void refreshPriceNotes() {

        priceController.setupAbsoluteNotes();

        priceController.setupComplementaryNotes();
    }

    /**
     * Example: price null and no absolute note, or price 0.5 and no note, both set the minimum
     * price error and return false. A price of 1 or more, or any absolute note, passes. A missing
     * request or detail returns false without showing an error.
     */
    public boolean validatePrice(AdvertiseBaseProcessFragment fragment) {

        if (shouldShowPrice(fragment)) {
            if (fragment.getListingRequest() != null && fragment.getListingRequest().getDetail() != null) {

                ListingCreationUpdateInfo detail = fragment.getListingRequest().getDetail();

                if (detail.getPrice() == null && detail.getAbsolutePriceNoteId() == null) {
                    editPriceField.setError(getResources().getString(R.string.post_an_ad_step_2_error_minimum_price));
                    return false;
                } else if ((detail.getPrice() != null && !(detail.getPrice() >= 1)) && detail.getAbsolutePriceNoteId() == null) {
                    editPriceField.setError(getResources().getString(R.string.post_an_ad_step_2_error_minimum_price));
                    return false;
                }

                return true;
            }

            return false;
        }

        return true;
    }

    /**
     * Assumes the fragment has a listing request with a detail when the price is hidden, because
     * both are read without checks.
     */
    public void updatePriceVisibility(AdvertiseBaseProcessFragment fragment) {
        if (!shouldShowPrice(fragment)) {
            priceLayout.setVisibility(GONE);

            // Clears both notes, sets the price to 0 and resets the field and note list, so no old
            // price value stays in the listing once the block is hidden.
            fragment.getListingRequest().getDetail().setAbsolutePriceNoteId(null);
            fragment.getListingRequest().getDetail().setComplementaryPriceNoteId(null);
            fragment.getListingRequest().getDetail().setPrice(0d);
            editPriceField.setText("");
            priceNotesList.setSelected(0);
        } else {
            priceLayout.setVisibility(VISIBLE);
        }
    }

    public FieldText getEditPrice() {
        return editPriceField;
    }

    public View getSpaceForAbsolutePriceNotes() {

        return absolutePriceSpacing;
    }

}
