/*
 * Reacts to focus on the price field. On focus it shows the listing price in plain form, switches
 * the window to resize for the keyboard and, after a delay and a fade-in, scrolls the main scroll
 * view so the field sits above the given panel. On focus loss it returns to pan mode and hides
 * that panel. setFocusListener attaches this behaviour to the field.
 */
package com.belnono.features.advertise.shared.components;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.belnono.features.shared.core.formatter.PriceFormatter;
import com.belnono.features.shared.ui.activities.BaseActivity;
import com.belnono.features.shared.ui.components.other.fields.FieldText;

import app.util2.ViewUtils;
import app.advertise3.AdvertiseProcessFragment;
import view.animation.AnimationCallback;
import view.animation.ViewAnimations;

public class PriceFieldFocusHandler {

    private FieldText priceField;

    public PriceFieldFocusHandler(FieldText priceField) {
        this.priceField = priceField;
    }

    private void onFocusLost(Activity activity, View mandatoryPriceScrollView) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
        if (mandatoryPriceScrollView != null) {
            mandatoryPriceScrollView.setVisibility(View.GONE);
        }
    }

    private void onPriceFocusChanged(final AdvertiseProcessFragment fragment, final BaseActivity activity,
                                     final View mandatoryPriceScrollView, final ScrollView mainScrollView, View v,
                                     boolean hasFocus) {
        if (hasFocus) {
            // The price is read from the listing request held by the advertise fragment, and it is
            // written without running the text watcher.
            if (fragment.getAdvertiseFragment().getListingRequest().getDetail().getPrice() != null) {
                priceField.getEditTextView().setTextWithoutTextWatcher(PriceFormatter.formatPlain(fragment.getAdvertiseFragment().getListingRequest().getDetail().getPrice()));
            }
            showPriceKeyboard(activity, mandatoryPriceScrollView, mainScrollView);
        } else {
            onFocusLost(activity, mandatoryPriceScrollView);
        }
    }

    private void scrollToField(View mandatoryPriceScrollView, ScrollView mainScrollView) {
        // Field bottom minus panel top, both on screen; a positive value is how far the panel
        // covers the field. For example, a bottom of 900 and a top of 800 scrolls by 100.
        int acceptableSpace = (int) (
                ViewUtils.getLocationOnScreen(priceField).getY() + priceField.getHeight() -
                        ViewUtils.getLocationOnScreen(mandatoryPriceScrollView).getY());

        // A negative value means no overlap, so the view does not scroll.
        int delta = Math.max(0, acceptableSpace);
        mainScrollView.smoothScrollTo(0, mainScrollView.getScrollY() + delta);
    }

    private void scrollLater(final View mandatoryPriceScrollView, final ScrollView mainScrollView) {
        ViewAnimations.fadeIn(mandatoryPriceScrollView, 200, new AnimationCallback() {
            @Override
            public void onFinished() {
                scrollToField(mandatoryPriceScrollView, mainScrollView);
            }
        });

    }

    private void showPriceKeyboard(Activity activity, final View mandatoryPriceScrollView, final ScrollView mainScrollView) {
        // Resize mode is set even when there is no panel; only the scroll is skipped.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (mandatoryPriceScrollView == null) {
            return;
        }
        // Waits 250ms, then fades the panel in over 200ms before measuring, so positions are read
        // after the window has had time to resize.
        mandatoryPriceScrollView.postDelayed(new Runnable() {
            public void run() {
                scrollLater(mandatoryPriceScrollView, mainScrollView);
            }
        }, 250L);
    }

    public void setFocusListener(final AdvertiseProcessFragment fragment, final ScrollView mainScrollView,
                                       final View mandatoryPriceScrollView) {
        // The activity is captured once, when the listener is registered.
        final BaseActivity activity = fragment.getBaseActivity();
        priceField.setEditTextOnFocusChangeListener((v, hasFocus) -> onPriceFocusChanged(fragment, activity,
                mandatoryPriceScrollView, mainScrollView, v, hasFocus));
    }
}
