/*
 * Builds the HTTP calls of the conversation feature. These cover listing, reading, hiding, marking
 * read, reporting and blocking conversations, sending messages, fetching event queues and events,
 * unread counts, and attachment uploads. Almost every method builds an &-prefixed query fragment,
 * turns it into a URL with ApiClient.buildUrl, and fires a DefaultRequest with a numeric method
 * code; that request parses the reply into the given type and hands it to the callback. Attachment
 * uploads instead configure an HttpURLConnection for a multipart body and pass it to an
 * AttachmentUploadTask. The conversation listing reads shared state in MessagingEventQueueManager
 * to decide whether to request an event queue.
 */
package com.dralavik.belnono.core.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.dralavik.belnono.core.a.AttachmentUploadTask;
import com.dralavik.belnono.core.b.ApiCallback;
import com.dralavik.belnono.core.c.AttachmentUploadCallback;
import com.dralavik.belnono.core.c.ChatService;
import com.dralavik.belnono.core.objects.ConversationDetailSummary;
import com.dralavik.belnono.core.objects.ConversationHideSummary;
import com.dralavik.belnono.core.objects.ConversationInterlocutorReportingPreparationResult;
import com.dralavik.belnono.core.objects.ConversationInterlocutorReportingResultFacade;
import com.dralavik.belnono.core.objects.ConversationMessageAttachmentSummary;
import com.dralavik.belnono.core.objects.ConversationMessageReadSummary;
import com.dralavik.belnono.core.objects.ConversationMessageSummary;
import com.dralavik.belnono.core.objects.ConversationSummary;
import com.dralavik.belnono.core.objects.ExternalConversationMessageSummary;
import com.dralavik.belnono.core.objects.InterlocutorSummary;
import com.dralavik.belnono.core.objects.UnreadConversationMessageCountSummary;
import com.dralavik.belnono.core.realtimechat.MessagingEventQueueAccessor;
import com.dralavik.belnono.core.realtimechat.MessagingEventQueueManager;
import com.dralavik.belnono.core.realtimechat.MessagingEventsResponse;
import com.dralavik.belnono.core.request.DefaultRequest;
import com.dralavik.belnono.core.request.HttpUrlRequest;
import com.dralavik.belnono.core.responses.ConversationDetailSummaryAndQueueAccessor;
import com.dralavik.belnono.core.responses.ConversationSummaryResponse;
import com.dralavik.belnono.core.responses.InterlocutorBlockFacadeResponse;
import com.dralavik.belnono.util.UrlEncoder;
import com.dralavik.belnono.util.ApiClient;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;

public class ChatApi extends BaseApi implements ChatService {
    private static final String BOUNDARY = "0xKhTmLbOuNdArY-E8BE004C-D756-49F6-95C1-5CF3FF7FAE56";
    private static final int CHAT_CONVERSATION_MAX_RESULT_COUNT = 50;

    @Override // com.dralavik.belnono.core.c.ChatService
    public void getChatConversations(Context context, String sessionId, String cursor, String interlocutorRoles, ApiCallback<ConversationSummaryResponse> apiCallback) {
        // Example: sessionId "s1" with a null cursor gives "&session_id=s1&max_result_count=50";
        // with cursor "c" the fragment gains "&cursor=c" before the count. The session id and
        // cursor are inserted unencoded.
        String query = "&session_id=" + sessionId + (cursor != null ? "&cursor=" + cursor : "") + "&max_result_count=" + 50;
        // Interlocutor roles are appended to the string buildUrl returns rather than passed in the
        // fragment. A null value leaves the parameter out.
        String url = ApiClient.buildUrl("conversations", query) + (interlocutorRoles != null ? "&interlocutor_roles=" + interlocutorRoles : "");
        // Ask the server for an event queue when none is known yet
        if (MessagingEventQueueManager.getInstance().getQueueAccessor() == null) {
            // The queue manager is a shared singleton, so once it holds an accessor, later
            // listings stop adding this flag.
            url = url + "&get_or_create_queue=true";
        }
        new DefaultRequest<>(0, url, ConversationSummaryResponse.class, apiCallback).execute(context);
    }

    @Override // com.dralavik.belnono.core.c.ChatService
    public void getChatConversationSummary(Context context, String sessionId, long conversationId, ApiCallback<ConversationSummary> callback) {
        String query = "&session_id=" + sessionId;
        // The conversation id becomes a path segment. The summary, detail and get-or-create-queue
        // calls differ only in the path suffix and the reply type.
        String url = ApiClient.buildUrl("conversations/" + conversationId + "/summary", query);
        new DefaultRequest<>(0, url, ConversationSummary.class, callback).execute(context);
    }

    @Override // com.dralavik.belnono.core.c.ChatService
    public void getChatConversationDetail(Context context, String sessionId, long conversationId, ApiCallback<ConversationDetailSummary> callback) {
        String query = "&session_id=" + sessionId;
        String url = ApiClient.buildUrl("conversations/" + conversationId, query);
        new DefaultRequest<>(0, url, ConversationDetailSummary.class, callback).execute(context);
    }

    @Override // com.dralavik.belnono.core.c.ChatService
    public void getChatConversationDetailAndQueue(Context context, String sessionId, long conversationId, ApiCallback<ConversationDetailSummaryAndQueueAccessor> callback) {
        String query = "&session_id=" + sessionId;
        String url = ApiClient.buildUrl("conversations/" + conversationId + "/get-or-create-queue", query);
        new DefaultRequest<>(0, url, ConversationDetailSummaryAndQueueAccessor.class, callback).execute(context);
    }

    @Override // com.dralavik.belnono.core.c.ChatService
    public void hideConversation(Context context, String sessionId, long conversationId, String interlocutorRole, ApiCallback<ConversationHideSummary> callback) {
        // Hide, mark-as-read and block all use method code 2, unlike the fetches above, which use
        // 0.
        String query = "&session_id=" + sessionId + "&interlocutor_role=" + interlocutorRole;
        String url = ApiClient.buildUrl("conversations/" + conversationId + "/hide", query);
        new DefaultRequest<>(2, url, ConversationHideSummary.class, callback).execute(context);
    }

    @Override // com.dralavik.belnono.core.c.ChatService
    public void sendMessage(Context context, String sessionId, long conversationId, String senderRole, String body, ArrayList<Long> attachmentIds, String externalMessageId, ApiCallback<ExternalConversationMessageSummary> callback) {
        // Only the message body is URL-encoded, and an empty or null body still sends "&message="
        // with no value. The sender role and external message id go in unencoded.
        String query = "&session_id=" + sessionId + "&sender_role=" + senderRole + "&message=" + (!TextUtils.isEmpty(body) ? UrlEncoder.encode(body) : "") + "&external_message_id=" + externalMessageId;
        String url = ApiClient.buildUrl("conversations/" + conversationId + "/add-message", query);
        // Each attachment id repeats the same parameter name. Ids [5, 9] append
        // "&attachment_binary_asset_ids=5&attachment_binary_asset_ids=9" to the built URL, and a
        // null or empty list adds nothing.
        if (attachmentIds != null && attachmentIds.size() > 0) {
            Iterator<Long> it = attachmentIds.iterator();
            while (it.hasNext()) {
                url = url + "&attachment_binary_asset_ids=" + it.next();
            }
        }
        new DefaultRequest<>(1, url, ExternalConversationMessageSummary.class, callback).execute(context);
    }

    @Override // com.dralavik.belnono.core.c.ChatService
    public void markAsRead(Context context, String sessionId, long conversationId, String interlocutorRole, long lastViewedMessageId, ApiCallback<ConversationMessageReadSummary> callback) {
        String query = "&session_id=" + sessionId + "&interlocutor_role=" + interlocutorRole + "&last_viewed_message_id=" + lastViewedMessageId;
        String url = ApiClient.buildUrl("conversations/" + conversationId + "/mark-as-read", query);
        new DefaultRequest<>(2, url, ConversationMessageReadSummary.class, callback).execute(context);
    }

    @Override // com.dralavik.belnono.core.c.ChatService
    public void getInterlocutorReportingPreparationInfo(Context context, String sessionId, long conversationId, String interlocutorRole, long lastViewedMessageId, ApiCallback<ConversationInterlocutorReportingPreparationResult> callback) {
        // Uses the same parameters and fragment as markAsRead; only the path and the method code
        // differ.
        String query = "&session_id=" + sessionId + "&interlocutor_role=" + interlocutorRole + "&last_viewed_message_id=" + lastViewedMessageId;
        String url = ApiClient.buildUrl("conversations/" + conversationId + "/get-interlocutor-reporting-preparation-info", query);
        new DefaultRequest<>(0, url, ConversationInterlocutorReportingPreparationResult.class, callback).execute(context);
    }

    @Override // com.dralavik.belnono.core.c.ChatService
    public void reportInterlocutor(Context context, String sessionId, long conversationId, String interlocutorRole, long lastViewedMessageId, String reportingCauseCode, String reporterExplanation, ApiCallback<ConversationInterlocutorReportingResultFacade> apiCallback) {
        // A null or empty explanation leaves that parameter out entirely. The cause code is always
        // sent, unencoded.
        String explanationParam = TextUtils.isEmpty(reporterExplanation) ? "" : "&reporter_explanation=" + UrlEncoder.encode(reporterExplanation);
        String query = "&session_id=" + sessionId + "&interlocutor_role=" + interlocutorRole + "&last_viewed_message_id=" + lastViewedMessageId + "&reporting_cause_code=" + reportingCauseCode + explanationParam;
        new DefaultRequest<>(1, ApiClient.buildUrl("conversations/" + conversationId + "/report-interlocutor", query), ConversationInterlocutorReportingResultFacade.class, apiCallback).execute(context);
    }

    @Override // com.dralavik.belnono.core.c.ChatService
    public void getInterlocutorAlias(Context context, String sessionId, ApiCallback<InterlocutorSummary> callback) {
        String query = "&session_id=" + sessionId;
        new DefaultRequest<>(0, ApiClient.buildUrl("conversations/get-interlocutor-alias", query), InterlocutorSummary.class, callback).execute(context);
    }

    @Override // com.dralavik.belnono.core.c.ChatService
    public void createConversation(Context context, String sessionId, long listingPublicId, long recipientContactId, String message, String senderAlias, String senderEmailAddress, boolean sendCopy, ApiCallback<String> callback) {
        // Unlike most calls here, the session id is optional and a null one is omitted. An empty
        // message or alias still sends its parameter name with an empty value, a null email
        // address omits that parameter, and sendCopy is written as "true" or "false". The reply is
        // taken as a plain String.
        String query = (sessionId != null ? "&session_id=" + sessionId : "") + "&listing_public_id=" + listingPublicId + "&recipient_contact_id=" + recipientContactId + "&message=" + (!TextUtils.isEmpty(message) ? UrlEncoder.encode(message) : "") + "&sender_alias=" + (!TextUtils.isEmpty(senderAlias) ? UrlEncoder.encode(senderAlias) : "") + (senderEmailAddress != null ? "&sender_email_address=" + UrlEncoder.encode(senderEmailAddress) : "") + "&send_copy=" + sendCopy;
        String url = ApiClient.buildUrl("conversations/create", query);
        new DefaultRequest<>(1, url, String.class, callback).execute(context);
    }

    public void getEventsQueue(Context context, String sessionId, ApiCallback<MessagingEventQueueAccessor> callback) {
        String query = "&session_id=" + sessionId;
        new DefaultRequest<>(1, ApiClient.buildUrl("conversations/events/queue", query), MessagingEventQueueAccessor.class, callback).execute(context);
    }

    @Override // com.dralavik.belnono.core.c.ChatService
    public void getEvents(Context context, String sessionId, String accessToken, String eventCursor, ApiCallback<MessagingEventsResponse> callback) {
        // The session id and event cursor are optional and are dropped when null. The access token
        // is always written, so a null token becomes the text "null". These parameter names are
        // camel-case, unlike the snake-case names elsewhere.
        String query = (sessionId != null ? "&session_id=" + sessionId : "") + "&accessToken=" + accessToken + (eventCursor != null ? "&eventCursor=" + eventCursor : "");
        new DefaultRequest<>(0, ApiClient.buildUrl("conversations/events-by-cursor", query), MessagingEventsResponse.class, callback).execute(context);
    }

    @Override // com.dralavik.belnono.core.c.ChatService
    public void getSummaries(Context context, String sessionId, String options, ApiCallback<ConversationSummary[]> callback) {
        // Options are appended raw right after the fixed flag, so they must start with "&". For
        // example, "&x=1" yields "...filter_hidden_conversations=false&x=1", whereas "x=1" would
        // merge into "falsex=1". Null options add the text "null".
        String query = "&session_id=" + sessionId + "&filter_hidden_conversations=false" + options;
        new DefaultRequest<>(0, ApiClient.buildUrl("conversations/summaries", query), ConversationSummary[].class, callback).execute(context);
    }

    @Override // com.dralavik.belnono.core.c.ChatService
    public void getMessageSummaries(Context context, String sessionId, String options, ApiCallback<ConversationMessageSummary[]> callback) {
        // Uses the same fragment layout as getSummaries, so the same rule on the options prefix
        // applies.
        String query = "&session_id=" + sessionId + "&filter_hidden_conversations=false" + options;
        new DefaultRequest<>(0, ApiClient.buildUrl("conversations/messages/summaries", query), ConversationMessageSummary[].class, callback).execute(context);
    }

    @Override // com.dralavik.belnono.core.c.ChatService
    public void uploadAttachment(Context context, String sessionId, String conversationId, Uri attachmentUri, String externalAttachmentId, AttachmentUploadCallback<ConversationMessageAttachmentSummary> callback) {
        // When offline nothing is built, and the callback only receives onOffline.
        if (isOnline(context)) {
            try {
                String query = "&session_id=" + sessionId + "&external_attachment_id=" + externalAttachmentId;
                String url = ApiClient.buildUrl("conversations/" + conversationId + "/upload-attachment", query);
                // The connection is built and configured synchronously. Any exception from these
                // steps, or from starting the task, is caught below and reported through onError
                // wrapped in a VolleyError.
                final HttpURLConnection connection = HttpUrlRequest.getDefault(HttpUrlRequest.Method.POST, url);
                // The header carries the same boundary text as BOUNDARY, and the multipart body
                // must use that exact boundary for its parts to be split.
                connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=0xKhTmLbOuNdArY-E8BE004C-D756-49F6-95C1-5CF3FF7FAE56");
                connection.setRequestProperty("Connection", "Keep-Alive");
                // Chunked streaming sends the body in 1024-byte chunks without declaring a total
                // length, and writing a body needs doOutput set to true. All these settings have
                // to be made before the connection is connected.
                connection.setChunkedStreamingMode(1024);
                connection.setUseCaches(false);
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // The upload then runs in AttachmentUploadTask with no execute arguments of its
                // own; the connection, URI and callback were all given to its constructor.
                new AttachmentUploadTask(context, connection, attachmentUri, callback).execute(new Void[0]);
            } catch (Exception e) {
                callback.onError(new VolleyError(e));
            }
        } else {
            callback.onOffline();
        }
    }

    @Override // com.dralavik.belnono.core.c.ChatService
    public void getUnreadMessageGlobalCount(Context context, String sessionId, ApiCallback<UnreadConversationMessageCountSummary> callback) {
        String query = "&session_id=" + sessionId;
        // Both unread-count calls parse into the same summary type; only the path differs.
        new DefaultRequest<>(0, ApiClient.buildUrl("conversations/get-unread-message-global-count", query), UnreadConversationMessageCountSummary.class, callback).execute(context);
    }

    @Override // com.dralavik.belnono.core.c.ChatService
    public void getUnreadMessageCounts(Context context, String sessionId, ApiCallback<UnreadConversationMessageCountSummary> callback) {
        String url = ApiClient.buildUrl("conversations/get-unread-message-counts", "&session_id=" + sessionId);
        new DefaultRequest<>(0, url, UnreadConversationMessageCountSummary.class, callback).execute(context);
    }

    @Override // com.dralavik.belnono.core.c.ChatService
    public void blockInterlocutor(Context context, String sessionId, long conversationId, String blockingInterlocutorRole, ApiCallback<InterlocutorBlockFacadeResponse> apiCallback) {
        String query = "&session_id=" + sessionId + "&blocking_interlocutor_role=" + blockingInterlocutorRole;
        new DefaultRequest<>(2, ApiClient.buildUrl("conversations/" + conversationId + "/block-conversation-interlocutor", query), InterlocutorBlockFacadeResponse.class, apiCallback).execute(context);
    }
}
