/*
 * Shows why submitting a listing failed and offers a retry link. bindError fills the message from
 * the request's error response and then sets up the link. When clicked, the link records which
 * step the step navigator should return to. The link is drawn underlined and turns gray while
 * pressed.
 */
package com.belnono.features.advertise.shared.components;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnono.data.requestobjects.ListingCreateRequest;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.advertise.advertise_default.steps.advertise_picture.AdvertisePictureFragment;
import com.dralavik.belnono.app.R;

import app.advertise.step2.AdvertiseInfoFragment;
import app.util2.ErrorUtils;

import base.BaseTabLayout;

import java.util.List;

public class ProcessConfirmationErrorOccurredView extends BaseTabLayout {

    private TextView retryText;
    private TextView errorText;

    public ProcessConfirmationErrorOccurredView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A failure on the picture step is retried from the info step. Any other step is retried from
     * itself, identified by its fragment class name.
     */
    private void markStepForRetry(AdvertiseBaseProcessFragment parent) {

        String currentStepName = parent.getStepNavigator().getCurrentStep().getFragment().getClass().getName();

        if (currentStepName.equals(AdvertisePictureFragment.class.getName())) {
            parent.getStepNavigator().setRetryStep(AdvertiseInfoFragment.class.getName());
        } else {
            parent.getStepNavigator().setRetryStep(currentStepName);
        }
    }

    @Override
    public void init(AttributeSet attrs) {
        RelativeLayout.inflate(getContext(), R.layout.view_process_confirmation_error_occurred, this);

        errorText = findViewById(R.id.text_error);
        retryText = findViewById(R.id.text_error_retry);
    }

    /**
     * The click handler only records the retry step. It is fired by the touch listener below
     * through performClick on release.
     */
    protected void setupErrorRetryButton(AdvertiseBaseProcessFragment parent) {
        retryText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                markStepForRetry(parent);

            }
        });

        CharSequence underlinedString = retryText.getText();
        final SpannableString underlinedButton = new SpannableString(underlinedString);
        // The URLSpan with an empty URL is used for its underlined link style. The span covers the
        // whole text.
        underlinedButton.setSpan(new URLSpan(""), 0, underlinedButton.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        retryText.setText(underlinedButton, TextView.BufferType.SPANNABLE);

        // Built from the underlined copy, so the pressed state is gray and still underlined.
        SpannableString grayButton = new SpannableString(underlinedButton);
        grayButton.setSpan(new ForegroundColorSpan(Color.GRAY), 0, underlinedButton.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        retryText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        retryText.setText(grayButton);
                        break;
                    case MotionEvent.ACTION_UP:
                        retryText.setText(underlinedButton, TextView.BufferType.SPANNABLE);
                        v.performClick();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        retryText.setText(underlinedButton, TextView.BufferType.SPANNABLE);
                        break;
                }
                // Returning true takes every touch event, so the text only gets clicked through
                // the explicit performClick on ACTION_UP.
                return true;
            }
        });
    }

    protected void setupErrorText(AdvertiseBaseProcessFragment parent) {
        ListingCreateRequest request = parent.getListingRequest();
        if (request != null) {
            if (request.getErrorResponse() != null) {
                // This one error code gets a fixed string resource. Every other error is shown as
                // the messages taken from the response. With no request or no error response the
                // text is left unchanged.
                if (request.getErrorResponse().getCode() != null && request.getErrorResponse().getCode().equals("INVALID_CREDIT_TYPE_CODE_FOR_LISTING")) {
                    errorText.setText(R.string.post_an_ad_step_11_error_m311);
                } else {

                    if (getContext() != null) {
                        List<String> errors = ErrorUtils.extractMessages(getContext(), request.getErrorResponse());

                        StringBuilder textBuilder = new StringBuilder();
                        for (int i = 0; i < errors.size(); i++) {
                            String message = errors.get(i);

                            textBuilder.append(message);
                            // Compares position, so only the last message in the list gets no line
                            // break.
                            if (i < errors.size() - 1) {
                                textBuilder.append(System.lineSeparator());
                            }
                        }

                        errorText.setText(textBuilder.toString());
                    }
                }
            }
        }
    }

    /**
     * The text is set first, then the retry link. The link styling copies whatever text the retry
     * view holds at that moment.
     */
    public void bindError(AdvertiseBaseProcessFragment parent) {
        setupErrorText(parent);
        setupErrorRetryButton(parent);
    }

}
