package com.belnono.features.chat.adapters.models;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;

/**
 * List item representing the hint about unavailable conversations.
 */
public class ChatUnavailableConversationsHint implements AdapterItem {
    // This is a dummy model representing the hint in the list.
}
