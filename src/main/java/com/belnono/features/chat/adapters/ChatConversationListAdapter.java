/*
 * Shows a RecyclerView list of chat conversation summaries, optionally followed by a header cell
 * that hints at unavailable conversations. Callers fill the list with appendConversations, refresh
 * entries in place with replaceConversations, and remove entries with removeConversation or
 * clearItems. None of these methods notify RecyclerView, so the caller must notify it after each
 * change. The hint model is the only item bound as a header cell. Every other item is cast to
 * ConversationSummary and bound as a conversation cell. A long press on a cell records its
 * position so a later context-menu action can look the item up.
 */
package com.belnono.features.chat.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.misanor.volley.RequestManager;
import com.belnono.data.objects.ConversationSummary;
import com.belnono.features.chat.adapters.models.ChatUnavailableConversationsHint;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.dralavik.belnono.app.R;

import dates.DateFormats;
import formatting.ListingTextFormatter;

import java.util.ArrayList;
import java.util.List;

import qa.ConversationViewHolder;
import qa.HeaderViewHolder;

public class ChatConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public enum TypeOfList {

        // Identifies what kind of conversations is presented in this list. ALL has a null string value.
        ALL {
            @Override
            public String toString() {
                return null;
            }
        },
        BUYER {
            @Override
            public String toString() {
                return "BUYER";
            }
        },
        ADVERTISER {
            @Override
            public String toString() {
                return "ADVERTISER";
            }
        }

    }

    private Context context;
    /**
     * Mixed list of ConversationSummary entries and at most the hints added by addUnavailableHint;
     * the position in this list is the adapter position.
     */
    private ArrayList<AdapterItem> items;
    /**
     * Adapter position of the last long-pressed conversation, read back by context-menu handling.
     */
    private int contextMenuPosition;
    private TypeOfList listType;
    /**
     * Starts true and is only stored and returned here.
     */
    private boolean ready;
    private boolean showUnavailableHint;
    private HeaderActionListener headerActionListener;

    private String filterKey;

    public static final int CELL_TYPE_CONVERSATION = 189727368;
    public static final int CELL_TYPE_HEADER = 163306125;

    public interface HeaderActionListener {

        /**
         * Called when the action of the list header is triggered.
         */
        void onHeaderAction();

    }

    public ChatConversationListAdapter(Context context, TypeOfList listType, HeaderActionListener headerActionListener) {
        this.context = context;
        this.listType = listType;
        this.headerActionListener = headerActionListener;
        this.items = new ArrayList<>();
        this.ready = true;
    }

    public void setReady(boolean value) { this.ready = value; }

    public void addUnavailableHint() {
        // Appends at the current end of the list and does not check for an existing hint, so
        // calling this twice adds two header cells; setShowUnavailableHint must be called first.
        if (shouldShowUnavailableHint()) {
            items.add(new ChatUnavailableConversationsHint());
        }
    }

    public void setContextMenuPosition(int contextMenuPosition) {
        this.contextMenuPosition = contextMenuPosition;
    }

    /**
     * Only updates conversations already in the list, in their current positions; summaries whose
     * id is not present are dropped, not added.
     */
    public void replaceConversations(List<ConversationSummary> conversationSummaries) {
        if (items == null) {
            return;
        }

        LongSparseArray<ConversationSummary> newValues = new LongSparseArray<>();
        // LongSparseArray.append falls back to put for an existing key, so if an id appears twice
        // in the input the later summary wins.
        for (ConversationSummary conversation : conversationSummaries) {
            newValues.append(conversation.getConversationId(), conversation);
        }

        for (int i = 0; i < items.size(); i++) {
            AdapterItem item = items.get(i);
            if (item instanceof ConversationSummary) {
                long conversationId = ((ConversationSummary) item).getConversationId();
                if (newValues.get(conversationId) != null) {
                    items.set(i, newValues.get(conversationId));
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The hint is the only non-conversation item, so everything else maps to the conversation
        // cell type.
        return (getItem(position) instanceof ChatUnavailableConversationsHint) ? CELL_TYPE_HEADER : CELL_TYPE_CONVERSATION;
    }

    public void appendConversations(List<ConversationSummary> conversationSummaries) {
        items.addAll(conversationSummaries);
    }

    public void clearItems() {
        items.clear();
    }

    public String getFilterKey() {
        return filterKey;
    }

    public AdapterItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof HeaderViewHolder) {
            bindHeader((HeaderViewHolder) holder, position);
        }
        else {
            // Any holder that is not a header was created for a conversation cell, so the cast
            // matches getItemViewType.
            bindConversation((ConversationViewHolder) holder, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == CELL_TYPE_HEADER) {
            holder = new HeaderViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.list_item_chat_conversation_header, parent, false));
        }
        else {
            holder = new ConversationViewHolder(
                    LayoutInflater.from(context).inflate(R.layout.listing_cell_chat_conversations, parent, false));
        }

        return holder;
    }

    private void bindConversation(ConversationViewHolder viewHolder, int position) {
        ConversationSummary conversation = (ConversationSummary) items.get(position);

        if (conversation.getListingSummary().getMainImagePublicationUrl() != null) {
            viewHolder.getImageView().setImageUrl(conversation.getListingSummary().getMainImagePublicationUrl(),
                    RequestManager.getInstance(context).getImageLoader());
        }
        else {
            viewHolder.getImageView().setLocalImageResource(2131231099);
        }

        viewHolder.getHeadlineView().setText(ListingTextFormatter.format(conversation.getListingSummary()));
        // Counts up to 99 are shown as they are; 100 or more shows "99+" (e.g. 99 -> "99", 150 ->
        // "99+").
        viewHolder.getUnreadCountView().setText(conversation.getUnreadMessageCount() < 100 ? String.valueOf(conversation.getUnreadMessageCount()) : "99+");
        viewHolder.getTitleView().setText(conversation.getListingSummary().getTitle());
        viewHolder.getSubtitleView().setText(conversation.getListingSummary().getConversationBasedSubTitle());

        viewHolder.getTimestampView().setText(DateFormats.formatTimestamp(viewHolder.itemView.getContext(), conversation.getLastMessageRegisteredTimestamp()));

        // Any unread message (count above 0) turns the headline, count, title and timestamp bold;
        // a count of 0 resets them to normal, which a recycled holder needs.
        viewHolder.getHeadlineView().setTypeface(null, conversation.getUnreadMessageCount() == 0 ? Typeface.NORMAL : Typeface.BOLD);
        viewHolder.getUnreadCountView().setTypeface(null, conversation.getUnreadMessageCount() == 0 ? Typeface.NORMAL : Typeface.BOLD);
        viewHolder.getTitleView().setTypeface(null, conversation.getUnreadMessageCount() == 0 ? Typeface.NORMAL : Typeface.BOLD);
        viewHolder.getTimestampView().setTypeface(null, conversation.getUnreadMessageCount() == 0 ? Typeface.NORMAL : Typeface.BOLD);

        viewHolder.setExternal(conversation.isExternal());

        // For external conversations this step is skipped, so the count view keeps whatever
        // visibility setExternal or an earlier bind left on it.
        if (!conversation.isExternal()) {
            viewHolder.getUnreadCountView().setVisibility(conversation.getUnreadMessageCount() == 0 ? View.GONE : View.VISIBLE);
        }

        viewHolder.bindListing(conversation.getListingSummary());
        // The listener reads the holder's position when pressed rather than capturing position,
        // which can be stale after items move.
        viewHolder.itemView.setOnLongClickListener(v -> onItemLongClick(viewHolder, v));
    }

    private void bindHeader(HeaderViewHolder header, int position) {
        header.setContext(context);
        // The listener is forwarded to headerActionListener without a null check, so a non-null
        // listener is needed whenever a hint is shown.
        header.setActionListener(this::triggerHeaderAction);
    }

    public List<ConversationSummary> getConversationSummaries() {
        return filterConversations(items);
    }

    /**
     * Returns a new list in adapter order with any hint items left out, so changing it does not
     * touch the adapter.
     */
    private List<ConversationSummary> filterConversations(List<AdapterItem> items) {
        List<ConversationSummary> conversations = new ArrayList<>();
        for (AdapterItem item : items) {
            if (item instanceof ConversationSummary) {
                conversations.add((ConversationSummary) item);
            }
        }

        return conversations;
    }

    public int getContextMenuPosition() {
        return contextMenuPosition;
    }

    @Nullable
    public Integer findPositionByConversationId(long conversationId) {
        for (int i = 0; i < items.size(); i++) {
            ConversationSummary conversation = items.get(i) instanceof ConversationSummary ? (ConversationSummary) items.get(i) : null;
            if (conversation != null && conversation.getConversationId() == conversationId) {
                return i;
            }
        }

        return null;
    }

    public TypeOfList getListType() {
        return listType;
    }

    public void setShowUnavailableHint(boolean show) {
        this.showUnavailableHint = show;
    }

    public boolean isReady() {
        return ready;
    }

    private boolean shouldShowUnavailableHint() {
        // The hint applies to ALL and ADVERTISER lists only, and only after
        // setShowUnavailableHint(true).
        return showUnavailableHint && listType != ChatConversationListAdapter.TypeOfList.BUYER;
    }

    private boolean onItemLongClick(ConversationViewHolder holder, View view) {
        setContextMenuPosition(holder.getAdapterPosition());
        // Returning false leaves the long click unconsumed, so the view still goes on to show its
        // context menu after the position is stored.
        return false;
    }

    private void triggerHeaderAction() {
        headerActionListener.onHeaderAction();
    }

    public void removeConversation(long conversationId) {
        for (AdapterItem item : items) {
            if (item instanceof ConversationSummary && ((ConversationSummary) item).getConversationId() == conversationId) {
                // The break is needed: continuing the for-each after removing would throw
                // ConcurrentModificationException. Only the first match is removed.
                items.remove(item);
                break;
            }
        }
    }

    public void setFilterKey(String filterKey) {
        this.filterKey = filterKey;
    }

}
