/*
 * Keeps one polling loop on the main-thread handler: startPolling posts pollTask, and poll sends
 * at most one request at a time, guarded by requestPending. When eventQueue is null the request
 * fetches a queue; otherwise it reads the next events page with the queue's token and cursor.
 * Every callback clears requestPending and calls scheduleNext, which re-posts pollTask after
 * getPollIntervalSeconds while polling stays true. onEvents advances the cursor and may replace
 * the interval, and resetSession drops the queue after a client error and notifies the listeners.
 */
package app.realtimechat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.VolleyError;
import com.belnono.data.api.ChatApi;
import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.Member;
import com.belnono.data.objects.UnreadConversationMessageCountSummary;
import com.belnono.data.realtimechat.MessagingEventQueueAccessor;
import com.belnono.data.realtimechat.MessagingEventQueuePollFrequencyConfiguration;
import com.belnono.data.realtimechat.MessagingEventsResponse;
import com.belnono.data.request.DefaultRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import app.config.MessagingApi;

/**
 * Real-time chat by polling. While started, it reads the member's event queue
 * (conversations/events-by-cursor) at the interval the queue gives, inside or outside the
 * messaging screens, moves the cursor on, and broadcasts each non-empty page locally under
 * POLL_FILTER with the extra ARG_MESSAGING_EVENTS_RESPONSE. A queue comes from the conversation
 * list or detail calls, or is created here when none is held. When the server no longer knows the
 * queue, it is dropped, the listeners hear of the reset and the unread count is broadcast.
 */
public class RealTimeChatManager {

    /**
     * Action of the broadcasts that carry a non-empty events page; receivers register with
     * POLL_FILTER.
     */
    public static final String ACTION_MESSAGING_EVENTS =
            "com.dralavik.belnono.core.realtimechat.RealTimeChatPollService.getEvents";
    /**
     * Action of the broadcast sent after a reset, carrying the unread summary under the
     * ARG_MESSAGING_EVENTS_RESPONSE extra.
     */
    public static final String ACTION_UNREAD_COUNT =
            "com.dralavik.belnono.core.realtimechat.RealTimeChatPollService.getUnreadMessageGlobalCount";
    public static final String ARG_MESSAGING_EVENTS_RESPONSE = "ARG_MESSAGING_EVENTS_RESPONSE";
    public static final IntentFilter POLL_FILTER = new IntentFilter(ACTION_MESSAGING_EVENTS);

    /** Intervals used when the queue gives none (0 or no configuration). */
    static final int DEFAULT_SECONDS_INSIDE_MESSAGING = 5;
    static final int DEFAULT_SECONDS_OUTSIDE_MESSAGING = 30;

    /**
     * Told when the held queue is dropped after a client error.
     */
    public interface PollListener {
        void onSessionReset();
    }

    /**
     * Built from the application context, so the singleton holds no activity.
     */
    private static RealTimeChatManager instance;

    private final Context context;
    /**
     * pollTask and the callbacks it schedules share the fields below without locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Held weakly so registration does not keep a listener alive; cleared entries are pruned in
     * resetSession.
     */
    private final List<WeakReference<PollListener>> listeners = new ArrayList<>();
    /**
     * A single Runnable instance, so removeCallbacks can cancel exactly the pending poll.
     */
    private final Runnable pollTask = this::poll;
    /**
     * Null makes the next poll fetch a queue instead of reading events.
     */
    private MessagingEventQueueAccessor eventQueue;
    private boolean inMessaging;
    private boolean polling;
    /**
     * True from sending a request until its callback runs; it keeps a second request from starting
     * while one is in flight.
     */
    private boolean requestPending;

    RealTimeChatManager(Context context) {
        this.context = context;
    }

    public static synchronized RealTimeChatManager getInstance(Context context) {
        if (instance == null) {
            instance = new RealTimeChatManager(context.getApplicationContext());
        }
        return instance;
    }

    public MessagingEventQueueAccessor getEventQueue() {
        return eventQueue;
    }

    public void setEventQueue(MessagingEventQueueAccessor eventQueue) {
        this.eventQueue = eventQueue;
    }

    public boolean isInMessaging() {
        return inMessaging;
    }

    public void setInMessaging(boolean inMessaging) {
        this.inMessaging = inMessaging;
    }

    /**
     * Compares by identity, so registering the same listener twice adds it once.
     */
    public void addListener(PollListener listener) {
        for (WeakReference<PollListener> ref : listeners) {
            if (ref.get() == listener) {
                return;
            }
        }
        listeners.add(new WeakReference<>(listener));
    }

    /**
     * Removing before posting keeps repeated calls from queueing two polls. While a request is
     * pending, nothing is posted, because that request's callback schedules the next poll.
     */
    public void startPolling() {
        polling = true;
        handler.removeCallbacks(pollTask);
        if (!requestPending) {
            handler.post(pollTask);
        }
    }

    /**
     * A request already in flight still completes, but its scheduleNext sees polling false and
     * posts nothing more.
     */
    public void stopPolling() {
        polling = false;
        handler.removeCallbacks(pollTask);
    }

    public boolean isPolling() {
        return polling;
    }

    /** Seconds until the next poll, from the queue's configuration for the current place. */
    int getPollIntervalSeconds() {
        MessagingEventQueuePollFrequencyConfiguration config =
                eventQueue != null ? eventQueue.getPollFrequencyConfiguration() : null;
        int seconds = 0;
        if (config != null) {
            seconds = inMessaging ? config.getPollFrequencyInSecondsInsideMessaging()
                    : config.getPollFrequencyInSecondsOutsideMessaging();
        }
        // Example: a configuration giving 0 seconds inside messaging falls back to 5; with no
        // queue and outside messaging the result is 30.
        if (seconds <= 0) {
            seconds = inMessaging ? DEFAULT_SECONDS_INSIDE_MESSAGING : DEFAULT_SECONDS_OUTSIDE_MESSAGING;
        }
        return seconds;
    }

    private void scheduleNext() {
        handler.removeCallbacks(pollTask);
        if (polling) {
            // The long multiplier keeps the product from overflowing int; for example, 30 seconds
            // gives 30000 ms.
            handler.postDelayed(pollTask, getPollIntervalSeconds() * 1000L);
        }
    }

    private void poll() {
        if (!polling || requestPending) {
            return;
        }
        if (Member.getMember(context) == null) {
            // Logged out: no queue belongs to anyone; look again later.
            eventQueue = null;
            scheduleNext();
            return;
        }
        // Set before the request is sent, so a poll posted meanwhile returns at the guard above.
        requestPending = true;
        if (eventQueue == null) {
            new ChatApi().getEventsQueue(context, new DefaultCallback<MessagingEventQueueAccessor>() {
                @Override
                public void success(MessagingEventQueueAccessor queue) {
                    requestPending = false;
                    // A queue set through setEventQueue while this request was out is kept; the
                    // fetched one is used only if none is held.
                    if (eventQueue == null) {
                        eventQueue = queue;
                    }
                    scheduleNext();
                }

                @Override
                public void failure(DefaultRequest request, VolleyError error) {
                    requestPending = false;
                    scheduleNext();
                }

                @Override
                public void noConnection(DefaultRequest request) {
                    requestPending = false;
                    scheduleNext();
                }
            });
            return;
        }
        // The callbacks update or reset the queue this request used, even if eventQueue is
        // replaced before they run.
        final MessagingEventQueueAccessor queue = eventQueue;
        MessagingApi.getInstance().getEvents(context, queue.getAccessToken(), queue.getEventCursor(),
                new DefaultCallback<MessagingEventsResponse>() {
                    @Override
                    public void success(MessagingEventsResponse response) {
                        requestPending = false;
                        // Runs before scheduleNext, so a new configuration from this page already
                        // sets the next delay.
                        onEvents(queue, response);
                        scheduleNext();
                    }

                    @Override
                    public void failure(DefaultRequest request, VolleyError error) {
                        requestPending = false;
                        // A client error means the queue is gone (expired or of another session).
                        if (error != null && error.networkResponse != null
                                && error.networkResponse.statusCode >= 400
                                && error.networkResponse.statusCode < 500) {
                            // For example, a 404 drops the queue and the next poll fetches a new
                            // one, while a 500 or an error with no response keeps the queue and
                            // retries it.
                            resetSession(queue);
                        }
                        scheduleNext();
                    }

                    @Override
                    public void noConnection(DefaultRequest request) {
                        requestPending = false;
                        scheduleNext();
                    }
                });
    }

    /**
     * Moves the queue's cursor to the page's cursor, takes a new poll configuration if the page
     * carries one, and broadcasts the page when it holds events.
     */
    void onEvents(MessagingEventQueueAccessor queue, MessagingEventsResponse response) {
        // With no page the cursor stays put, so the next poll asks again from the same position.
        if (response == null) {
            return;
        }
        // Without a new cursor the old one stays, and the next read repeats from it.
        if (response.getEventCursor() != null) {
            queue.setEventCursor(response.getEventCursor());
        }
        if (response.getPollFrequencyConfiguration() != null) {
            queue.setPollFrequencyConfiguration(response.getPollFrequencyConfiguration());
        }
        // A page with a null or empty event list moves the cursor but broadcasts nothing.
        if (response.getEventResponses() != null && !response.getEventResponses().isEmpty()) {
            Intent intent = new Intent(ACTION_MESSAGING_EVENTS);
            intent.putExtra(ARG_MESSAGING_EVENTS_RESPONSE, response);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }

    private void resetSession(MessagingEventQueueAccessor queue) {
        // A queue set since the failed request started is kept; only the queue that failed is
        // cleared.
        if (eventQueue == queue) {
            eventQueue = null;
        }
        // Iterates over a copy, so removing cleared references does not disturb the loop.
        for (WeakReference<PollListener> ref : new ArrayList<>(listeners)) {
            PollListener listener = ref.get();
            if (listener == null) {
                listeners.remove(ref);
            } else {
                listener.onSessionReset();
            }
        }
        // Only success is handled; if this request fails, no unread-count broadcast is sent.
        MessagingApi.getInstance().getUnreadMessageGlobalCount(context,
                new DefaultCallback<UnreadConversationMessageCountSummary>() {
                    @Override
                    public void success(UnreadConversationMessageCountSummary count) {
                        Intent intent = new Intent(ACTION_UNREAD_COUNT);
                        intent.putExtra(ARG_MESSAGING_EVENTS_RESPONSE, count);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                });
    }
}
