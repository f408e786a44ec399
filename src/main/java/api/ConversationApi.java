package api;

import android.content.Context;
import android.net.Uri;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ConversationDetailSummary;
import com.belnono.data.objects.ConversationHideSummary;
import com.belnono.data.objects.ConversationInterlocutorReportingPreparationResult;
import com.belnono.data.objects.ConversationInterlocutorReportingResultFacade;
import com.belnono.data.objects.ConversationMessageAttachmentSummary;
import com.belnono.data.objects.ConversationMessageReadSummary;
import com.belnono.data.objects.ConversationMessageSummary;
import com.belnono.data.objects.ConversationSummary;
import com.belnono.data.objects.ExternalConversationMessageSummary;
import com.belnono.data.objects.InterlocutorRole;
import com.belnono.data.objects.InterlocutorSummary;
import com.belnono.data.objects.PredefinedMessageOptions;
import com.belnono.data.objects.UnreadConversationMessageCountSummary;
import com.belnono.data.realtimechat.MessagingEventsResponse;
import com.belnono.data.responses.ConversationDetailSummaryAndQueueAccessor;
import com.belnono.data.responses.ConversationSummaryResponse;
import com.belnono.data.responses.InterlocutorBlockFacadeResponse;

import java.util.ArrayList;

/**
 * Messaging calls. The methods that take an access or OAuth token need the member's token passed
 * in by the caller.
 */
public interface ConversationApi {

    /**
     * Paged by continuation token; pass the token from the previous response to get the next page.
     */
    void getEvents(Context context, String oauthToken, String continuationToken, DefaultCallback<MessagingEventsResponse> callback);
    void getChatConversations(Context context, String oauthToken, String continuationToken, DefaultCallback<ConversationSummaryResponse> callback);
    void getChatConversationDetail(Context context, long conversationId, DefaultCallback<ConversationDetailSummary> callback);
    /**
     * Same conversation detail as above, returned together with a queue accessor.
     */
    void getChatConversationDetailAndQueue(Context context, long conversationId, DefaultCallback<ConversationDetailSummaryAndQueueAccessor> callback);
    void getChatConversationSummary(Context context, long conversationId, DefaultCallback<ConversationSummary> callback);
    void getSummaries(Context context, String fullMessageList, DefaultCallback<ConversationSummary[]> callback);
    void getMessageSummaries(Context context, String threadId, DefaultCallback<ConversationMessageSummary[]> callback);

    void hideConversation(Context context, long conversationId, String accessToken, DefaultCallback<ConversationHideSummary> callback);
    void blockInterlocutor(Context context, long conversationId, String accessToken, DefaultCallback<InterlocutorBlockFacadeResponse> callback);
    /**
     * Marks the conversation read up to the given message id.
     */
    void markAsRead(Context context, long conversationId, String accessToken, long messageId, DefaultCallback<ConversationMessageReadSummary> callback);

    void getUnreadMessageCounts(Context context, DefaultCallback<UnreadConversationMessageCountSummary> callback);

    /**
     * itemId may be null. The confirmation id is passed through unchanged with the message.
     */
    void sendMessage(Context context, long conversationId, String accessToken, String message, Long itemId, ArrayList<Long> attachmentIds, String confirmationId, DefaultCallback<ExternalConversationMessageSummary> callback);

    /**
     * sourceContext may be null. The callback receives a String rather than a typed summary.
     */
    void createConversation(Context context, long itemId, long donatorId, String message, Long sourceContext, String oauthToken, String source, boolean sendNotification, DefaultCallback<String> callback);

    void getUnreadMessageGlobalCount(Context context, DefaultCallback<UnreadConversationMessageCountSummary> callback);

    /**
     * Still uses the deprecated ApiCallback, so callers can handle no connection as a separate
     * case.
     */
    void uploadAttachment(Context context, String accessToken, Uri uri, String source, ApiCallback<ConversationMessageAttachmentSummary> callback);

    void getInterlocutorAlias(Context context, DefaultCallback<InterlocutorSummary> callback);
 
    /**
     * Takes no Context, unlike most calls in this interface.
     */
    void getPredefinedMessages(InterlocutorRole interlocutorRole, boolean includeDetails, DefaultCallback<PredefinedMessageOptions[]> callback);

    void getInterlocutorReportingPreparationInfo(Context context, long conversationId, String accessToken, long adId, DefaultCallback<ConversationInterlocutorReportingPreparationResult> callback);
    /**
     * Use the preparation info call above before this one to get the reporting details.
     */
    void reportInterlocutor(Context context, long conversationId, String accessToken, long idAd, String reportedUserCode, String message, DefaultCallback<ConversationInterlocutorReportingResultFacade> callback);
}
