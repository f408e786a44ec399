/*
 * Single shared entry point for chat operations: every method forwards its arguments to one
 * ChatApi instance and returns nothing, so responses, errors and connectivity problems arrive only
 * through the supplied callback. Only the two batch lookups reshape their input, turning id lists
 * into repeated query-parameter fragments; everything else, tokens included, passes through
 * unchanged. No state is kept here between calls.
 */
package app.config;

import android.content.Context;
import android.net.Uri;

import api.ApiCallback;
import api.ConversationApi;

import com.belnono.data.api.ChatApi;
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

public class MessagingApi {

    /**
     * Holds no per-call state, so the one instance can serve every caller.
     */
    private ConversationApi api = new ChatApi();

    /**
     * Created on the first getInstance call; class initialisation guarantees a single instance.
     */
    private static class Holder {
        private static final MessagingApi instance = new MessagingApi();
    }

    public static MessagingApi getInstance() {
        return Holder.instance;
    }

    private MessagingApi() {

    }

    /**
     * The interlocutor role is passed through untouched; this class never checks or stores it.
     */
    public void blockInterlocutor(final Context context, final long conversationId, final String interlocutorRole, final DefaultCallback<InterlocutorBlockFacadeResponse> callback) {
        api.blockInterlocutor(context, conversationId, interlocutorRole, callback);
    }

    /**
     * predefinedMessageId is a boxed Long while the other ids are primitives; all arguments reach ChatApi
     * exactly as given.
     */
    public void createConversation(final Context context, final long adId, final long recipientContactId,
                                   final String messageContent, Long predefinedMessageId,
                                   final String senderName, final String senderEmail, final boolean sendCopyToSender,
                                   final DefaultCallback<String> callback) {
        api.createConversation(context, adId, recipientContactId, messageContent, predefinedMessageId, senderName, senderEmail, sendCopyToSender, callback);
    }

    /**
     * Routed to getChatConversationDetail; the detail-and-queue and summary variants below follow
     * the same renaming.
     */
    public void getConversationDetail(final Context context, final long conversationId,
                                      final DefaultCallback<ConversationDetailSummary> callback) {
        api.getChatConversationDetail(context, conversationId, callback);
    }

    public void getConversationDetailAndQueue(final Context context, final long conversationId,
                                              final DefaultCallback<ConversationDetailSummaryAndQueueAccessor> callback) {
        api.getChatConversationDetailAndQueue(context, conversationId, callback);
    }

    public void getConversationSummary(final Context context, final long conversationId,
                                       final DefaultCallback<ConversationSummary> callback) {
        api.getChatConversationSummary(context, conversationId, callback);
    }


    /**
     * The cursor and the roles are forwarded as given; this class does not parse or default them.
     */
    public void getConversations(final Context context, final String cursor, final String interlocutorRoles,
                                 final DefaultCallback<ConversationSummaryResponse> callback) {
        api.getChatConversations(context, cursor, interlocutorRoles, callback);
    }

    /**
     * The queue access token and event cursor arrive as strings and are forwarded without parsing.
     */
    public void getEvents(final Context context, final String eventsQueueAccessToken, final String eventCursor,
                          final DefaultCallback<MessagingEventsResponse> callback) {
        api.getEvents(context, eventsQueueAccessToken, eventCursor, callback);
    }

    public void getInterlocutorAlias(final Context context, final DefaultCallback<InterlocutorSummary> callback) {
        api.getInterlocutorAlias(context, callback);
    }

    /**
     * Needs the conversation id, the interlocutor role and the last viewed message id; reportInterlocutor below takes the
     * same three plus a reason.
     */
    public void getInterlocutorReportingPreparationInfo(final Context context, final long conversationId,
                                                        final String interlocutorRole, final long lastViewedMessageId,
                                                        final DefaultCallback<ConversationInterlocutorReportingPreparationResult> callback) {
        api.getInterlocutorReportingPreparationInfo(context, conversationId, interlocutorRole, lastViewedMessageId, callback);
    }

    public void getMessageSummaries(final Context context, ArrayList<Long> messageIds,
                                    final DefaultCallback<ConversationMessageSummary[]> callback) {
        // Each id adds one fragment beginning with '&', e.g. ids [5, 9] give
        // &message_ids=5&message_ids=9; an empty list gives an empty string, a null list throws
        // NullPointerException in the loop, and a null element appends the text null.
        StringBuilder arrayBuilder = new StringBuilder();
        for (Long id : messageIds) {
            arrayBuilder.append("&message_ids=").append(id);
        }
        api.getMessageSummaries(context, arrayBuilder.toString(), callback);
    }

    /**
     * The only call without a Context; the role and flag go straight to ChatApi.
     */
    public void getPredefinedMessages(final InterlocutorRole role, final boolean includeOwnerResponses,
                                      final DefaultCallback<PredefinedMessageOptions[]> callback) {
        api.getPredefinedMessages(role, includeOwnerResponses, callback);
    }

    public void getSummaries(final Context context, ArrayList<Long> conversationIds,
                             final DefaultCallback<ConversationSummary[]> callback) {
        // Same encoding as getMessageSummaries under the conversation_ids name, e.g. [3] gives
        // &conversation_ids=3.
        StringBuilder conversationBuilder = new StringBuilder();
        for (Long id : conversationIds) {
            conversationBuilder.append("&conversation_ids=").append(id);
        }
        api.getSummaries(context, conversationBuilder.toString(), callback);
    }

    public void getUnreadMessageCounts(final Context context,
                                       final DefaultCallback<UnreadConversationMessageCountSummary> callback) {
        api.getUnreadMessageCounts(context, callback);
    }

    /**
     * Same callback type as getUnreadMessageCounts but a different ChatApi call.
     */
    public void getUnreadMessageGlobalCount(final Context context,
                                            final DefaultCallback<UnreadConversationMessageCountSummary> callback) {
        api.getUnreadMessageGlobalCount(context, callback);
    }

    /**
     * Hiding needs the interlocutor role, forwarded as given.
     */
    public void hideConversation(final Context context, final long conversationId, final String interlocutorRole,
                                 final DefaultCallback<ConversationHideSummary> callback) {
        api.hideConversation(context, conversationId, interlocutorRole, callback);
    }

    /**
     * lastViewedMessageId is primitive here, so a message id must always be supplied.
     */
    public void markAsRead(final Context context, final long conversationId, final String interlocutorRole, final long lastViewedMessageId,
                           final DefaultCallback<ConversationMessageReadSummary> callback) {
        api.markAsRead(context, conversationId, interlocutorRole, lastViewedMessageId, callback);
    }

    /**
     * reason and optionalComment are forwarded without any checks.
     */
    public void reportInterlocutor(final Context context, final long conversationId, final String interlocutorRole,
                                   final long lastViewedMessageId, final String reason, final String optionalComment,
                                   final DefaultCallback<ConversationInterlocutorReportingResultFacade> callback) {
        api.reportInterlocutor(context, conversationId, interlocutorRole, lastViewedMessageId, reason, optionalComment, callback);
    }

    /**
     * Both a predefinedMessageId and an attachmentIds list are forwarded, along with
     * externalMessageId; none is combined or checked here.
     */
    public void sendMessage(final Context context, final long conversationId, final String senderRole,
                            final String text, final Long predefinedMessageId, final ArrayList<Long> attachmentIds,
                            final String externalMessageId, final DefaultCallback<ExternalConversationMessageSummary> callback) {
        api.sendMessage(context, conversationId, senderRole, text, predefinedMessageId, attachmentIds, externalMessageId, callback);
    }

    /**
     * Uses ApiCallback rather than DefaultCallback, unlike every other method here.
     */
    public void uploadAttachment(final Context context, final String conversationId, final Uri attachmentUri, final String externalAttachmentId,
                                 final ApiCallback<ConversationMessageAttachmentSummary> callback) {
        api.uploadAttachment(context, conversationId, attachmentUri, externalAttachmentId, callback);
    }

}
