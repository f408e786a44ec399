/*
 * Declares the messaging calls. They cover listing and reading conversations, and per-conversation
 * actions such as hiding, blocking, marking as read and reporting. They also cover sending
 * messages, starting conversations, uploading attachments, unread counts and predefined messages.
 * Only uploadAttachment reports through the deprecated ApiCallback, and all the others use
 * DefaultCallback. Only getPredefinedMessages takes no Context.
 */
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
 * Messaging calls. The methods that take an interlocutor role need the member's role in the
 * conversation passed in by the caller.
 */
public interface ConversationApi {

    /**
     * Read from the event cursor; pass the cursor from the previous response to get the next events.
     */
    void getEvents(Context context, String eventsQueueAccessToken, String eventCursor, DefaultCallback<MessagingEventsResponse> callback);
    /**
     * Pages through conversations with a cursor. The roles to include are passed as a single
     * String, not as a list.
     */
    void getChatConversations(Context context, String cursor, String interlocutorRoles, DefaultCallback<ConversationSummaryResponse> callback);
    void getChatConversationDetail(Context context, long conversationId, DefaultCallback<ConversationDetailSummary> callback);
    /**
     * Takes the same input as getChatConversationDetail, but its response type also carries a
     * queue accessor.
     */
    void getChatConversationDetailAndQueue(Context context, long conversationId, DefaultCallback<ConversationDetailSummaryAndQueueAccessor> callback);
    void getChatConversationSummary(Context context, long conversationId, DefaultCallback<ConversationSummary> callback);
    /**
     * The caller builds the whole query string, and it is passed as given.
     */
    void getSummaries(Context context, String queryString, DefaultCallback<ConversationSummary[]> callback);
    /**
     * Like getSummaries, but the result is an array of message summaries instead of conversation
     * summaries.
     */
    void getMessageSummaries(Context context, String queryString, DefaultCallback<ConversationMessageSummary[]> callback);

    /**
     * Hiding is per role, so the caller must pass the member's own role in this conversation.
     */
    void hideConversation(Context context, long conversationId, String interlocutorRole, DefaultCallback<ConversationHideSummary> callback);
    void blockInterlocutor(Context context, long conversationId, String interlocutorRole, DefaultCallback<InterlocutorBlockFacadeResponse> callback);
    /**
     * lastViewedMessageId names the newest message the member has seen.
     */
    void markAsRead(Context context, long conversationId, String interlocutorRole, long lastViewedMessageId, DefaultCallback<ConversationMessageReadSummary> callback);

    /**
     * Returns the same summary type as getUnreadMessageGlobalCount, and both take only a Context.
     */
    void getUnreadMessageCounts(Context context, DefaultCallback<UnreadConversationMessageCountSummary> callback);

    /**
     * predefinedMessageId may be null. The external message id is passed through unchanged with the message.
     */
    void sendMessage(Context context, long conversationId, String senderRole, String messageContent, Long predefinedMessageId, ArrayList<Long> attachmentIds, String externalMessageId, DefaultCallback<ExternalConversationMessageSummary> callback);

    /**
     * predefinedMessageId may be null. The callback receives a String rather than a typed summary.
     */
    void createConversation(Context context, long adId, long recipientContactId, String messageContent, Long predefinedMessageId, String senderName, String senderEmail, boolean sendCopyToSender, DefaultCallback<String> callback);

    void getUnreadMessageGlobalCount(Context context, DefaultCallback<UnreadConversationMessageCountSummary> callback);

    /**
     * Here the conversation id is a String, while the other calls take a long. The
     * externalAttachmentId goes in with the upload.
     */
    void uploadAttachment(Context context, String conversationId, Uri attachmentUri, String externalAttachmentId, ApiCallback<ConversationMessageAttachmentSummary> callback);

    /**
     * Takes no conversation id, only the Context.
     */
    void getInterlocutorAlias(Context context, DefaultCallback<InterlocutorSummary> callback);
 
    /**
     * Takes the role as an InterlocutorRole object, where the other calls take a String. This call
     * needs no Context.
     */
    void getPredefinedMessages(InterlocutorRole interlocutorRole, boolean includeDetails, DefaultCallback<PredefinedMessageOptions[]> callback);

    /**
     * Takes the same conversation, role and last viewed message as reportInterlocutor. It has no
     * cause code or explanation.
     */
    void getInterlocutorReportingPreparationInfo(Context context, long conversationId, String interlocutorRole, long lastViewedMessageId, DefaultCallback<ConversationInterlocutorReportingPreparationResult> callback);
    /**
     * reportingCauseCode and reporterExplanation are both Strings, so their order matters to the
     * caller.
     */
    void reportInterlocutor(Context context, long conversationId, String interlocutorRole, long lastViewedMessageId, String reportingCauseCode, String reporterExplanation, DefaultCallback<ConversationInterlocutorReportingResultFacade> callback);
}
