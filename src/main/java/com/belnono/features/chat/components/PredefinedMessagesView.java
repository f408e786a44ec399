/*
 * Shows a row of buttons, one per predefined chat message, and reports the chosen option through a
 * callback. The view stays INVISIBLE until showMessages gets a non-empty list; an empty list hides
 * it again. Each time the view becomes visible, the soft keyboard is hidden.
 */
package com.belnono.features.chat.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.belnono.data.objects.PredefinedMessageOptions;
import com.dralavik.belnono.app.R;

import base.BaseTabLayout;

import callbacks.Callback;

import java.util.List;

import keyboard.KeyboardUtils;

public class PredefinedMessagesView extends BaseTabLayout {


    private LinearLayout messageContainer;

    public PredefinedMessagesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void init(AttributeSet attrs) {
        RelativeLayout.inflate(getContext(), R.layout.view_predefined_messages, this);
        messageContainer = findViewById(R.id.view_predefined_message_layout);
        // INVISIBLE rather than GONE, so the view keeps its layout space while empty.
        setVisibility(View.INVISIBLE);
    }

    public void showMessages(List<PredefinedMessageOptions> predefinedMessageOption, Callback<PredefinedMessageOptions> messageValuesCallback) {
        // The list must not be null. An empty list hides the view but leaves earlier buttons in
        // the container; they are cleared on the next non-empty call.
        if (predefinedMessageOption.isEmpty()) {
            setVisibility(View.INVISIBLE);
            return;
        }

        setVisibility(View.VISIBLE);
        // Clearing first keeps repeated calls from stacking duplicate buttons.
        clearMessages();
        for (PredefinedMessageOptions option: predefinedMessageOption) {
            // Null options are skipped, so there can be fewer buttons than list entries.
            if (option != null) {
                Button button = (Button) LayoutInflater.from(getContext())
                        .inflate(R.layout.list_item_chat_detail_predefined_messages, messageContainer, false);
                button.setText(option.getLocalizedAbbreviatedMessage());
                button.setOnClickListener(v -> PredefinedMessagesView.onMessageClicked(messageValuesCallback, option, v));
                messageContainer.addView(button);
            }
        }
    }

    private void clearMessages() {
        messageContainer.removeAllViews();
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // The change may come from an ancestor's visibility, not only this view's.
        if (visibility == VISIBLE) {
            KeyboardUtils.hideKeyboard(this);
        }
    }

    private static void onMessageClicked(Callback messageValuesCallback, PredefinedMessageOptions message, View view) {
        messageValuesCallback.onResult(message);
    }
}
