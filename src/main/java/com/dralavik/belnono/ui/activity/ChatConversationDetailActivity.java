/*
 * Shows one chat conversation. It takes either a ready ConversationSummary or just a conversation
 * id, which it loads from MessagingApi for the logged-in member, then binds the toolbar from the
 * conversation's listing and adds ChatConversationFragment to the frame. It subscribes to
 * MessagingEventQueueManager once a conversation is known and unsubscribes on pause. Tapping the
 * listing image opens AdDetailActivity with request code 342; if that screen reports the
 * conversation as deleted, this activity finishes with the same result for its own caller.
 */
package com.dralavik.belnono.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.dralavik.android.volley.NetworkAndLocalImageView;
import com.dralavik.android.volley.ImageLoaderProvider;
import com.dralavik.belnono.app.R;
import com.dralavik.belnono.core.callbacks.ApiCallback;
import com.dralavik.belnono.core.api.MessagingApi;
import com.dralavik.belnono.core.objects.ConversationSummary;
import com.dralavik.belnono.core.objects.Member;
import com.dralavik.belnono.core.realtimechat.MessagingEventQueueManager;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.ui.fragment.ChatConversationFragment;
import com.dralavik.belnono.ui.listeners.BackPressHandler;
import com.dralavik.belnono.util.AnalyticsTracker;
import com.dralavik.belnono.util.format.PriceFormatter;

public class ChatConversationDetailActivity extends BaseActivity {

    /**
     * Null until the intent's summary is read or loadConversation succeeds; onResume and
     * showConversationFragment both check it before subscribing.
     */
    private ConversationSummary conversation;
    private NetworkAndLocalImageView toolbarImage;
    private TextView titleText, priceText;
    private boolean resumed;

    public static Intent newIntentForSummary(Context context, ConversationSummary conversation) {
        Intent intent = new Intent(context, ChatConversationDetailActivity.class);
        intent.putExtra("ARGS_CONVERSATION_SUMMARY", conversation);

        return intent;
    }

    public static Intent newIntentForId(Context context, long conversationId) {
        Intent intent = new Intent(context, ChatConversationDetailActivity.class);
        intent.putExtra("ARGS_CONVERSATION_ID", conversationId);

        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_conversation_detail);

        // One of the two extras is required, and launching with no extras at all fails at once
        // with the same message as the unusable-extra case below.
        if (getIntent() == null || getIntent().getExtras() == null) {
            throw new IllegalArgumentException("Must send a ConversationSummary using ARGS_CONVERSATION_SUMMARY or a Conversation Id using ARGS_CONVERSATION_ID");
        }

        Bundle bundle = getIntent().getExtras();
        // The summary wins when both extras are present. An id of 0 counts as absent, so only a
        // nonzero id starts a network load.
        if (bundle.containsKey("ARGS_CONVERSATION_SUMMARY") && bundle.getParcelable("ARGS_CONVERSATION_SUMMARY") != null) {
            conversation = getIntent().getExtras().getParcelable("ARGS_CONVERSATION_SUMMARY");
            showConversationFragment();
        } else if (bundle.containsKey("ARGS_CONVERSATION_ID") && bundle.getLong("ARGS_CONVERSATION_ID") != 0) {
            loadConversation(bundle.getLong("ARGS_CONVERSATION_ID"));
        } else {
            throw new IllegalArgumentException("Must send a ConversationSummary using ARGS_CONVERSATION_SUMMARY or a Conversation Id using ARGS_CONVERSATION_ID");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // On the id path the conversation is still null at the first resume, so the subscription
        // is made later by showConversationFragment once the load finishes.
        if (conversation != null)
            MessagingEventQueueManager.getInstance().subscribe(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        MessagingEventQueueManager.getInstance().unsubscribe(this);
    }

    @Override
    public void onBackPressed() {
        // The fragment in frame_chat_detail gets the first chance at Back. Only if it does not
        // consume the press is the keyboard hidden and the default back run.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_chat_detail);
        boolean consumed = false;
        if (fragment instanceof BackPressHandler) {
            BackPressHandler handler = (BackPressHandler) fragment;
            consumed = handler.handleBackPress();
        }

        if (!consumed) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // With no focused view the token is null, and it is passed on unchanged.
            IBinder windowToken = getCurrentFocus() == null ? null : getCurrentFocus().getWindowToken();
            imm.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);

            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 342 is the request code used when opening AdDetailActivity from the toolbar image; that
        // screen replies with RESULT_ARG_DELETED_CONVERSATION_ID when the conversation was closed
        // or hidden.
        if (requestCode == 342) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null && data.getExtras() != null && data.getExtras().containsKey("RESULT_ARG_DELETED_CONVERSATION_ID") && conversation != null) {
                    // Hidden conversation
                    Intent resultIntent = new Intent();
                    // Reports this activity's own conversation id rather than the value in data,
                    // then finishes so the caller can drop that conversation.
                    resultIntent.putExtra("RESULT_ARG_DELETED_CONVERSATION_ID", conversation.getConversationId());

                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (b() != null)
            b().c(true);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up goes through onBackPressed, so the fragment's back handling and the keyboard
                // hiding also apply to the toolbar button.
                onBackPressed();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    private void showConversationFragment() {
        if (conversation != null) {
            // Subscribes here as well as in onResume because, on the id path, the conversation
            // arrives after onResume has already run. It is skipped while paused; onResume covers it.
            if (resumed)
                MessagingEventQueueManager.getInstance().subscribe(this);

            bindToolbar(conversation);

            FragmentManager fragmentManager = getSupportFragmentManager();
            // The fragment is added only when the frame is empty, so a recreated activity whose
            // fragment was restored does not get a second copy; the g() call on the manager must
            // also return false.
            if (fragmentManager.findFragmentById(R.id.frame_chat_detail) == null && !fragmentManager.g()) {
                fragmentManager.a()
                        .a(R.id.frame_chat_detail, ChatConversationFragment.newInstance(conversation))
                        .c();
            }
        }
    }

    private void bindToolbar(final ConversationSummary conversation) {
        Toolbar toolbar = (Toolbar) findViewById(R.id.activity_toolbar);

        titleText = (TextView) toolbar.findViewById(R.id.text_toolbar_title);
        priceText = (TextView) toolbar.findViewById(R.id.text_toolbar_price);
        toolbarImage = (NetworkAndLocalImageView) toolbar.findViewById(R.id.network_image_toolbar);


        a(toolbar);
        // Title and price both come from the listing summary, so getListingSummary must not be
        // null here.
        titleText.setText(conversation.getListingSummary().getConversationBasedSubTitle());
        priceText.setText(PriceFormatter.formatPrice(conversation.getListingSummary()));

        // With no main image URL, the local no_photo drawable is shown and no network load is
        // made.
        if (conversation.getListingSummary().getMainImagePublicationUrl() != null) {
            toolbarImage.setImageUrl(conversation.getListingSummary().getMainImagePublicationUrl(),
                    ImageLoaderProvider.getInstance(this).getImageLoader());
        } else {
            toolbarImage.setLocalImageResource(R.drawable.no_photo);
        }
        toolbarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsTracker.getInstance(ChatConversationDetailActivity.this).trackEvent("Messages", "My_Messages", "Ad_Detail");
                // Passes the listing's public id as a string together with this conversation's id,
                // so AdDetailActivity can finish itself when that conversation is closed.
                startActivityForResult(AdDetailActivity.newIntent(ChatConversationDetailActivity.this, String.valueOf(conversation.getListingSummary().getPublicId()), conversation.getConversationId()), 342);
            }
        });
    }

    private void loadConversation(long conversationId) {
        // With no logged-in member there is no session id to query with, so the else branch shows
        // the not-found toast and finishes.
        Member loggedUser = Member.getMember(this);
        if (loggedUser != null) {
            MessagingApi.getInstance().getConversation(this, loggedUser.getSessionId(), conversationId, new ApiCallback() {

                @Override
                public void success(Object object) {
                    // The callback's object is cast straight to ConversationSummary, so
                    // getConversation must deliver that type on success.
                    onConversationLoaded((ConversationSummary) object);
                }

                public void onConversationLoaded(ConversationSummary conversation) {
                    ChatConversationDetailActivity.this.conversation = conversation;
                    // An id of 0 or a hidden conversation counts as not found, even though the
                    // request itself succeeded.
                    if (ChatConversationDetailActivity.this.conversation.getConversationId() == 0 || ChatConversationDetailActivity.this.conversation.isHidden()) {
                        Toast.makeText(ChatConversationDetailActivity.this, com.dralavik.belnono.app.R.string.chat_conversation_detail_error_not_found, Toast.LENGTH_SHORT).show();
                        ChatConversationDetailActivity.this.finish();
                    } else {
                        ChatConversationDetailActivity.this.showConversationFragment();
                    }
                }

                @Override
                public void failure(DefaultRequest request, VolleyError error) {
                    // A request error and a missing connection both end the screen the same way as
                    // a not-found conversation, with the same toast.
                    Toast.makeText(ChatConversationDetailActivity.this, com.dralavik.belnono.app.R.string.chat_conversation_detail_error_not_found, Toast.LENGTH_SHORT).show();
                    ChatConversationDetailActivity.this.finish();
                }

                @Override
                public void noConnection(DefaultRequest request) {
                    Toast.makeText(ChatConversationDetailActivity.this, com.dralavik.belnono.app.R.string.chat_conversation_detail_error_not_found, Toast.LENGTH_SHORT).show();
                    ChatConversationDetailActivity.this.finish();
                }
            });
        } else {
            Toast.makeText(ChatConversationDetailActivity.this, com.dralavik.belnono.app.R.string.chat_conversation_detail_error_not_found, Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
