/*
 * Hosts an ad's detail fragment on a fragment stack and, while in the foreground, listens for
 * messaging events so it can close if the conversation it was opened from is closed or hidden by
 * the other party. newIntent carries the ad's public id and the conversation id; onCreate puts the
 * root fragment on the stack, and onItems pushes further screens. When the tracked conversation
 * goes away, the activity finishes with RESULT_OK and the deleted id, which
 * ChatConversationDetailActivity reads under request code 342.
 */
package com.dralavik.belnono.ui.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.realtimechat.MessagingEventQueueManager;
import com.dralavik.belnono.core.realtimechat.MessagingEventResponse;
import com.dralavik.belnono.core.realtimechat.MessagingEventsResponse;
import com.dralavik.belnono.ui.fragment.ParentFragment;
import com.dralavik.belnono.util.FragmentTransactionItem;
import com.dralavik.belnono.util.FragmentStackManager;

public class AdDetailActivity extends BaseActivity implements FragmentTransactionItem.FragmentTransactionItemsListener {

    private FragmentStackManager adStackManager;
    /**
     * Set from ARGS_CONVERSATION_ID in onCreate; getLong gives 0 when the extra is missing. The
     * receiver compares event ids against this value.
     */
    private long conversationId;
    private BroadcastReceiver conversationEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast must carry the events under ARG_MESSAGING_EVENTS_RESPONSE, because the
            // loop below iterates them without a null check.
            MessagingEventsResponse events = (MessagingEventsResponse) intent.getSerializableExtra("ARG_MESSAGING_EVENTS_RESPONSE");
            for (MessagingEventResponse event : events.getEventResponses()) {
                if (event != null && event.getType() != null) {
                    switch (event.getType()) {
                        case CONVERSATION_HIDDEN_BY_INTERLOCUTOR:
                        case CONVERSATION_CLOSED:
                            // An event ends the activity only when its data passes the
                            // conversationId check and the value read under that key equals
                            // conversationId. Events for other conversations reach the break and
                            // change nothing.
                            if (event.getData() != null && event.getData().a("conversationId")) {
                                if (event.getData().b("conversationId").d() == conversationId) {
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("RESULT_ARG_DELETED_CONVERSATION_ID", conversationId);

                                    // The result is set before finish so the caller receives the
                                    // deleted id in onActivityResult.
                                    AdDetailActivity.this.setResult(Activity.RESULT_OK, resultIntent);
                                    AdDetailActivity.this.finish();
                                }
                            }
                            break;
                        default:
                            //ignore
                            break;
                    }
                }
            }
        }
    };

    public static Intent newIntent(Context context, String adPublicId, long conversationId) {
        Intent intent = new Intent(context, AdDetailActivity.class);
        intent.putExtra("argsAdId", adPublicId);
        intent.putExtra("ARGS_CONVERSATION_ID", conversationId);

        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        adStackManager = new FragmentStackManager(this);

        setContentView(R.layout.activity_ad_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        a(toolbar);

        // Get adId
        String adId = getIntent().getExtras().getString("argsAdId");

        //Create fragment
        Fragment parentFragment = ParentFragment.newInstance(adId, ParentFragment.Mode.NORMAL);

        //Get conversationId if any
        conversationId = getIntent().getExtras().getLong("ARGS_CONVERSATION_ID");

        // Create and add Fragment to frame layout
        adStackManager.addFragment(R.id.ad_detail_frame_container, "STACK_ID", parentFragment, true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation has three cases. With one fragment on STACK_ID it acts like Back;
                // at the stack root it finishes; otherwise it pops one fragment, so Up walks back
                // through the details that were opened.
                if (adStackManager.getStackSize("STACK_ID") == 1) {
                    onBackPressed();
                } else if (adStackManager.isAtRoot()) {
                    finish();
                } else {
                    adStackManager.popFragment("STACK_ID");
                }
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onItems(FragmentTransactionItem... items) {
        if (!getSupportFragmentManager().g()) {
            // Only the first item is used and any others are ignored. The new fragment goes onto
            // the same STACK_ID, so the home button pops back to the previous one.
            Fragment nextFragment = items[0].createFragment();
            adStackManager.addFragment(R.id.ad_detail_frame_container, "STACK_ID", nextFragment, true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Start receiving conversation events
        MessagingEventQueueManager.getInstance().register(this, false);

        // Register receiver for conversation events
        LocalBroadcastManager.getInstance(this).registerReceiver(conversationEventReceiver, MessagingEventQueueManager.EVENTS_ACTION);
    }

    /**
     * Removing the receiver here pairs with registering it in onResume, so a paused activity never
     * finishes itself because of an event.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Unregister receiver for conversation events
        LocalBroadcastManager.getInstance(this).unregisterReceiver(conversationEventReceiver);
    }

}
