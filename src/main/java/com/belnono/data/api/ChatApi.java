/*
 * Builds and sends every conversation request that the chat screens need: creating conversations,
 * sending messages, uploading attachments, listing, summarising, hiding, blocking and reporting.
 * Most methods put together a URL with AppConfig.createRequest and hand it to a DefaultRequest,
 * whose callback receives the parsed response type. The listing, detail and summary calls also add
 * the location and no-stripes suffixes inherited from BaseApi. The real-time event flow has two
 * steps. First, a queue is obtained through getEventsQueue, getChatConversationDetailAndQueue or
 * the get_or_create_queue flag of getChatConversations. Then getEvents polls that queue with its
 * access token and a cursor. Attachment upload is the one call that uses a raw HttpURLConnection
 * instead of DefaultRequest.
 */
package com.belnono.data.api;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.realtimechat.RealTimeChatManager;
import app.util.AppConfig;

import api.ApiCallback;
import api.ConversationApi;

import com.android.volley.Request;
import com.android.volley.VolleyError;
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
import com.belnono.data.realtimechat.MessagingEventQueueAccessor;
import com.belnono.data.realtimechat.MessagingEventsResponse;
import com.belnono.data.request.DefaultRequest;
import com.belnono.data.request.HttpUrlRequest;
import com.belnono.data.responses.ConversationDetailSummaryAndQueueAccessor;
import com.belnono.data.responses.ConversationSummaryResponse;
import com.belnono.data.responses.InterlocutorBlockFacadeResponse;
import com.belnono.features.shared.core.application.Application;

import http.RequestBuilder;

import util.StringUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import shared.notify.NetworkStateManager;

import upload.ConversationAttachmentUploadTask;

public class ChatApi extends BaseApi implements ConversationApi {
    /**
     * Multipart boundary that uploadAttachment announces in its Content-Type header. Under the
     * multipart/form-data format, whatever writes the request body must separate its parts with
     * this same string.
     */
    private static final String BOUNDARY = "0xKhTmLbOuNdArY-E8BE004C-D756-49F6-95C1-5CF3FF7FAE56";
    /**
     * Page size sent as max_result_count when conversations are listed, so each call asks for at
     * most 50 conversations and the cursor moves to the next page.
     */
    private static final int CHAT_CONVERSATION_MAX_RESULT_COUNT = 50;

    /**
     * Starts a conversation about a listing with one contact. The free-text values (message, alias
     * and email) are URL-encoded before they are added, while the ids and the send_copy boolean
     * are added as plain strings. A null predefinedMessageId is passed to the builder as a null
     * value rather than the text "null". The response is read as a raw String.
     */
    @Override
    public void createConversation(Context context, long adId, long recipientContactId, String messageContent, Long predefinedMessageId,
                                   String senderName, String senderEmail, boolean sendCopyToSender,
                                   DefaultCallback<String> callback) {

        String url = AppConfig.createRequest("conversations/create")
                .addParameter("listing_public_id", String.valueOf(adId))
                .addParameter("recipient_contact_id", String.valueOf(recipientContactId))
                .addParameter("message", StringUtils.urlEncode(messageContent))
                .addParameter("predefined_message_id", predefinedMessageId == null ? null : String.valueOf(predefinedMessageId))
                .addParameter("sender_alias", StringUtils.urlEncode(senderName))
                .addParameter("sender_email_address", StringUtils.urlEncode(senderEmail))
                .addParameter("send_copy", String.valueOf(sendCopyToSender))
                .toString();

        DefaultRequest<String> request = new DefaultRequest<String>(Request.Method.POST, url, String.class, callback);
        request.execute(context);
    }

    /**
     * Uploads one image for a conversation. The connection is checked first: when offline, only
     * callback.noConnection() is called and no URL is built.
     */
    @Override
    public void uploadAttachment(final Context context, final String externalId, final Uri imagePath,
                                 final String externalAttachmentId, final ApiCallback<ConversationMessageAttachmentSummary> callback) {
        if (NetworkStateManager.isConnected()) {
            try {
                String url = AppConfig.createRequest("conversations/" + externalId + "/upload-attachment")
                        .addParameter("external_attachment_id", externalAttachmentId)
                        .toString();

                // Any exception thrown while the URL or the connection is being set up reaches the
                // catch below and is reported as a VolleyError through callback.failure.
                HttpURLConnection httpUrlConnection = HttpUrlRequest.getDefault(HttpUrlRequest.Method.POST, url);
                httpUrlConnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
                httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
                // Chunked streaming lets the body be sent in 1024-byte chunks without knowing its
                // total length in advance, and caching is turned off for the upload.
                httpUrlConnection.setChunkedStreamingMode(1024);
                httpUrlConnection.setUseCaches(false);
                httpUrlConnection.setDoInput(true);
                // setDoOutput must be true, or HttpURLConnection will not allow a request body to
                // be written to this connection.
                httpUrlConnection.setDoOutput(true);

                // Gives the configured connection, the image Uri and the callback to the upload
                // task and starts it. From here on, success or failure is reported by the task,
                // not by this method.
                new ConversationAttachmentUploadTask(context, httpUrlConnection, imagePath, callback).execute();
            } catch (Exception ex) {
                callback.failure(new VolleyError(ex));
            }
        } else {
            callback.noConnection();
        }
    }

    /**
     * Fetches one page of conversations, starting at the given cursor and filtered by interlocutor
     * roles.
     */
    @Override
    public void getChatConversations(Context context, String cursor, String interlocutorRolesString, DefaultCallback<ConversationSummaryResponse> callback) {
        RealTimeChatManager realTimeChatManager = RealTimeChatManager.getInstance(context);
        // Ask the server for an event queue only when none is held yet
        boolean createQueue = realTimeChatManager.getEventQueue() == null;

        // When a queue already exists, get_or_create_queue gets null instead of "false". For
        // example, on the first call the held queue is null, so the flag is "true" and the
        // response can carry a new queue.
        String urlPart = AppConfig.createRequest("conversations")
                .addParameter("cursor", cursor)
                .addParameter("max_result_count", String.valueOf(CHAT_CONVERSATION_MAX_RESULT_COUNT))
                .addParameter("interlocutor_roles", interlocutorRolesString)
                .addParameter("get_or_create_queue", createQueue ? "true" : null)
                .toString();
        // The location suffix and then the no-stripes suffix are appended as ready-made strings
        // after the builder has produced its URL.
        String url = urlPart + getLocationParameter(context);
        String stripesParameter = getNoStripesParameter();
        String url2 = url + stripesParameter;

        DefaultRequest<ConversationSummaryResponse> request = new DefaultRequest<ConversationSummaryResponse>(Request.Method.GET, url2,
                ConversationSummaryResponse.class, callback);
        request.execute(context);
    }

    @Override
    public void getChatConversationDetail(Context context, long conversationId, DefaultCallback<ConversationDetailSummary> callback) {
        // Loads the full detail of one conversation by its numeric id, with the same location and
        // no-stripes suffixes as the listing call.
        String url = AppConfig.createRequest("conversations/" + conversationId).toString() + getLocationParameter(context);
        String url2 = url + getNoStripesParameter();

        DefaultRequest<ConversationDetailSummary> request = new DefaultRequest<ConversationDetailSummary>(Request.Method.GET, url2,
                ConversationDetailSummary.class, callback);
        request.execute(context);
    }

    @Override
    public void getChatConversationDetailAndQueue(Context context, long conversationId, DefaultCallback<ConversationDetailSummaryAndQueueAccessor> callback) {
        // Same detail request as above, but sent to the get-or-create-queue endpoint, so that one
        // response also carries an event queue accessor.
        String url = AppConfig.createRequest("conversations/" + conversationId + "/get-or-create-queue").toString();
        String url2 = url + getLocationParameter(context);
        String url3 = url2 + getNoStripesParameter();

        DefaultRequest<ConversationDetailSummaryAndQueueAccessor> request = new DefaultRequest<ConversationDetailSummaryAndQueueAccessor>(
                Request.Method.GET, url3, ConversationDetailSummaryAndQueueAccessor.class, callback);
        request.execute(context);
    }


    @Override
    public void getChatConversationSummary(Context context, long conversationId, DefaultCallback<ConversationSummary> callback) {
        // Loads only the summary form of one conversation, adding the same suffixes as the detail
        // call.
        String url = AppConfig.createRequest("conversations/" + conversationId + "/summary").toString() + getLocationParameter(context);
        String url2 = url + getNoStripesParameter();

        DefaultRequest<ConversationSummary> request = new DefaultRequest<ConversationSummary>(Request.Method.GET, url2,
                ConversationSummary.class, callback);
        request.execute(context);
    }

    /**
     * Polls the event queue, using the access token of a queue obtained earlier and the cursor of
     * the last events read. No location or no-stripes suffix is added here.
     */
    @Override
    public void getEvents(Context context, String eventsQueueAccessToken, String eventCursor, DefaultCallback<MessagingEventsResponse> callback) {
        String url = AppConfig.createRequest("conversations/events-by-cursor")
                .addParameter("accessToken", eventsQueueAccessToken)
                .addParameter("eventCursor", eventCursor)
                .toString();

        DefaultRequest<MessagingEventsResponse> request = new DefaultRequest<MessagingEventsResponse>(Request.Method.GET, url,
                MessagingEventsResponse.class, callback);
        request.execute(context);
    }

    /**
     * Asks the server to create an event queue with a POST that has no parameters. The returned
     * accessor holds what getEvents needs later.
     */
    public void getEventsQueue(Context context, DefaultCallback<MessagingEventQueueAccessor> callback) {
        String url = AppConfig.createRequest("conversations/events/queue").toString();

        DefaultRequest<MessagingEventQueueAccessor> request = new DefaultRequest<MessagingEventQueueAccessor>(Request.Method.POST, url,
                MessagingEventQueueAccessor.class, callback);
        request.execute(context);
    }

    /**
     * This method has no Context parameter, so it runs on the application context.
     * interlocutorRole.name() is called on the argument, so a null role throws a
     * NullPointerException before any request is built.
     */
    @Override
    public void getPredefinedMessages(InterlocutorRole interlocutorRole, boolean unreachedCarfaxActive,
                                      DefaultCallback<PredefinedMessageOptions[]> callback) {
        String url = AppConfig.createRequest("conversations/get-predefined-messages")
                .addParameter("sender_role", interlocutorRole.name())
                .addParameter("request_carfax_report", String.valueOf(unreachedCarfaxActive))
                .toString();

        DefaultRequest<PredefinedMessageOptions[]> request = new DefaultRequest<PredefinedMessageOptions[]>(Request.Method.GET, url,
                PredefinedMessageOptions[].class, callback);
        request.execute(Application.getAppContext());
    }

    @Override
    public void getUnreadMessageCounts(Context context, DefaultCallback<UnreadConversationMessageCountSummary> callback) {
        String url = AppConfig.createRequest("conversations/get-unread-message-counts").toString();

        // Returns unread counts broken down per conversation. The method below asks a different
        // endpoint for a single global count, but parses it into the same summary type.
        DefaultRequest<UnreadConversationMessageCountSummary> request = new DefaultRequest<UnreadConversationMessageCountSummary>(Request.Method.GET, url, UnreadConversationMessageCountSummary.class, callback);
        request.execute(context);
    }

    @Override
    public void getUnreadMessageGlobalCount(Context context, DefaultCallback<UnreadConversationMessageCountSummary> callback) {
        String url = AppConfig.createRequest("conversations/get-unread-message-global-count").toString();

        DefaultRequest<UnreadConversationMessageCountSummary> request = new DefaultRequest<UnreadConversationMessageCountSummary>(Request.Method.GET, url, UnreadConversationMessageCountSummary.class, callback);
        request.execute(context);
    }

    /**
     * Hides a conversation for the given interlocutor role with a PUT. The role is passed as a
     * string, as received from the caller.
     */
    @Override
    public void hideConversation(Context context, long conversationId, String interlocutorRoleString, DefaultCallback<ConversationHideSummary> callback) {
        String url = AppConfig.createRequest("conversations/" + conversationId + "/hide")
                .addParameter("interlocutor_role", interlocutorRoleString)
                .toString();

        DefaultRequest<ConversationHideSummary> request = new DefaultRequest<ConversationHideSummary>(Request.Method.PUT, url, ConversationHideSummary.class, callback);
        request.execute(context);
    }

    /**
     * Marks messages as read up to and including lastViewedMessageId, for the given role, with a
     * PUT.
     */
    @Override
    public void markAsRead(Context context, long conversationId, String interlocutorRoleString, long lastViewedMessageId, DefaultCallback<ConversationMessageReadSummary> callback) {
        String url = AppConfig.createRequest("conversations/" + conversationId + "/mark-as-read")
                .addParameter("interlocutor_role", interlocutorRoleString)
                .addParameter("last_viewed_message_id", String.valueOf(lastViewedMessageId))
                .toString();

        DefaultRequest<ConversationMessageReadSummary> request = new DefaultRequest<ConversationMessageReadSummary>(Request.Method.PUT, url, ConversationMessageReadSummary.class, callback);
        request.execute(context);
    }

    @Override
    public void sendMessage(Context context, long conversationId, String senderRoleString, String messageContent, Long predefinedMessageId,
                            ArrayList<Long> attachmentIds, String externalId, DefaultCallback<ExternalConversationMessageSummary> callback) {
        // An empty or null message is sent as a null value instead of an encoded empty string,
        // which allows a message made only of a predefined message or attachments. A non-empty
        // message is URL-encoded.
        RequestBuilder sendMessageRequest = AppConfig.createRequest("conversations/" + conversationId + "/add-message")
                .addParameter("sender_role", senderRoleString)
                .addParameter("message", !TextUtils.isEmpty(messageContent) ? StringUtils.urlEncode(messageContent) : null)
                .addParameter("predefined_message_id", predefinedMessageId != null ? String.valueOf(predefinedMessageId) : null)
                .addParameter("external_message_id", externalId);

        // Each attachment id becomes its own repeated attachment_binary_asset_ids parameter. For
        // example, ids [7, 9] add the parameter twice, once with 7 and once with 9. A null or
        // empty list adds none.
        if (attachmentIds != null && attachmentIds.size() > 0) {
            for (Long attachmentId : attachmentIds)
                sendMessageRequest.addParameter("attachment_binary_asset_ids", String.valueOf(attachmentId));
        }

        DefaultRequest<ExternalConversationMessageSummary> request = new DefaultRequest<ExternalConversationMessageSummary>(Request.Method.POST,
                sendMessageRequest.toString(), ExternalConversationMessageSummary.class, callback);
        request.execute(context);
    }

    /**
     * Fetches the current user's interlocutor alias. It takes no parameters beyond the endpoint.
     */
    @Override
    public void getInterlocutorAlias(Context context, DefaultCallback<InterlocutorSummary> callback) {
        String url = AppConfig.createRequest("conversations/get-interlocutor-alias").toString();

        DefaultRequest<InterlocutorSummary> request = new DefaultRequest<InterlocutorSummary>(Request.Method.GET, url,
                InterlocutorSummary.class, callback);
        request.execute(context);
    }

    @Override
    public void blockInterlocutor(Context context, long conversationId, String blockingInterlocutorRoleString,
                                  DefaultCallback<InterlocutorBlockFacadeResponse> callback) {
        // Blocks the other party of the conversation, acting as the given blocking role, with a
        // PUT.
        String url = AppConfig.createRequest("conversations/" + conversationId + "/block-conversation-interlocutor")
                .addParameter("blocking_interlocutor_role", blockingInterlocutorRoleString)
                .toString();

        DefaultRequest<InterlocutorBlockFacadeResponse> request = new DefaultRequest<InterlocutorBlockFacadeResponse>(Request.Method.PUT, url,
                InterlocutorBlockFacadeResponse.class, callback);
        request.execute(context);
    }

    @Override
    public void getInterlocutorReportingPreparationInfo(Context context, long conversationId, String reportingInterlocutorRoleString, long lastViewedMessageId,
                                                        DefaultCallback<ConversationInterlocutorReportingPreparationResult> callback) {
        // Fetches what the report screen needs before a report is submitted, for the given role
        // and the last message seen.
        String url = AppConfig.createRequest("conversations/" + conversationId + "/get-interlocutor-reporting-preparation-info")
                .addParameter("interlocutor_role", reportingInterlocutorRoleString)
                .addParameter("last_viewed_message_id", String.valueOf(lastViewedMessageId))
                .toString();

        DefaultRequest<ConversationInterlocutorReportingPreparationResult> request = new DefaultRequest<ConversationInterlocutorReportingPreparationResult>(Request.Method.GET, url,
                ConversationInterlocutorReportingPreparationResult.class, callback);
        request.execute(context);
    }

    @Override
    public void reportInterlocutor(Context context, long conversationId, String reportingInterlocutorRoleString, long lastViewedMessageId,
                                   String reportingCauseCodeString, String reporterExplanation,
                                   DefaultCallback<ConversationInterlocutorReportingResultFacade> callback) {
        // With an empty or null explanation, the segment is "" and the cause code is sent alone.
        // Otherwise the segment starts with its own &reporter_explanation= key, followed by the
        // URL-encoded text.
        String reporterExplanationSegment = TextUtils.isEmpty(reporterExplanation) ? "" : "&reporter_explanation=" + StringUtils.urlEncode(reporterExplanation);

        // The explanation parameter is carried along with the cause code value
        String url = AppConfig.createRequest("conversations/" + conversationId + "/report-interlocutor")
                .addParameter("interlocutor_role", reportingInterlocutorRoleString)
                .addParameter("last_viewed_message_id", String.valueOf(lastViewedMessageId))
                .addParameter("reporting_cause_code", reportingCauseCodeString + reporterExplanationSegment)
                .toString();

        DefaultRequest<ConversationInterlocutorReportingResultFacade> request = new DefaultRequest<ConversationInterlocutorReportingResultFacade>(Request.Method.POST,
                url, ConversationInterlocutorReportingResultFacade.class, callback);
        request.execute(context);
    }

    /**
     * The caller's queryString is appended exactly as given after the fixed
     * filter_hidden_conversations=false parameter. No encoding and no separator is added to it
     * here.
     */
    @Override
    public void getMessageSummaries(Context context, String queryString, DefaultCallback<ConversationMessageSummary[]> callback) {
        String url = AppConfig.createRequest("conversations/messages/summaries")
                .addParameter("filter_hidden_conversations", "false")
                .toString();
        url += queryString;

        DefaultRequest<ConversationMessageSummary[]> request = new DefaultRequest<ConversationMessageSummary[]>(Request.Method.GET,
                url, ConversationMessageSummary[].class, callback);
        request.execute(context);
    }

    /**
     * Like getMessageSummaries, the caller's queryString is appended as given. After it come the
     * location and no-stripes suffixes, in that order.
     */
    @Override
    public void getSummaries(Context context, String queryString, DefaultCallback<ConversationSummary[]> callback) {
        String url = AppConfig.createRequest("conversations/summaries")
                .addParameter("filter_hidden_conversations", "false")
                .toString();
        url += queryString;
        url += getLocationParameter(context);
        url += getNoStripesParameter();

        DefaultRequest<ConversationSummary[]> request = new DefaultRequest<ConversationSummary[]>(Request.Method.GET,
                url, ConversationSummary[].class, callback);
        request.execute(context);
    }

}
