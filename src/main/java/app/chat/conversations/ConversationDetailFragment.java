/*
 * Shows one chat conversation: it loads the conversation detail from the messaging API and lists
 * its messages, and lets the user send text, predefined messages and picture attachments. When the
 * shared real-time chat manager has no event queue yet, the first load also requests one. Each
 * sent message is added to the list at once under a random external id, and the send callback then
 * either updates that entry or marks it failed. While the screen is resumed, a local broadcast
 * receiver takes polled messaging events, fetches the messages they refer to and merges them by
 * registration timestamp; an unread counter drives the new-messages banner and read marking. Hide,
 * block, listing deletion and the current event cursor are all reported to the hosting activity
 * through one shared result intent.
 */
package app.chat.conversations;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.service.notification.StatusBarNotification;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ConversationDetailSummary;
import com.belnono.data.objects.ConversationHideSummary;
import com.belnono.data.objects.ConversationInterlocutorReportingPreparationResult;
import com.belnono.data.objects.ConversationInterlocutorReportingResultFacade;
import com.belnono.data.objects.ConversationListingSummary;
import com.belnono.data.objects.ConversationMessageAttachmentSummary;
import com.belnono.data.objects.ConversationMessageReadSummary;
import com.belnono.data.objects.ConversationMessageSummary;
import com.belnono.data.objects.ConversationSummary;
import com.belnono.data.objects.ErrorResponse;
import com.belnono.data.objects.ExternalConversationMessageSummary;
import com.belnono.data.objects.ListingPicture;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.PredefinedMessageOptions;
import com.belnono.data.objects.SendMessageErrorResponse;
import com.belnono.data.realtimechat.MessagingEventResponse;
import com.belnono.data.realtimechat.MessagingEventsResponse;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.responses.ConversationDetailSummaryAndQueueAccessor;
import com.belnono.data.responses.InterlocutorBlockFacadeResponse;
import com.belnono.features.chat.components.PredefinedMessagesView;
import com.belnono.features.listing_detail.ListingDetailConversationActivity;
import com.belnono.features.listing_detail.fragments.ListingDetailFragment;
import com.belnono.features.listing_detail.fullscreen_image_viewer.FullScreenImageActivity;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.services.notifications.models.NotificationProperties;
import com.belnono.features.shared.ui.components.other.toolbar.ToolbarMenuBuilder;
import com.belnono.features.shared.ui.components.other.toolbar.ToolbarTitleStyler;
import com.belnono.features.shared.ui.fragments.other.ReportFragment;
import com.belnono.features.shared.ui.fragments.other.ResultCallback;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import tracking2.AnalyticsTracker;
import app.util3.ParcelableUtils;
import filters3.Validatable;
import ui.base.BaseFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import callbacks.Callback;
import app.chat.adapters.ChatAttachmentAdapter;
import app.chat.adapters.ChatMessageAdapter;
import app.chat.dialog.BlockConfirmationDialog;
import app.chat.dialog.HideConversationDialog;
import app.menu.ListingPreviewItemView;
import app.logging.Logger;
import decorations.BottomOffsetDecoration;
import app.dialog3.DefaultDialogFragment;
import formatting.ListingTextFormatter;
import bitmap.ImagePickerFragment;
import app.realtimechat.RealTimeChatManager;
import app.listing.mapper.ListingMapper;
import app.config.MessagingApi;
import app.fragments2.ActivityNavigator;
import app.notification.NotificationChannels;
import errorhandling.ApiErrorHandler;
import errorhandling.TransactionCallback;
import app.listing.display.SupportUrls;
import shared.notify.ToastManager;
import api.ApiCallback;
import app.support.UriUtils;
import app.util2.CustomTabsHelper;
import app.util2.ErrorUtils;

/**
 * Besides being the screen, the fragment is the callback target for the hide and block
 * confirmation dialogs, the image picker, the report form's result and the chat manager's session
 * reset. It also implements a Validatable check that pops the child back stack.
 */
public class ConversationDetailFragment extends BaseFragment implements HideConversationDialog.HideCallback,
        ImagePickerFragment.OnImagesPickedListener,
        Validatable,
        RealTimeChatManager.PollListener,
        ResultCallback,
        BlockConfirmationDialog.BlockCallback {

    /**
     * newInstance stores the serialized ConversationSummary under this key, and onCreate reads it
     * back into conversationSummary.
     */
    private static final String ARGS_CONVERSATION_SUMMARY = "ARGS_CONVERSATION_SUMMARY";
    /**
     * onSaveInstanceState stores the pending attachments under this key as a parcelable array, and
     * onCreateView restores them from it.
     */
    private static final String ARG_PICTURE_LIST = "ARG_PICTURE_LIST";
    /**
     * The caller reads this extra to learn which conversation was removed. It is set after a
     * successful hide, and also when the listing detail screen reports a deletion.
     */
    public static final String RESULT_ARG_DELETED_CONVERSATION_ID = "RESULT_ARG_DELETED_CONVERSATION_ID";
    /**
     * Holds the chat manager's event cursor. publishEventCursorResult refreshes it on create and
     * on every broadcast.
     */
    public static final String RESULT_ARG_EVENT_CURSOR = "RESULT_ARG_EVENT_CURSOR";
    /**
     * Despite the name, onBlock stores the block response object under this key.
     */
    public static final String RESULT_ARG_REPORTED_CONVERSATION = "RESULT_ARG_REPORTED_CONVERSATION";
    /**
     * Milliseconds to wait after jumping to the last message before the spinner is swapped for the
     * list, so the list first appears already at its end.
     */
    private static final int REMOVED_ITEM_DELAY = 200;
    /**
     * These three codes tell results from the started activities apart. onActivityResult acts only
     * on the image picker and listing detail codes.
     */
    private static final int REQUEST_CODE_ATTACHMENT_FULL_SCREEN = 749;
    private static final int REQUEST_CODE_LISTING_DETAIL = 342;
    private static final int REQUEST_CODE_IMAGE_PICKER = 820;

    /**
     * Created lazily by getResultIntent and then reused, so the cursor, deleted id and block
     * response extras all build up in the one intent that is passed to setResult.
     */
    private Intent resultIntent;
    /**
     * The most recent cursor read from the chat manager's event queue, copied into the result
     * intent.
     */
    private String eventCursor;
    /**
     * Count of messages the user has not seen. It starts from the summary's unread count in
     * onCreate and grows by the number of entries a broadcast merge adds. It is reset to 0 by a
     * mark-as-read event or when the list is scrolled to the bottom.
     */
    private int unreadCount;
    private RecyclerView messageRecycler;
    private ProgressBar progressBar;
    private View soldContainer;
    private TextView alreadySoldText;
    private View deletedContainer;
    private TextView attachmentCountText;
    private RecyclerView attachmentRecycler;
    private View chatBarSeparator;
    private EditText messageInput;
    private Button sendButton;
    private RelativeLayout newMessagesLayout;
    private TextView newMessagesText;
    private TextView externalCommunicationText;
    private View externalHintView;
    private View grayBlocker;
    private RelativeLayout chatBar;
    private PredefinedMessagesView predefinedMessagesView;
    private ChatMessageAdapter messageAdapter;
    private ChatAttachmentAdapter attachmentAdapter;
    /**
     * The conversation on screen. Its id and interlocutor role are sent with every messaging API
     * call.
     */
    private ConversationSummary conversationSummary;
    private ImageView pictureButton;
    private Member member;
    /**
     * -1 means the dimension has not been read yet. isScrolledToBottom loads it on first use and
     * keeps it.
     */
    private double bottomPadding = -1;

    /**
     * Registered in onResume against the chat manager's poll filter and unregistered in onPause,
     * so events arrive only while the screen is in the foreground.
     */
    private BroadcastReceiver messagingEventReceiver = new BroadcastReceiver() {
        @SuppressWarnings("unchecked")
        @Override
        public void onReceive(Context context, Intent intent) {
            // Collects the ids of messages in this conversation that were created, read or
            // reported, then fetches them and merges them into the list. Events for other
            // conversations, or events with no type, data or conversation id, are skipped.
            // Keeps the result cursor in step with polling.
            publishEventCursorResult();
            MessagingEventsResponse events = (MessagingEventsResponse) intent.getSerializableExtra(
                    "ARG_MESSAGING_EVENTS_RESPONSE");
            // The ids collected here are requested even when the list stays empty.
            ArrayList<Long> newMessageIds = new ArrayList<>();
            for (MessagingEventResponse event : events.getEventResponses()) {
                if (event != null && event.getType() != null && event.getData() != null &&
                        event.getData().has("conversationId")) {
                    long conversationId = event.getData().get("conversationId").getAsLong();
                    // Events for any other conversation are skipped, because the manager
                    // broadcasts them all.
                    if (conversationSummary.getConversationId() == conversationId) {
                        switch (event.getType()) {
                            case CONVERSATION_MESSAGE_MARK_AS_READ:
                                unreadCount = 0;
                                // falls through: the referenced message is refreshed as well
                            case NEW_CONVERSATION_MESSAGE:
                            case CONVERSATION_MESSAGE_INTERLOCUTOR_REPORTING:
                                if (event.getData() != null && event.getData().has("messageId")) {
                                    newMessageIds.add(event.getData().get("messageId").getAsLong());
                                }
                                break;
                            // If the conversation was closed or hidden by the other side, the
                            // screen cannot continue, so the activity is finished.
                            case CONVERSATION_CLOSED:
                            case CONVERSATION_HIDDEN_BY_INTERLOCUTOR:
                                if (getActivity() != null) {
                                    getActivity().finish();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }

            // Fetches full summaries for the collected ids. The callback merges them into a copy
            // of the adapter's list and then replaces the adapter's contents.
            MessagingApi.getInstance().getMessageSummaries(getContext(), newMessageIds,
                    new DefaultCallback<ConversationMessageSummary[]>() {
                        @Override
                        public void success(ConversationMessageSummary[] conversationMessageSummaries) {
                            // The fragment may have been detached while the request was pending,
                            // and everything below needs views and resources.
                            if (getContext() == null) {
                                return;
                            }

                            List<ConversationMessageSummary> newMessageList = new ArrayList<>(
                                    Arrays.asList(conversationMessageSummaries));
                            // A copy is built so the adapter's own list is not changed until
                            // setMessages swaps in the merged result.
                            ArrayList<ConversationMessageSummary> oldMessageList = new ArrayList<>(
                                    messageAdapter.getMessages());

                            // The size before the merge is kept so that the growth can be added to
                            // the unread count.
                            int sizeOldList = oldMessageList.size();
                            // If the list has not been filled yet, the fetched messages are not
                            // merged and the counter and banner stay unchanged.
                            if (sizeOldList == 0) {
                                return;
                            }

                            boolean isFound;
                            for (ConversationMessageSummary newMessage : newMessageList) {
                                isFound = false;
                                if (oldMessageList.size() != 0) {
                                    // Any entry equal to the fetched message, as decided by its
                                    // equals, is removed first. The refreshed copy then takes its
                                    // place instead of appearing twice, for example after a read
                                    // or reporting event.
                                    if (oldMessageList.contains(newMessage)) {
                                        oldMessageList.remove(newMessage);
                                    }

                                    // The message is inserted before the first entry with a later
                                    // registration timestamp, which keeps the list in ascending
                                    // order. Example: with timestamps 10, 20, 30, a message at 25
                                    // goes in at index 2, giving 10, 20, 25, 30. A message at 40
                                    // finds no later entry and is appended below.
                                    for (int i = 0; i < oldMessageList.size(); i++) {
                                        if (oldMessageList.get(i).getRegistrationTimestamp() > newMessage.getRegistrationTimestamp()) {
                                            oldMessageList.add(i, newMessage);
                                            isFound = true;
                                            break;
                                        }
                                    }
                                    if (!isFound) {
                                        oldMessageList.add(newMessage);
                                    }
                                } else {
                                    // This branch is reached when the removal above has emptied
                                    // the list, for example when a one-item list held the same
                                    // message.
                                    oldMessageList.add(newMessage);
                                }
                            }

                            // Replacements leave the size unchanged, so only messages that are
                            // really new raise the counter. Example: 5 old entries and 2 fetched,
                            // one of which replaces an existing entry, gives 6 entries, and
                            // unreadCount grows by 1.
                            unreadCount += (oldMessageList.size() - sizeOldList);
                            messageAdapter.setMessages(oldMessageList);
                            messageAdapter.notifyDataSetChanged();
                            // A user already at the bottom sees the new messages by an automatic
                            // scroll. Otherwise the banner shows the pending count through the
                            // plural resource, or is hidden when that count is 0.
                            if (isScrolledToBottom()) {
                                newMessagesLayout.setVisibility(View.GONE);
                                // The scroll is posted so that it runs after the recycler has laid
                                // out the data it was just told about.
                                messageRecycler.post(() -> scrollToBottomNow());
                            } else if (unreadCount != 0) {
                                newMessagesLayout.setVisibility(View.VISIBLE);
                                newMessagesText.setText(getResources().getQuantityString(
                                        R.plurals.conversation_detail_new_messages,
                                        unreadCount, unreadCount));
                            } else {
                                newMessagesLayout.setVisibility(View.GONE);
                            }
                        }
                    });
        }
    };

    private void scrollToBottomNow() {
        messageRecycler.smoothScrollToPosition(messageAdapter.getItemCount());
    }

    /**
     * The summary is passed as a serializable argument, so it is restored together with the
     * fragment.
     */
    public static ConversationDetailFragment newInstance(
            @NonNull ConversationSummary conversationSummary) {
        ConversationDetailFragment conversationDetailFragment = new ConversationDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARGS_CONVERSATION_SUMMARY, conversationSummary);
        conversationDetailFragment.setArguments(args);
        return conversationDetailFragment;
    }

    /**
     * Removes this conversation's notification, using an id derived from the conversation id. On N
     * and newer it also scans the active notifications. It cancels the shared chat notification
     * under CHAT_ID only when the group check finds no other notification of the chat group.
     */
    private void cancelChatNotifications() {
        if (getContext() != null) {
            NotificationManager manager =
                    (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(NotificationChannels.toInt(conversationSummary.getConversationId()));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                StatusBarNotification[] activeNotifications = manager.getActiveNotifications();
                boolean hasOtherNotifications = false;
                for (StatusBarNotification notification : activeNotifications) {
                    if (NotificationChannels.isSameGroupOtherNotification(notification, NotificationProperties.CHAT_GROUP_KEY, NotificationProperties.CHAT_ID)) {
                        hasOtherNotifications = true;
                        break;
                    }
                }

                if (!hasOtherNotifications) {
                    manager.cancel(NotificationProperties.CHAT_ID);
                }
            }
        }
    }

    /**
     * Sends free text with no predefined message id. onSendClicked passes null here to send
     * attachments without text.
     */
    private void sendText(String text) {
        sendMessage(text, null);
    }

    /**
     * Adds the message to the list at once, then sends it. The random UUID doubles as the external
     * message id, so the server's reply and any failure can be matched back to this list entry.
     */
    private void sendMessage(String text, Long predefinedMessageId) {
        UUID id = UUID.randomUUID();
        ConversationMessageSummary messageSummary = new ConversationMessageSummary();
        messageSummary.setExternalMessageId(id.toString());
        messageSummary.setText(text);
        messageSummary.setSentByInterlocutor(true);
        // The attachments are whatever the attachment adapter holds at this moment. onSendClicked
        // clears that adapter right after this call returns.
        messageSummary.setAttachments(attachmentAdapter.getAttachments());
        messageAdapter.addMessage(messageSummary);
        // The last position is notified, which is where the newly added message is expected to be.
        messageAdapter.notifyItemInserted(messageAdapter.getItemCount() - 1);
        messageRecycler.post(() -> scrollToBottomNow());
        MessagingApi.getInstance().sendMessage(getContext(),
                conversationSummary.getConversationId(),
                conversationSummary.getInterlocutorRole().name(),
                text,
                predefinedMessageId,
                attachmentAdapter.getBinaryAssetIds(),
                id.toString(),
                new TransactionCallback<ExternalConversationMessageSummary>(
                        new ApiErrorHandler(getContext(), getChildFragmentManager()), getActivity(),
                        false) {
                    @Override
                    public void failure(DefaultRequest request, VolleyError error) {
                        // Without a response body, no entry is marked failed and only the base
                        // error handling below runs.
                        if (error != null && error.networkResponse != null && error.networkResponse.data != null) {
                            SendMessageErrorResponse response = null;
                            try {
                                // The body is read as a SendMessageErrorResponse to learn which
                                // external id failed. If parsing fails, or an empty body gives
                                // null, the id of the message just sent is used.
                                response = new Gson().fromJson(
                                        new String(error.networkResponse.data),
                                        SendMessageErrorResponse.class);
                            } catch (JsonParseException e) {
                                response = null;
                            }
                            markMessageFailed(response != null ? response.getExternalMessageId()
                                    : messageSummary.getExternalMessageId());
                        }
                        // super.failure runs after the entry is marked, so the base callback's
                        // error handling still takes place.
                        super.failure(request, error);
                    }

                    @Override
                    public void success(ExternalConversationMessageSummary externalConversationMessageSummary) {
                        if (getContext() == null) {
                            return;
                        }

                        // Swaps the pending entry for the server's version.
                        onMessageSent(externalConversationMessageSummary);
                    }

                    @Override
                    public void noConnection(DefaultRequest request) {
                        if (getContext() == null) {
                            return;
                        }

                        // Without a connection the entry is only marked failed. No error dialog is
                        // shown.
                        markMessageFailed(messageSummary.getExternalMessageId());
                    }
                }
        );
    }

    /**
     * Reads the cursor from the chat manager's event queue, stores it in the result intent and
     * sets RESULT_OK each time, so the caller always holds the latest cursor. A missing manager,
     * queue or activity is recorded with Logger instead of being thrown.
     */
    private void publishEventCursorResult() {
        if (RealTimeChatManager.getInstance(getContext()) != null &&
                RealTimeChatManager.getInstance(getContext()).getEventQueue() != null) {
            eventCursor = RealTimeChatManager.getInstance(getContext())
                    .getEventQueue()
                    .getEventCursor();
            if (getActivity() != null) {
                getResultIntent().putExtra(RESULT_ARG_EVENT_CURSOR, eventCursor);
                getActivity().setResult(Activity.RESULT_OK, getResultIntent());
            } else {
                Logger.recordException(new IllegalArgumentException("Activity is null"));
            }
        } else if (RealTimeChatManager.getInstance(getContext()) != null) {
            Logger.recordException(new IllegalArgumentException(
                    "RealTimeChatSingleton.getInstance().getMessagingEventQueueAccessor() is null"));
        } else {
            Logger.recordException(new IllegalArgumentException(
                    "RealTimeChatSingleton.getInstance() is null"));
        }
    }

    /**
     * Underlines the clickable phrase where it occurs inside the full hint text. The phrase must
     * be a substring of that text, because indexOf would otherwise return -1 and the span range
     * would be rejected.
     */
    private void setupExternalCommunicationText() {
        String completeText = getResources().getString(R.string.chat_conversation_detail_external_communication);
        String clickableText = getResources().getString(R.string.chat_conversation_detail_external_communication_clickable);
        SpannableStringBuilder ssb = new SpannableStringBuilder(completeText);
        UnderlineSpan underlineSpan = new UnderlineSpan(); //This is what sets the underline thing
        ssb.setSpan(underlineSpan, completeText.indexOf(clickableText),
                completeText.indexOf(clickableText) + clickableText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        externalCommunicationText.setText(ssb);
        externalHintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The support page opens in a custom tab only when SupportUrls returns a URL.
                if (SupportUrls.getInstance().getSupportUrl(getContext()) != null) {
                    CustomTabsHelper.openCustomTab(getContext(), SupportUrls.getInstance().getSupportUrl(getContext()));
                }
            }
        });
    }

    /**
     * The signature fits the toolbar menu callback. The dialog reports the user's confirmation
     * back through onBlock.
     */
    private void showBlockDialog(MenuItem item) {
        BlockConfirmationDialog dialog = BlockConfirmationDialog.newInstance();
        dialog.show(getChildFragmentManager(), BlockConfirmationDialog.class.getName());

    }

    /**
     * The confirmation comes back through onHide, which then calls hideConversation.
     */
    private void showDeleteDialog(MenuItem item) {
        HideConversationDialog dialog = HideConversationDialog.newInstance();
        dialog.show(getChildFragmentManager(), HideConversationDialog.class.getName());
    }

    private void openAttachmentFullScreen(ConversationMessageAttachmentSummary attachment) {
        // The detail URL is used when it is not empty, otherwise the thumbnail URL. The viewer
        // receives a one-picture list that opens at index 0.
        List<ListingPicture> pictures = Collections.singletonList(ListingPicture.fromUrl(
                !TextUtils.isEmpty(attachment.getDetailDisplayUrl()) ?
                attachment.getDetailDisplayUrl() :
                        attachment.getThumbnailPreviewUrl()
        ));
        Intent intent = FullScreenImageActivity.newIntent(getContext(), 0, pictures);
        ActivityNavigator.startActivityForResultWithTransition(this, getActivity(), intent,
                REQUEST_CODE_ATTACHMENT_FULL_SCREEN,
                Animations.TransitionType.SlideInBottom);
    }

    /**
     * Asks the server for report preparation data for the last message id, which is 0 when the
     * list is empty. It then shows ReportFragment in a dialog, and the user's choice comes back
     * through onResult.
     */
    private void showReportDialog(MenuItem item) {
        MessagingApi.getInstance().getInterlocutorReportingPreparationInfo(getContext(),
                conversationSummary.getConversationId(),
                conversationSummary.getInterlocutorRole().name(),
                getLastMessageId(),
                new TransactionCallback<ConversationInterlocutorReportingPreparationResult>(
                        new ApiErrorHandler(getContext(), getChildFragmentManager()), getActivity(),
                        false) {
                    @Override
                    public void failure(DefaultRequest request, VolleyError error) {
                        super.failure(request, error);
                        if (getContext() != null) {
                            // Only the first error message is shown in the toast.
                            List<String> messages = ErrorUtils.getErrorMessages(getContext(), error);
                            String message = messages.get(0);
                            ToastManager.getInstance()
                                    .postError(message);
                        }
                    }

                    @Override
                    public void success(ConversationInterlocutorReportingPreparationResult conversationInterlocutorReportingPreparationResult) {
                        if (getContext() == null) {
                            return;
                        }

                        ReportFragment fragment = ReportFragment.Companion.fromConversationReport(
                                conversationInterlocutorReportingPreparationResult);
                        DefaultDialogFragment.newInstance(fragment)
                                .show(getChildFragmentManager(), ReportFragment.class.getName());
                    }

                    @Override
                    public void noConnection(DefaultRequest request) {

                    }
                });
    }

    /**
     * The listing detail screen is built from the conversation's own summary through
     * ListingMapper. A deletion reported from it is handled under REQUEST_CODE_LISTING_DETAIL in
     * onActivityResult.
     */
    private void openListingDetail() {
        long conversationId = conversationSummary.getConversationId();
        ListingDetailFragment fragment = ListingDetailFragment.newInstanceFromResponse(
                ListingMapper.toListingResponse(conversationSummary),
                ListingDetailFragment.Source.CHAT_DETAIL);
        Intent intent = ListingDetailConversationActivity.newConversationIntent(
                getContext(),
                conversationId,
                fragment);
        ActivityNavigator.startActivityForResult(this, getBaseActivity(), intent,
                REQUEST_CODE_LISTING_DETAIL);
    }

    /**
     * With no attachments, the button follows the text: "hi" enables it and an empty field
     * disables it. With attachments, text is ignored. The button is enabled only when the adapter
     * reports no attachment ready to send and at least one loaded attachment.
     */
    private void updateSendButtonState() {
        boolean enableSendButton;
        boolean hasText = messageInput.getText().length() > 0;

        if (attachmentAdapter.getItemCount() > 0) {
            boolean hasNoImagesBeingLoaded = !attachmentAdapter.hasAttachmentReadyToSend();
            boolean hasAtLeastOneImageReadyToSend = attachmentAdapter.hasLoadedAttachment();
            enableSendButton = hasNoImagesBeingLoaded && hasAtLeastOneImageReadyToSend;
        } else {
            enableSendButton = hasText;
        }

        sendButton.setEnabled(enableSendButton);
    }

    /**
     * Turns picker paths into attachments, stopping at the conversation's maximum attachment count
     * and counting those already present. Example: with a maximum of 5, 3 present and 4 paths, two
     * are added, then a warning is shown and the loop stops. Each attachment gets a random
     * external id, which the upload callbacks use to find it again.
     */
    private void addPicturesFromPaths(ArrayList<String> paths) {
        List<ConversationMessageAttachmentSummary> summaryList = new ArrayList<>();
        for (String path : paths) {
            if (attachmentAdapter.getItemCount() + summaryList.size() >=
                    conversationSummary.getMgmtMetadata().getMessageMaxAttachmentCount()) {
                ToastManager.getInstance().postWarning(
                        getString(R.string.chat_conversation_detail_images_error_too_many));
                break;
            }

            UUID id = UUID.randomUUID();
            ConversationMessageAttachmentSummary summary =
                    new ConversationMessageAttachmentSummary(UriUtils.parseUri(path));
            summary.setExternalAttachmentId(id.toString());
            summaryList.add(summary);
        }
        attachmentAdapter.addAttachments(summaryList);
        // summaryList may be empty here when the limit was already reached, and uploadAttachments
        // returns at once in that case.
        if (attachmentAdapter.getItemCount() != 0) {
            attachmentRecycler.smoothScrollToPosition(attachmentAdapter.getItemCount() - 1);
            uploadAttachments(summaryList);
        }
    }

    /**
     * Uploads the queue one item at a time, always its first entry. Every callback removes that
     * entry and recurses, so a failed upload does not stop the ones after it. The caller's list is
     * used up by this.
     */
    private void uploadAttachments(List<ConversationMessageAttachmentSummary> queue) {
        if (queue.size() == 0) {
            return;
        }

        MessagingApi.getInstance().uploadAttachment(getContext(),
                String.valueOf(conversationSummary.getConversationId()),
                queue.get(0).getLocalUri(),
                queue.get(0).getExternalAttachmentId(),
                new ApiCallback<ConversationMessageAttachmentSummary>() {
                    @Override
                    public void success(ConversationMessageAttachmentSummary attachmentResponse) {
                        if (getContext() == null) {
                            return;
                        }

                        // The server's summary is marked LOADED and written back at the position
                        // the adapter returns, which makes it count toward the send button rules.
                        attachmentResponse.setState(ConversationMessageAttachmentSummary.State.LOADED);
                        int itemPosition = attachmentAdapter.updateAttachment(attachmentResponse);
                        attachmentAdapter.notifyItemChanged(itemPosition);
                        queue.remove(0);
                        uploadAttachments(queue);
                    }

                    @Override
                    public void failure(VolleyError error) {
                        if (getContext() == null) {
                            return;
                        }

                        int itemPosition;
                        ErrorResponse errorResponse = ErrorUtils.parseErrorResponse(getContext(), error);
                        // This server error code has its own message, which is shown on the
                        // attachment. Any other server error gets the generic server string, and a
                        // missing connection gets the local string below.
                        if (errorResponse.getCode() != null &&
                                errorResponse.getCode().equals("CONVERSATION_ATTACHMENT_UPLOAD_FAILED")) {
                            itemPosition = attachmentAdapter.markAttachmentFailed(queue.get(0).getExternalAttachmentId(),
                                    errorResponse.getMessage());
                        } else {
                            itemPosition = attachmentAdapter.markAttachmentFailed(queue.get(0).getExternalAttachmentId(),
                                    getString(R.string.chat_conversation_detail_images_error_server));
                        }

                        attachmentAdapter.notifyItemChanged(itemPosition);
                        queue.remove(0);
                        uploadAttachments(queue);
                    }

                    @Override
                    public void noConnection() {
                        if (getContext() == null) {
                            return;
                        }

                        int itemPosition = attachmentAdapter.markAttachmentFailed(queue.get(0).getExternalAttachmentId(),
                                getString(R.string.chat_conversation_detail_images_error_local));
                        attachmentAdapter.notifyItemChanged(itemPosition);
                        queue.remove(0);
                        uploadAttachments(queue);
                    }
                });
    }

    /**
     * A new event queue is requested only when the chat manager has none. Otherwise only the
     * detail is fetched.
     */
    private void loadConversationDetail() {
        fetchConversationDetail(RealTimeChatManager.getInstance(getContext()).getEventQueue() == null);
    }

    /**
     * The spinner stays up and the list stays hidden until showConversationDetail leads to
     * scrollToLastDelayed, which swaps them.
     */
    private void fetchConversationDetail(boolean createQueue) {
        progressBar.setVisibility(View.VISIBLE);
        messageRecycler.setVisibility(View.GONE);
        if (createQueue) {
            MessagingApi.getInstance()
                    .getConversationDetailAndQueue(getContext(),
                            conversationSummary.getConversationId(),
                            new TransactionCallback<ConversationDetailSummaryAndQueueAccessor>(
                                    new ApiErrorHandler(getContext(), getChildFragmentManager()),
                                    getActivity(), false) {
                                @Override
                                public void success(ConversationDetailSummaryAndQueueAccessor response) {
                                    if (getContext() == null) {
                                        return;
                                    }

                                    // A queue accessor is installed only when the response
                                    // contains one. Both branches then flag the manager as being
                                    // in messaging.
                                    if (response.getQueueAccessor() != null) {
                                        RealTimeChatManager.getInstance(getContext())
                                                .setEventQueue(response.getQueueAccessor());
                                        RealTimeChatManager.getInstance(getContext()).setInMessaging(true);
                                    }
                                    showConversationDetail(response.getConversationDetailSummary());
                                }

                                @Override
                                public void noConnection(DefaultRequest request) {
                                }
                            });
        } else {
            MessagingApi.getInstance().getConversationDetail(getContext(),
                    conversationSummary.getConversationId(),
                    new TransactionCallback<ConversationDetailSummary>(
                            new ApiErrorHandler(getContext(), getChildFragmentManager()),
                            getActivity(), false) {
                        @Override
                        public void success(ConversationDetailSummary conversationDetailSummary) {
                            if (getContext() == null) {
                                return;
                            }

                            RealTimeChatManager.getInstance(getContext()).setInMessaging(true);
                            showConversationDetail(conversationDetailSummary);
                        }

                        @Override
                        public void noConnection(DefaultRequest request) {
                        }
                    });
        }

    }

    /**
     * Marks the conversation read up to its last message. The call is skipped when the list is
     * empty and getLastMessageId returns 0. After success, the notifications for this chat are
     * cleared.
     */
    private void markMessagesAsRead() {
        long lastMessId = getLastMessageId();
        if (lastMessId != 0) {
            MessagingApi.getInstance().markAsRead(getContext(),
                    conversationSummary.getConversationId(),
                    conversationSummary.getInterlocutorRole().name(),
                    lastMessId,
                    new TransactionCallback<ConversationMessageReadSummary>(
                            new ApiErrorHandler(getContext(), getChildFragmentManager()),
                            getActivity(), false) {
                        @Override
                        public void success(ConversationMessageReadSummary conversationMessageReadSummary) {
                            if (getActivity() != null) {
                                cancelChatNotifications();
                            }
                        }

                        @Override
                        public void noConnection(DefaultRequest request) {
                        }
                    });
        }
    }

    /**
     * Callers always get the same intent, so extras from different actions are kept side by side.
     */
    private Intent getResultIntent() {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }

        return resultIntent;
    }

    /**
     * Returns 0 when the adapter has no messages. It is called by report preparation, reporting
     * and read marking.
     */
    private long getLastMessageId() {
        if (messageAdapter.getItemCount() == 0) {
            return 0;
        }
        return messageAdapter.getMessages().get(messageAdapter.getItemCount() - 1).getMessageId();
    }

    /**
     * The preview in the toolbar opens the listing detail only while the listing is online.
     * Otherwise it gets a null click listener.
     */
    private View createListingImageView(ConversationSummary conversationSummary) {
        ListingPreviewItemView imageView = new ListingPreviewItemView(getContext());

        Callback<Void> clickListener = null;
        if (conversationSummary.getListingSummary().isOnline()) {
            clickListener = this::openListingFromImage;
        }

        imageView.bindPreview(
                ListingTextFormatter.format(conversationSummary.getListingSummary()),
                conversationSummary.getListingSummary().getMainImagePublicationUrl(),
                clickListener);
        return imageView;
    }

    /**
     * The listing preview is always shown as an action. Block and report are added only for
     * conversations that are not external. Delete is always in the overflow menu.
     */
    private ToolbarMenuBuilder buildToolbarMenu(ConversationSummary conversationSummary) {
        ToolbarMenuBuilder menuBuilder = new ToolbarMenuBuilder();

        menuBuilder.addItem(
                new ToolbarMenuBuilder.MenuItemSpec(createListingImageView(conversationSummary))
                        .setShowAsAction(ToolbarMenuBuilder.ActionType.ALWAYS));

        if (conversationSummary.isNotExternal()) {
            menuBuilder.addItem(new ToolbarMenuBuilder.MenuItemSpec(getString(R.string.menu_item_block),
                    this::showBlockDialog)
                    .setShowAsAction(ToolbarMenuBuilder.ActionType.NEVER))
                    .addItem(new ToolbarMenuBuilder.MenuItemSpec(getString(R.string.menu_item_report),
                            this::showReportDialog)
                            .setShowAsAction(ToolbarMenuBuilder.ActionType.NEVER));
        }

        menuBuilder.addItem(new ToolbarMenuBuilder.MenuItemSpec(getString(R.string.menu_item_delete),
                this::showDeleteDialog)
                .setShowAsAction(ToolbarMenuBuilder.ActionType.NEVER));

        return menuBuilder;
    }

    /**
     * Replaces the listed messages with the loaded ones, then updates the sold and deleted banners. If the listing
     * summary is missing, the method returns early, before the scroll and the predefined messages.
     */
    private void showConversationDetail(ConversationDetailSummary conversationDetailSummary) {
        // The list is replaced, not extended, so a reload after a session reset does not duplicate
        // messages.
        messageAdapter.setMessages(new ArrayList<>());
        messageAdapter.addMessages(conversationDetailSummary.getMessages());
        messageAdapter.notifyDataSetChanged();

        ConversationListingSummary listingSummary = conversationDetailSummary.getConversationSummary().getListingSummary();

        // Without a listing summary, the banners, the scroll that reveals the list and the
        // predefined messages are all skipped.
        if (listingSummary == null) {
            return;
        }

        soldContainer.setVisibility(listingSummary.isSold() ? View.VISIBLE : View.GONE);

        if (listingSummary.isSold()) {
            // Intangible listings get the wording for a filled listing instead of a sold one.
            alreadySoldText.setText(listingSummary.isIntangible() ?
                    R.string.chat_conversation_detail_already_filled :
                    R.string.chat_conversation_detail_already_sold);
        }

        // The deleted banner appears whenever the listing is no longer online.
        deletedContainer.setVisibility(listingSummary.isOnline() ? View.GONE : View.VISIBLE);
        // Posted so the jump to the last message happens after the new data is laid out.
        messageRecycler.post(() -> scrollToLastDelayed());

        showPredefinedMessages(conversationDetailSummary.getPredefinedMessageOptions());
    }

    /**
     * External conversations cannot send, so no suggestions are offered.
     */
    private void showPredefinedMessages(List<PredefinedMessageOptions> options) {
        if (conversationSummary.isExternal()) {
            return;
        }

        predefinedMessagesView.showMessages(options, this::sendPredefinedMessage);
    }

    /**
     * The adapter returns NO_POSITION when no entry has this external id, and then nothing is
     * notified.
     */
    private void markMessageFailed(String externalId) {
        int index = messageAdapter.markMessageDeleted(externalId);
        if (index != RecyclerView.NO_POSITION) {
            messageAdapter.notifyItemChanged(index);
        }
    }

    /**
     * updateMessage returns the position of the pending entry that matches the server's summary,
     * and that row is refreshed.
     */
    private void onMessageSent(ExternalConversationMessageSummary messageSummary) {
        int index = messageAdapter.updateMessage(messageSummary);
        messageAdapter.notifyItemChanged(index);
        messageRecycler.post(() -> { scrollToBottomAfterUpdate(); });
    }

    /**
     * After a successful hide, the deleted conversation id is put in the result, RESULT_OK is set
     * and the activity finishes, so the caller can drop the conversation from its list.
     */
    private void hideConversation() {
        MessagingApi.getInstance().hideConversation(getContext(),
                conversationSummary.getConversationId(),
                conversationSummary.getInterlocutorRole().name(),
                new TransactionCallback<ConversationHideSummary>(
                        new ApiErrorHandler(getContext(), getChildFragmentManager()), getActivity(),
                        false) {
                    @Override
                    public void success(ConversationHideSummary summary) {
                        if (getActivity() != null) {
                            getResultIntent().putExtra(RESULT_ARG_DELETED_CONVERSATION_ID,
                                    conversationSummary.getConversationId());
                            getActivity().setResult(Activity.RESULT_OK, getResultIntent());
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void noConnection(DefaultRequest request) {

                    }
                });
    }

    /**
     * Runs on every onResume, rebuilding the title from the listing's subtitle and the trailing
     * menu from the summary.
     */
    private void setupToolbar(ConversationSummary summary) {
        ToolbarTitleStyler.apply(getToolbar());
        getToolbar().setTitle(summary.getListingSummary().getConversationBasedSubTitle()).setTrailingMenu(
                buildToolbarMenu(summary));
    }

    /**
     * The remaining scroll distance is range minus extent minus offset. It counts as the bottom
     * when that distance is less than the bottom padding. Example: range 3000, extent 1800 and
     * offset 1150 leave 50 px, which is at the bottom for a padding of 64 px. Before the view
     * exists, the result is false.
     */
    private boolean isScrolledToBottom() {
        if (messageRecycler == null) {
            return false;
        }

        if (bottomPadding == -1) {
            bottomPadding = getResources().getDimensionPixelSize(
                    R.dimen.chat_recycler_conversation_detail_padding_bottom);
        }

        double verticalOffset = messageRecycler.computeVerticalScrollOffset();
        double scrollDiff = messageRecycler.computeVerticalScrollRange() -
                messageRecycler.computeVerticalScrollExtent() - verticalOffset;
        return scrollDiff < bottomPadding;
    }

    /**
     * Uses the same limit and random ids as addPicturesFromPaths, but for URIs. onCreateView also
     * calls it to upload restored attachments again.
     */
    @Override
    public void onImagesPicked(ArrayList<Uri> pictures) {
        List<ConversationMessageAttachmentSummary> summaryList = new ArrayList<>();
        for (Uri pictureUri : pictures) {
            if (attachmentAdapter.getItemCount() + summaryList.size() >=
                    conversationSummary.getMgmtMetadata().getMessageMaxAttachmentCount()) {
                ToastManager.getInstance().postWarning(
                        getString(R.string.chat_conversation_detail_images_error_too_many));
                break;
            }

            UUID id = UUID.randomUUID();
            ConversationMessageAttachmentSummary summary =
                    new ConversationMessageAttachmentSummary(pictureUri);
            summary.setExternalAttachmentId(id.toString());
            summaryList.add(summary);
        }
        attachmentAdapter.addAttachments(summaryList);
        if (attachmentAdapter.getItemCount() != 0) {
            attachmentRecycler.smoothScrollToPosition(attachmentAdapter.getItemCount() - 1);
            uploadAttachments(summaryList);
        }
    }

    /**
     * Fits the Callback<Void> signature that the listing preview expects.
     */
    private void openListingFromImage(Void aVoid) {
        openListingDetail();
    }

    private void showMessageList() {
        progressBar.setVisibility(View.GONE);
        messageRecycler.setVisibility(View.VISIBLE);
    }

    /**
     * Jumps without animation, then shows the list after REMOVED_ITEM_DELAY. The user therefore
     * does not see the list scroll down from the top.
     */
    private void scrollToLastDelayed() {
        messageRecycler.scrollToPosition(messageAdapter.getItemCount() - 1);

        messageRecycler.postDelayed(() -> showMessageList(), REMOVED_ITEM_DELAY);
    }

    /**
     * The localized full text is sent together with the predefined message id, so the server
     * receives both.
     */
    private void sendPredefinedMessage(PredefinedMessageOptions predefinedMessageOptions) {
        sendMessage(predefinedMessageOptions.getLocalizedCompleteMessage(), predefinedMessageOptions.getPredefinedMessageId());
    }

    private void scrollToBottomAfterUpdate() {
        messageRecycler.smoothScrollToPosition(messageAdapter.getItemCount());
    }

    /**
     * Clicks that arrive after the fragment is detached are ignored, because opening the viewer
     * needs a context.
     */
    private void onAttachmentClicked(ConversationMessageAttachmentSummary attachment) {
        if (getContext() == null) {
            return;
        }

        openAttachmentFullScreen(attachment);
    }

    /**
     * Runs as the attachment adapter's change listener. The recycler and separator are shown only
     * when there are attachments, and the counter reads like "2/5" against the maximum. The send
     * button state is refreshed afterwards.
     */
    private void updateAttachmentBar() {
        int numberOfPictures = attachmentAdapter.getItemCount();
        attachmentRecycler.setVisibility(numberOfPictures > 0 ? View.VISIBLE : View.GONE);
        chatBarSeparator.setVisibility(numberOfPictures > 0 ? View.VISIBLE : View.GONE);
        if (numberOfPictures > 0) {
            attachmentCountText.setVisibility(View.VISIBLE);
            attachmentCountText.setText(numberOfPictures + "/" +
                    conversationSummary.getMgmtMetadata().getMessageMaxAttachmentCount());
        } else {
            attachmentCountText.setVisibility(View.GONE);
        }
        updateSendButtonState();
    }

    private void scrollToLatest() {
        messageRecycler.smoothScrollToPosition(messageAdapter.getItemCount());
    }

    private void onNewMessagesClicked(View view) {
        // Posted so the scroll runs after any pending layout.
        messageRecycler.post(() -> scrollToLatest());
    }

    /**
     * Opens the picker only while there is room, and passes it the number of free slots. Example:
     * with a maximum of 5 and 2 present, it may return up to 3.
     */
    private void onAddPictureClicked(View view) {
        if (attachmentAdapter.getItemCount() >= conversationSummary.getMgmtMetadata().getMessageMaxAttachmentCount()) {
            ToastManager.getInstance().postError(getString(R.string.chat_conversation_detail_images_error_too_many));
        } else {
            int maxImagesAvailable = conversationSummary.getMgmtMetadata().getMessageMaxAttachmentCount() - attachmentAdapter.getItemCount();
            Intent intent = ActivityNavigator.createImagePickerIntent(requireContext(), maxImagesAvailable);
            startActivityForResult(intent, REQUEST_CODE_IMAGE_PICKER);
        }
    }

    /**
     * With text, the text is sent unless some attachment is in the READY_TO_SEND state, and then
     * the input and attachment bar are cleared in either case. Without text, it acts only when
     * there are attachments: it sends a null text under the same condition, then clears the same
     * way. Empty text with no attachments does nothing.
     */
    private void onSendClicked(View view) {
        boolean hasText = messageInput != null
                && messageInput.getText() != null
                && !TextUtils.isEmpty(messageInput.getText().toString());
        if (hasText) {
            if (attachmentAdapter.getItemCount() != 0) {
                boolean hasNoImagesReadyToSend = true;
                for (ConversationMessageAttachmentSummary attachment : attachmentAdapter.getAttachments()) {
                    if (attachment.getState() == ConversationMessageAttachmentSummary.State.READY_TO_SEND) {
                        hasNoImagesReadyToSend = false;
                        break;
                    }
                }
                if (hasNoImagesReadyToSend) {
                    sendText(messageInput.getText().toString());
                }
            } else {
                sendText(messageInput.getText().toString());
            }
            messageInput.setText("");
            attachmentRecycler.setVisibility(View.GONE);
            chatBarSeparator.setVisibility(View.GONE);
            attachmentAdapter.clearAttachments();
            attachmentAdapter.notifyDataSetChanged();
        } else {
            if (attachmentAdapter.getItemCount() != 0) {
                boolean hasNoImagesReadyToSend = true;
                for (ConversationMessageAttachmentSummary attachment : attachmentAdapter.getAttachments()) {
                    if (attachment.getState() == ConversationMessageAttachmentSummary.State.READY_TO_SEND) {
                        hasNoImagesReadyToSend = false;
                        break;
                    }
                }
                if (hasNoImagesReadyToSend) {
                    sendText(null);
                }
                messageInput.setText("");
                attachmentRecycler.setVisibility(View.GONE);
                chatBarSeparator.setVisibility(View.GONE);
                attachmentAdapter.clearAttachments();
                attachmentAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Receives the reason and comment from ReportFragment and reports the other user at the last
     * message id. On success, the adapter gets the formatted reporting message, and a toast
     * confirms it when a context is still available.
     */
    @Override public void onResult(String reason, String comment) {
        MessagingApi.getInstance()
                .reportInterlocutor(getContext(),
                        conversationSummary.getConversationId(),
                        conversationSummary.getInterlocutorRole().name(),
                        getLastMessageId(),
                        reason,
                        comment,
                        new DefaultCallback<ConversationInterlocutorReportingResultFacade>() {
                            @Override
                            public void success(ConversationInterlocutorReportingResultFacade conversationInterlocutorReportingResultFacade) {
                                messageAdapter.setLastSenderReportingMessage(conversationInterlocutorReportingResultFacade.getReportingFormattedMessage());

                                if (getContext() != null) {
                                    ToastManager.getInstance()
                                            .postSuccess(getString(R.string.chat_conversation_detail_report_successful));
                                }
                            }

                            @Override
                            public void failure(DefaultRequest request, VolleyError error) {
                                if (getContext() != null) {
                                    List<String> messages = ErrorUtils.getErrorMessages(getContext(), error);
                                    // Only the first of the parsed error messages is shown.
                                    String message = messages.get(0);

                                    ToastManager.getInstance().postError(message);
                                }
                            }

                        });
    }

    /**
     * When the chat manager signals a reset, the detail is fetched again with a new event queue.
     */
    @Override
    public void onSessionReset() {
        if (getContext() != null) {
            fetchConversationDetail(true);
        }
    }

    /**
     * Blocks the other user. On success, the block response is put in the result, RESULT_OK is set
     * and the activity finishes. A failure shows the first parsed error message.
     */
    @Override
    public void onBlock() {
        MessagingApi.getInstance().blockInterlocutor(getContext(),
                conversationSummary.getConversationId(),
                conversationSummary.getInterlocutorRole().name(),
                new TransactionCallback<InterlocutorBlockFacadeResponse>(
                        new ApiErrorHandler(getContext(), getChildFragmentManager()), getActivity(),
                        false) {
                    @Override
                    public void failure(DefaultRequest request, VolleyError error) {
                        if (getContext() != null) {
                            List<String> messages = ErrorUtils.getErrorMessages(getContext(), error);
                            String message = messages.get(0);

                            ToastManager.getInstance().postError(message);
                        }
                    }

                    @Override
                    public void success(InterlocutorBlockFacadeResponse interlocutorBlockFacadeResponse) {
                        if (getActivity() != null) {
                            getResultIntent().putExtra(RESULT_ARG_REPORTED_CONVERSATION, interlocutorBlockFacadeResponse);
                            getActivity().setResult(Activity.RESULT_OK, getResultIntent());
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void noConnection(DefaultRequest request) {
                    }
                });
    }

    /**
     * A child entry on the back stack is popped and reported as true. With nothing to pop, the
     * result is false.
     */
    @Override
    public boolean isValid() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onHide() {
        hideConversation();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The load starts here, after onCreateView has bound the progress bar and recycler that
        // fetchConversationDetail uses.
        loadConversationDetail();
    }

    @Override
    public void onActivityResult(
            int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The picker returns file paths under RESULT_DATA_IMAGES, and they go through the same
        // limit and upload path as onImagesPicked.
        if (requestCode == REQUEST_CODE_IMAGE_PICKER) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    if (data != null && data.getExtras() != null &&
                            data.getExtras().containsKey("RESULT_DATA_IMAGES")) {
                        ArrayList<String> paths = data.getExtras()
                                .getStringArrayList("RESULT_DATA_IMAGES");
                        if (paths != null) {
                            addPicturesFromPaths(paths);
                        }
                    }
            }
        } else if (requestCode == REQUEST_CODE_LISTING_DETAIL) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // A deletion reported by the listing detail screen is passed on as this
                    // conversation's id, and then this activity finishes too.
                    if (data != null && data.getExtras() != null &&
                            data.getExtras().containsKey(RESULT_ARG_DELETED_CONVERSATION_ID) &&
                            conversationSummary != null) {
                        Intent i = new Intent();
                        i.putExtra(RESULT_ARG_DELETED_CONVERSATION_ID,
                                conversationSummary.getConversationId());
                        setResultWithIntent(Activity.RESULT_OK, i);
                        finishActivity();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * conversationSummary must be read first, because the unread count and most later calls use
     * it. Both adapters are created here, before onCreateView binds them to the recyclers.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        member = Member.getMember(getContext());

        if (getArguments() != null && getArguments().containsKey(ARGS_CONVERSATION_SUMMARY)) {
            conversationSummary = (ConversationSummary) getArguments().getSerializable(
                    ARGS_CONVERSATION_SUMMARY);
        } else {
            ToastManager.getInstance().showNetworkError(getContext(), null);
            finishActivity();
        }

        messageAdapter = new ChatMessageAdapter(getContext());
        // Clicks on a message attachment open it full screen.
        messageAdapter.setAttachmentClickListener(this::onAttachmentClicked);

        attachmentAdapter = new ChatAttachmentAdapter(getContext());
        // Every change to the attachments updates the counter, the attachment bar and the send
        // button.
        attachmentAdapter.setChangeListener(this::updateAttachmentBar);

        ImagePickerFragment.attachTo(this);

        // The result intent carries a cursor from the very start, even if no broadcast ever
        // arrives.
        publishEventCursorResult();

        unreadCount = conversationSummary.getUnreadMessageCount();
    }

    /**
     * Binds the views and sets up the input, both recyclers and their listeners. It also restores
     * pending attachments and switches to a read-only layout for external conversations.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_chat_conversation_detail, container, false);
        messageRecycler = view.findViewById(R.id.recycler_conversation_detail);
        progressBar = view.findViewById(R.id.progress_conversation_detail);
        soldContainer = view.findViewById(R.id.fragment_chat_conversation_detail_sold_container);
        alreadySoldText = view.findViewById(R.id.fragment_chat_conversation_detail_already_sold_text_view);
        deletedContainer = view.findViewById(R.id.fragment_chat_conversation_detail_deleted_container);
        attachmentCountText = view.findViewById(
                R.id.text_chat_bar_num_pictures);
        pictureButton = view.findViewById(R.id.image_picture);
        attachmentRecycler = view.findViewById(R.id.recycler_chat_bar_images);
        chatBarSeparator = view.findViewById(R.id.chat_bar_separator);
        messageInput = view.findViewById(R.id.edit_chat_message);
        sendButton = view.findViewById(R.id.button_chat_send);
        predefinedMessagesView = view.findViewById(R.id.chat_conversation_detail_predefined_messages_root);
        externalHintView = view.findViewById(R.id.chat_conversation_detail_communication_with_external_hint);
        externalCommunicationText = view.findViewById(R.id.chat_conversation_detail_communication_text);
        setupExternalCommunicationText();
        grayBlocker = view.findViewById(R.id.chat_conversation_detail_communication_gray_blocker);
        chatBar = view.findViewById(R.id.relative_chat_bar);
        newMessagesLayout = view.findViewById(R.id.relative_new_messages);
        newMessagesText = view.findViewById(R.id.text_new_messages);
        newMessagesLayout.setOnClickListener(this::onNewMessagesClicked);

        // Shows the starting count against the conversation's attachment limit.
        attachmentCountText.setText(attachmentAdapter.getItemCount() + "/" +
                conversationSummary.getMgmtMetadata().getMessageMaxAttachmentCount());
        pictureButton.setOnClickListener(this::onAddPictureClicked);

        messageInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The warning appears each time the text length reaches exactly 2000 characters.
                if (s.toString().length() == 2000) {
                    ToastManager.getInstance().postWarning(
                            getString(R.string.chat_conversation_detail_message_limit_reached));
                }
            }
        });
        sendButton.setOnClickListener(this::onSendClicked);
        updateSendButtonState();

        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        messageRecycler.setLayoutManager(lm);
        messageRecycler.setAdapter(messageAdapter);

        // getDimension already returns pixels. The value is cut to an int for the decoration.
        float bottomOffsetDp = getResources().getDimension(R.dimen.bottom_offset_dp);
        BottomOffsetDecoration bottomOffsetDecoration =
                new BottomOffsetDecoration((int) bottomOffsetDp);
        messageRecycler.addItemDecoration(bottomOffsetDecoration);

        messageRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Reaching the bottom with unread messages hides the banner, clears the counter
                // and marks the conversation read on the server.
                if (isScrolledToBottom() && unreadCount > 0) {
                    newMessagesLayout.setVisibility(View.GONE);
                    unreadCount = 0;
                    markMessagesAsRead();
                }
            }
        });
        messageRecycler.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Whenever the recycler's bounds change, it is pinned back to the last message
                // after 100 ms, once the new size has taken effect.
                if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                    messageRecycler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            messageRecycler.scrollToPosition(messageAdapter.getItemCount() - 1);
                        }
                    }, 100);
                }
            }
        });

        LinearLayoutManager attachmentLm =
                new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        attachmentRecycler.setLayoutManager(attachmentLm);
        attachmentRecycler.setAdapter(attachmentAdapter);

        // Restored attachments in the LOADED state are added back directly. Any other attachment
        // is only known by its local URI, so it goes through onImagesPicked and is uploaded again.
        if (savedInstanceState != null && savedInstanceState.containsKey(ARG_PICTURE_LIST)) {
            List<ConversationMessageAttachmentSummary> summaries =
                    ParcelableUtils.filterByType(
                            savedInstanceState.getParcelableArray(ARG_PICTURE_LIST),
                            ConversationMessageAttachmentSummary.class);
            ArrayList<Uri> addedAttachments = new ArrayList<>();
            for (ConversationMessageAttachmentSummary summary : summaries) {
                if (summary.getState() == ConversationMessageAttachmentSummary.State.LOADED) {
                    attachmentAdapter.addAttachment(summary);
                    attachmentRecycler.smoothScrollToPosition(attachmentAdapter.getItemCount() - 1);
                    attachmentAdapter.notifyDataSetChanged();
                } else {
                    addedAttachments.add(summary.getLocalUri());
                }
            }
            onImagesPicked(addedAttachments);
        }

        // External conversations get the hint and gray blocker instead of the chat bar and
        // predefined messages, so nothing can be sent from here.
        if (conversationSummary.isExternal()) {
            externalHintView.setVisibility(View.VISIBLE);
            grayBlocker.setVisibility(View.VISIBLE);
            predefinedMessagesView.setVisibility(View.GONE);
            chatBar.setVisibility(View.GONE);
        } else {
            externalHintView.setVisibility(View.GONE);
            grayBlocker.setVisibility(View.GONE);
            predefinedMessagesView.setVisibility(View.VISIBLE);
            chatBar.setVisibility(View.VISIBLE);
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Polling stops and the receiver is removed together, so no broadcasts reach a paused
        // screen.
        RealTimeChatManager.getInstance(getContext()).stopPolling();
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .unregisterReceiver(messagingEventReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume logs the message detail screen, rebuilds the toolbar, starts polling,
        // registers the receiver and adds this fragment as a listener for session resets.
        AnalyticsTracker.trackScreen(
                Screens.messagesPath(
                        Screens.MessagesScreens.MessageDetails));
        setupToolbar(conversationSummary);
        RealTimeChatManager.getInstance(getContext()).startPolling();
        if (getContext() != null) {
            LocalBroadcastManager.getInstance(getContext())
                    .registerReceiver(messagingEventReceiver,
                            RealTimeChatManager.POLL_FILTER);
            RealTimeChatManager.getInstance(getContext()).addListener(this);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // All current attachments are saved with their state, so onCreateView can tell uploaded
        // ones from those that still need uploading.
        outState.putParcelableArray(ARG_PICTURE_LIST, attachmentAdapter.getAttachments().toArray(
                new ConversationMessageAttachmentSummary[attachmentAdapter.getItemCount()]));
    }

}
