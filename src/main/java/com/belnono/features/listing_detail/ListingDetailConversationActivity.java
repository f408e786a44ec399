/*
 * Listing detail screen bound to one conversation id, read from ARGS_CONVERSATION_ID in onCreate.
 * Between onResume and onPause it listens for chat poll broadcasts. When the chat reports that
 * this conversation was hidden by the other party or closed, it finishes with RESULT_OK and puts
 * the id under RESULT_ARG_DELETED_CONVERSATION_ID for the caller.
 */
package com.belnono.features.listing_detail;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.belnono.data.realtimechat.MessagingEventResponse;
import com.belnono.data.realtimechat.MessagingEventsResponse;

import app.fragments2.FragmentArgs;
import app.realtimechat.RealTimeChatManager;

public class ListingDetailConversationActivity extends ListingDetailActivity {

    private long conversationId;
    /**
     * Each broadcast carries a batch of events. Null events and events with a null type are
     * skipped. Only the two conversation-ending types, with a conversationId in their data equal
     * to this screen's id, end the activity.
     */
    private BroadcastReceiver conversationReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final MessagingEventsResponse responses = (MessagingEventsResponse) intent.getSerializableExtra("ARG_MESSAGING_EVENTS_RESPONSE");
            for (MessagingEventResponse messagingEventResponse : responses.getEventResponses()) {
                if (messagingEventResponse == null || messagingEventResponse.getType() == null) continue;
                switch (messagingEventResponse.getType()) {
                    case CONVERSATION_HIDDEN_BY_INTERLOCUTOR:
                    case CONVERSATION_CLOSED:
                        if (messagingEventResponse.getData() != null) {
                            if (messagingEventResponse.getData().has("conversationId")) {
                                long id = messagingEventResponse.getData().get("conversationId").getAsLong();
                                // The loop keeps going after finish(), so a later matching event
                                // in the same batch sets the same result again.
                                if (id == conversationId) {
                                    Intent data = new Intent();
                                    data.putExtra("RESULT_ARG_DELETED_CONVERSATION_ID", conversationId);
                                    ListingDetailConversationActivity.this.setResult(RESULT_OK, data);
                                    ListingDetailConversationActivity.this.finish();
                                }
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };

    public static Intent newConversationIntent(Context context, long conversationId, Fragment fragment) {
        // Targets this subclass, not ListingDetailActivity.
        Intent intent = new Intent(context, ListingDetailConversationActivity.class);
        Bundle args = new Bundle();

        FragmentArgs.save(args, "ARG_FRAGMENT", fragment);
        // This intent has no ARG_ORIGIN, so the inherited getOrigin returns null. A result 3 from
        // request 800 is therefore not passed on from this screen.
        intent.putExtra("ARGS_CONVERSATION_ID", conversationId);
        intent.putExtras(args);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras();
        // getLong returns 0 when the extra is absent, so only intents from newConversationIntent
        // give a real id.
        this.conversationId = extras.getLong("ARGS_CONVERSATION_ID");
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here pairs with registering in onResume. Events sent while the screen is
        // paused are not handled.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(conversationReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        RealTimeChatManager.getInstance(this).setInMessaging(false);
        LocalBroadcastManager.getInstance(this).registerReceiver(conversationReceiver, RealTimeChatManager.POLL_FILTER);
    }
}
