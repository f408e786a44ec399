/*
 * Keeps a paged conversation list in step with the server and with realtime events. onResume
 * reloads from the first page and registers for event broadcasts, and onPause undoes both. Paging
 * uses the server's cursor plus a generation counter so that answers to superseded requests are
 * dropped. Events either trigger a full reload or fetch fresh summaries for the rows they name.
 * Rows are removed after a successful hide, or when the conversation detail reports a deletion or
 * a block that affects them.
 */
package app.chat.conversations;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.callback.DefaultCallback;
import com.belnono.data.objects.ConversationHideSummary;
import com.belnono.data.objects.ConversationSummary;
import com.belnono.data.objects.Member;
import com.belnono.data.realtimechat.MessagingEventResponse;
import com.belnono.data.realtimechat.MessagingEventsResponse;
import com.belnono.data.responses.ConversationSummaryResponse;
import com.belnono.data.responses.InterlocutorBlockFacadeResponse;
import com.belnono.features.chat.adapters.ChatConversationListAdapter;
import com.belnono.features.shared.ui.activities.DefaultActivity;
import com.belnono.features.shared.ui.resources.Animations;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;

import app.config.MessagingApi;
import app.fragments2.ActivityNavigator;
import app.listing.display.SupportUrls;
import app.realtimechat.RealTimeChatManager;
import app.util2.CustomTabsHelper;
import app.util3.ItemClickSupport;
import ui.base.BaseFragment;

/**
 * The messaging tab: the member's conversations from the server, newest first, page by page
 * (the server's cursor), with their unread counts. A tap opens the conversation; a long press
 * offers to hide it. Events from RealTimeChatManager refresh the rows they concern, or reload the
 * list for a new conversation. A conversation id handed in through the tab's bundle
 * (ActivityNavigator.ARG_CONVERSATION_ID, from a deep link or a push) opens that conversation.
 */
public class ConversationListFragment extends BaseFragment
        implements ChatConversationListAdapter.HeaderActionListener {

    /**
     * Lets onActivityResult tell results coming back from the conversation detail apart from other
     * results.
     */
    private static final int REQUEST_CODE_CONVERSATION_DETAIL = 451;
    /**
     * The id of the single context-menu entry; onContextItemSelected acts only on this id.
     */
    private static final int MENU_ITEM_HIDE = 1;

    private RecyclerView recycler;
    private ProgressBar progressBar;
    private TextView emptyText;
    private ChatConversationListAdapter adapter;
    /**
     * The server's cursor for the next page, taken from the last response. A load from the start
     * sends null instead.
     */
    private String cursor;
    /**
     * True only while the last page had results and came with a cursor; the scroll listener reads
     * it to decide whether to load more.
     */
    private boolean hasMorePages;
    /**
     * Bumped by every load from the start. A callback whose captured generation no longer matches
     * is ignored, so a late answer to an older load cannot overwrite a newer list.
     */
    private int pageRequestGeneration;

    /**
     * Registered in onResume and unregistered in onPause, so events reach this list only while it
     * is resumed. Broadcasts without an events extra are ignored.
     */
    private final BroadcastReceiver messagingEventReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MessagingEventsResponse events = (MessagingEventsResponse) intent.getSerializableExtra(
                    RealTimeChatManager.ARG_MESSAGING_EVENTS_RESPONSE);
            if (events != null) {
                onMessagingEvents(events);
            }
        }
    };

    public static ConversationListFragment newInstance() {
        return new ConversationListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so a recreated view reattaches the same adapter and
        // its rows.
        adapter = new ChatConversationListAdapter(getContext(), ChatConversationListAdapter.TypeOfList.ALL, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_conversation_list, container, false);
        recycler = view.findViewById(R.id.recycler_conversation_list);
        progressBar = view.findViewById(R.id.progress_conversation_list);
        emptyText = view.findViewById(R.id.text_conversation_list_empty);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recycler.setLayoutManager(layoutManager);
        recycler.setAdapter(adapter);
        // Registering for a context menu is what makes a long press on a row open the hide menu.
        registerForContextMenu(recycler);
        recycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // The next page is asked for when the last row shows.
                if (hasMorePages && adapter.isReady()
                        && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    // The check requires adapter.isReady(), which is false while a request is in
                    // flight. For example, with 20 items, last visible position 19 >= 19 loads the
                    // next page once, not on every scroll event.
                    loadPage(false);
                }
            }
        });
        ItemClickSupport.from(recycler).setOnItemClickListener(
                (recyclerView, position, itemView) -> onConversationClicked(position));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getContext() == null) {
            return;
        }
        // This flag is set here and cleared in onPause, so it covers exactly the time the tab is
        // resumed.
        RealTimeChatManager.getInstance(getContext()).setInMessaging(true);
        LocalBroadcastManager.getInstance(getContext())
                .registerReceiver(messagingEventReceiver, RealTimeChatManager.POLL_FILTER);
        // Every resume reloads from the first page, which also raises the generation and discards
        // any answers still pending.
        loadPage(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getContext() != null) {
            RealTimeChatManager.getInstance(getContext()).setInMessaging(false);
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(messagingEventReceiver);
        }
    }

    /**
     * The tab's bundle may name a conversation to open.
     */
    @Override
    public void applyArguments(Bundle arguments) {
        if (arguments == null || !arguments.containsKey(ActivityNavigator.ARG_CONVERSATION_ID)) {
            return;
        }
        // The id is used to fetch a summary from the server. The conversation opens only if a
        // non-null summary arrives while the fragment still has a context.
        long conversationId = arguments.getLong(ActivityNavigator.ARG_CONVERSATION_ID);
        MessagingApi.getInstance().getConversationSummary(getContext(), conversationId,
                new DefaultCallback<ConversationSummary>() {
                    @Override
                    public void success(ConversationSummary summary) {
                        if (getContext() != null && summary != null) {
                            openConversation(summary);
                        }
                    }
                });
    }

    /**
     * Loads the first page again (from the start) or the next one (from the cursor).
     */
    private void loadPage(boolean fromStart) {
        // Without a context or a signed-in member nothing is requested, and the adapter's ready
        // flag is left as it was.
        if (getContext() == null || Member.getMember(getContext()) == null) {
            return;
        }
        adapter.setReady(false);
        // A load from the start takes a new generation, while a next-page load reuses the current
        // one. For example, a next page requested at generation 3 is dropped if a reload to
        // generation 4 starts before it answers.
        final int generation = fromStart ? ++pageRequestGeneration : pageRequestGeneration;
        // The spinner shows only when the list is empty, so reloading over existing rows does not
        // cover them.
        if (fromStart && adapter.getItemCount() == 0) {
            progressBar.setVisibility(View.VISIBLE);
        }
        MessagingApi.getInstance().getConversations(getContext(), fromStart ? null : cursor,
                adapter.getListType().toString(), new DefaultCallback<ConversationSummaryResponse>() {
                    @Override
                    public void success(ConversationSummaryResponse response) {
                        // A missing context or view means the fragment has left or lost its view,
                        // and in that case nothing is shown.
                        if (getContext() == null || recycler == null || generation != pageRequestGeneration) {
                            return;
                        }
                        // The event queue accessor from the response is handed to
                        // RealTimeChatManager only when it has none yet, so a later page cannot
                        // replace it.
                        if (response.getQueueAccessor() != null
                                && RealTimeChatManager.getInstance(getContext()).getEventQueue() == null) {
                            RealTimeChatManager.getInstance(getContext()).setEventQueue(response.getQueueAccessor());
                        }
                        showPage(response, fromStart);
                    }

                    @Override
                    public void failure(com.belnono.data.request.DefaultRequest request,
                                        com.android.volley.VolleyError error) {
                        // Failures of superseded requests are ignored. A current failure sets
                        // ready again so that scrolling can retry, and the rows and cursor stay
                        // unchanged.
                        if (generation == pageRequestGeneration) {
                            pageFailed();
                        }
                    }

                    @Override
                    public void noConnection(com.belnono.data.request.DefaultRequest request) {
                        if (generation == pageRequestGeneration) {
                            pageFailed();
                        }
                    }
                });
    }

    private void pageFailed() {
        adapter.setReady(true);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showPage(ConversationSummaryResponse response, boolean fromStart) {
        if (fromStart) {
            // A first page replaces everything, and the unavailable hint is set up before this
            // page's conversations are appended.
            adapter.clearItems();
            adapter.setShowUnavailableHint(response.hasUnavailableConversations());
            adapter.addUnavailableHint();
        }
        adapter.appendConversations(response.getResults());
        cursor = response.getCursor();
        // Paging stops either when the server sends no cursor or when a page comes back empty,
        // even if it had a cursor.
        hasMorePages = cursor != null && !response.getResults().isEmpty();
        adapter.setReady(true);
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.GONE);
        // Emptiness is judged by getConversationSummaries rather than by getItemCount.
        emptyText.setVisibility(adapter.getConversationSummaries().isEmpty() ? View.VISIBLE : View.GONE);
    }

    /**
     * A new conversation (or one shown again) reloads the list; other events refresh the rows of
     * the conversations they name.
     */
    void onMessagingEvents(MessagingEventsResponse events) {
        ArrayList<Long> changedIds = new ArrayList<>();
        boolean reload = false;
        // For example, events [new message in 12, new message in 12, new message in 99], where 99
        // is not in the list, give changedIds [12] but also set reload, so the whole list is
        // reloaded instead.
        for (MessagingEventResponse event : events.getEventResponses()) {
            if (event == null || event.getType() == null) {
                continue;
            }
            // These two event types can bring in a conversation the list does not have, so only a
            // reload from the start can place it.
            if (event.getType() == MessagingEventResponse.Type.NEW_CONVERSATION
                    || event.getType() == MessagingEventResponse.Type.CONVERSATION_UNHIDDEN_BY_INTERLOCUTOR) {
                reload = true;
            } else if (event.getData() != null && event.getData().has("conversationId")) {
                long id = event.getData().get("conversationId").getAsLong();
                Integer position = adapter.findPositionByConversationId(id);
                // An event for a conversation that is not in the list also means the list is out
                // of date, so it triggers a reload.
                if (position == null) {
                    reload = true;
                } else if (!changedIds.contains(id)) {
                    changedIds.add(id);
                }
            }
        }
        if (reload) {
            loadPage(true);
        } else if (!changedIds.isEmpty()) {
            // All changed ids go in one request, and the returned summaries replace the matching
            // rows; no reload is made.
            MessagingApi.getInstance().getSummaries(getContext(), changedIds,
                    new DefaultCallback<ConversationSummary[]>() {
                        @Override
                        public void success(ConversationSummary[] summaries) {
                            if (getContext() == null) {
                                return;
                            }
                            List<ConversationSummary> list = new ArrayList<>();
                            for (ConversationSummary summary : summaries) {
                                list.add(summary);
                            }
                            adapter.replaceConversations(list);
                            adapter.notifyDataSetChanged();
                        }
                    });
        }
    }

    void openConversation(ConversationSummary summary) {
        Intent intent = DefaultActivity.newIntent(getContext(), ConversationDetailFragment.newInstance(summary));
        // Started for a result so that the detail can report a deleted or blocked conversation
        // back to onActivityResult.
        ActivityNavigator.startActivityForResult(this, getActivity(), intent, REQUEST_CODE_CONVERSATION_DETAIL,
                Animations.TransitionType.SlideInRight);
    }

    /**
     * A tap on a conversation row opens it.
     */
    void onConversationClicked(int position) {
        // Only conversation rows open anything, so taps on other rows such as the hint, or on a
        // stale position, do nothing.
        if (position >= 0 && position < adapter.getItemCount()
                && adapter.getItem(position) instanceof ConversationSummary) {
            openConversation((ConversationSummary) adapter.getItem(position));
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, MENU_ITEM_HIDE, 0, R.string.menu_item_delete);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The position comes from the adapter rather than from menuInfo, and the menu acts only
        // when that position still holds a conversation.
        int position = adapter.getContextMenuPosition();
        if (item.getItemId() != MENU_ITEM_HIDE || position < 0 || position >= adapter.getItemCount()
                || !(adapter.getItem(position) instanceof ConversationSummary)) {
            return super.onContextItemSelected(item);
        }
        final ConversationSummary summary = (ConversationSummary) adapter.getItem(position);
        // The row is removed only after the server confirms the hide; on failure the list is left
        // unchanged.
        MessagingApi.getInstance().hideConversation(getContext(), summary.getConversationId(),
                summary.getInterlocutorRole().name(), new DefaultCallback<ConversationHideSummary>() {
                    @Override
                    public void success(ConversationHideSummary result) {
                        removeConversation(summary.getConversationId());
                    }
                });
        return true;
    }

    private void removeConversation(long conversationId) {
        adapter.removeConversation(conversationId);
        adapter.notifyDataSetChanged();
        if (emptyText != null) {
            emptyText.setVisibility(adapter.getConversationSummaries().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK with data from the conversation detail is handled. A result can carry a
        // deletion, a report, or both.
        if (requestCode != REQUEST_CODE_CONVERSATION_DETAIL || resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (data.hasExtra(ConversationDetailFragment.RESULT_ARG_DELETED_CONVERSATION_ID)) {
            // The conversation id defaults to -1 here, although hasExtra has already confirmed
            // that the extra is present.
            removeConversation(data.getLongExtra(ConversationDetailFragment.RESULT_ARG_DELETED_CONVERSATION_ID, -1));
        }
        if (data.hasExtra(ConversationDetailFragment.RESULT_ARG_REPORTED_CONVERSATION)) {
            InterlocutorBlockFacadeResponse blocked = (InterlocutorBlockFacadeResponse)
                    data.getSerializableExtra(ConversationDetailFragment.RESULT_ARG_REPORTED_CONVERSATION);
            if (blocked != null && blocked.getImpactedConversations() != null) {
                // A block can affect several conversations with the same member, and each one the
                // response lists is removed.
                for (ConversationSummary summary : blocked.getImpactedConversations()) {
                    removeConversation(summary.getConversationId());
                }
            }
        }
    }

    /**
     * The hint about unavailable conversations leads to the support pages.
     */
    @Override
    public void onHeaderAction() {
        // When no support URL is available, the hint's action does nothing.
        String url = SupportUrls.getInstance().getSupportUrl(getContext());
        if (url != null) {
            CustomTabsHelper.openCustomTab(getContext(), url);
        }
    }
}
