/*
 * Binds a list of conversation messages to chat rows, using one layout for the user's messages and
 * another for the interlocutor's. For each row it picks a deleted, timestamped or pending state,
 * and fills in the text, warning and sender reporting info. It decides the group label and
 * timestamp by comparing the message with the previous one, and inflates one image view per
 * attachment. A message counts as deleted when its id equals the value markMessageDeleted writes.
 * The add, set, update and mark-deleted methods change only the list;
 * setLastSenderReportingMessage is the only one that also notifies the adapter.
 */
package app.chat.adapters;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.objects.ConversationMessageAttachmentSummary;
import com.belnono.data.objects.ConversationMessageSummary;
import com.belnono.data.objects.ExternalConversationMessageSummary;
import com.belnono.features.shared.services.glide.LightGlideModule;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;

import dates.DateFormats;
import shared.notify.ToastManager;
import viewholders.ChatMessageViewHolder;

public class ChatMessageAdapter extends RecyclerView.Adapter<ChatMessageViewHolder> {
    public interface AttachmentClickListener {
        void onAttachmentClick(ConversationMessageAttachmentSummary attachment);
    }

    /**
     * getMessages returns this list itself, and setMessages swaps in the caller's list by
     * reference.
     */
    private ArrayList<ConversationMessageSummary> messages;
    private Context context;

    /**
     * Optional; attachment taps are ignored while it is null.
     */
    private AttachmentClickListener listener;

    public ChatMessageAdapter(Context context) {
        this.context = context;
        this.messages = new ArrayList<>();
    }

    /**
     * Copies the text currently shown in the row's message view, not the model's text, to the
     * clipboard under the label "chat message", then confirms with an info toast. Returning false
     * leaves the long click unconsumed.
     */
    private boolean onMessageLongClick(ChatMessageViewHolder viewHolder, View v) {
        ClipboardManager clipboard = (ClipboardManager) this.context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("chat message", viewHolder.getMessageText().getText());
        clipboard.setPrimaryClip(clip);

        // Toast copied message
        ToastManager.getInstance().postInfo(context.getString(R.string.chat_conversation_detail_copy_message));
        return false;
    }

    private void onAttachmentClick(ConversationMessageAttachmentSummary attachment, View v) {
        if (this.listener != null) {
            this.listener.onAttachmentClick(attachment);
        }
    }

    /**
     * The rules are checked in order. If both messages have non-empty labels that differ, the
     * current label is shown. If both labels match, the label is hidden and
     * bindTimestampVisibility decides the timestamp. If there is no previous message, the current
     * label is shown. Any other case, such as a missing label on either side, hides it. Example:
     * previous "Yesterday" and current "Today" shows "Today", while two consecutive "Today"
     * messages hide the second label.
     */
    private void bindGroupLabel(ChatMessageViewHolder holder, ConversationMessageSummary currentMessage, ConversationMessageSummary previousMessage) {
        if (currentMessage != null && !TextUtils.isEmpty(currentMessage.getGroupLabel()) && previousMessage != null && !TextUtils.isEmpty(previousMessage.getGroupLabel())) {
            if (!currentMessage.getGroupLabel().equals(previousMessage.getGroupLabel())) {
                // This is the start of a new group: show its label
                holder.getGroupLabelContainer().setVisibility(View.VISIBLE);
                holder.getGroupLabelText().setText(currentMessage.getGroupLabel());
            } else {
                // This is not the start of a new group
                holder.getGroupLabelContainer().setVisibility(View.GONE);
                // These guards stop the deleted and pending states set in onBindViewHolder from
                // having their timestamp turned back on. They also ensure the formatted timestamp
                // compared next is non-null.
                if (currentMessage.getMessageId() != -1337L && currentMessage.getFormattedRegistrationTimestamp() != null) {
                    bindTimestampVisibility(holder, currentMessage, previousMessage);
                }
            }
        } else if (currentMessage != null && !TextUtils.isEmpty(currentMessage.getGroupLabel()) && previousMessage == null) {
            // This is the start of a conversation: show its label
            holder.getGroupLabelContainer().setVisibility(View.VISIBLE);
            holder.getGroupLabelText().setText(currentMessage.getGroupLabel());
        } else {
            // Group labels cannot be set: Always hide labels group
            holder.getGroupLabelContainer().setVisibility(View.GONE);
        }
    }

    /**
     * Callers pass a message whose formatted timestamp is non-null. If the previous message's
     * timestamp is null, equals is false and the timestamp shows. Example: two consecutive
     * interlocutor messages with the same formatted time hide the second one's timestamp.
     */
    private void bindTimestampVisibility(ChatMessageViewHolder holder, ConversationMessageSummary message, ConversationMessageSummary previousMessage) {
        if (
            message.getFormattedRegistrationTimestamp().equals(previousMessage.getFormattedRegistrationTimestamp()) && (previousMessage.isSentByInterlocutor() == message.isSentByInterlocutor())
        ) {
            // Same sender and same formatted timestamp as the previous message:
            // only show the timestamp if the previous message is the user's own
            // and has a sender reporting timestamp
            if (previousMessage.isSentByInterlocutor() || TextUtils.isEmpty(previousMessage.getSenderReportingTimestamp())) {
                holder.getTimestampView().setVisibility(View.GONE);
            } else {
                holder.getTimestampView().setVisibility(View.VISIBLE);
            }
        } else {
            // Always show this message's timestamp if it:
            // - has a different formatted timestamp than the previous
            // - was from a different person than the previous
            holder.getTimestampView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return this.messages != null ? this.messages.size() : 0;
    }

    // View type 2: sent by the interlocutor, view type 1: sent by the user
    @Override
    public int getItemViewType(int position) {
        return this.messages.get(position).isSentByInterlocutor() ? 2 : 1;
    }

    public void addMessage(ConversationMessageSummary message) {
        this.messages.add(message);
    }

    public void addMessages(List<ConversationMessageSummary> messages) {
        this.messages.addAll(messages);
    }

    public ArrayList<ConversationMessageSummary> getMessages() {
        return this.messages;
    }

    @Override
    public void onBindViewHolder(ChatMessageViewHolder holder, int position) {
        // The timestamp state is set first. A deleted message hides the timestamp and pending
        // views and shows the deleted marks. A message with a formatted timestamp shows its raw
        // registration timestamp formatted for display. Anything else is shown as pending. Every
        // branch sets all four views because holders are recycled.
        final ConversationMessageSummary msg = this.messages.get(position);

        // Set registration timestamp
        if (msg.getMessageId() == -1337L) {
            holder.getTimestampView().setVisibility(View.GONE);
            holder.getPendingView().setVisibility(View.GONE);
            holder.getDeletedIndicator().setVisibility(View.VISIBLE);
            holder.getDeletedLabel().setVisibility(View.VISIBLE);
        } else if (msg.getFormattedRegistrationTimestamp() != null) {
            holder.getTimestampView().setVisibility(View.VISIBLE);
            holder.getPendingView().setVisibility(View.GONE);
            holder.getDeletedIndicator().setVisibility(View.GONE);
            holder.getDeletedLabel().setVisibility(View.GONE);
            holder.getTimestampView().setText(DateFormats.formatTimestamp(holder.itemView.getContext(), msg.getRegistrationTimestamp()));
        } else {
            holder.getTimestampView().setVisibility(View.GONE);
            holder.getPendingView().setVisibility(View.VISIBLE);
            holder.getDeletedIndicator().setVisibility(View.GONE);
            holder.getDeletedLabel().setVisibility(View.GONE);
        }

        // Set text
        if (!TextUtils.isEmpty(msg.getText())) {
            holder.getMessageText().setVisibility(View.VISIBLE);
            holder.getMessageText().setText(msg.getText());
            // Long-press copying is attached only when there is text. The other branch clears the
            // text so a recycled row does not keep an old message.
            holder.getMessageText().setOnLongClickListener((v) -> onMessageLongClick(holder, v));
        } else {
            holder.getMessageText().setVisibility(View.GONE);
            holder.getMessageText().setText("");
        }

        // Show warning message, if any
        holder.setWarningMessage(msg.getWarningMessage(), msg.hasContent());

        // Set message reporting info text
        if (this.getItemViewType(position) == 1) {
            // Only user rows (type 1) update the sender reporting view; interlocutor rows leave it
            // untouched.
            if (!TextUtils.isEmpty(msg.getSenderReportingFormattedMessage())) {
                holder.getSenderReportingView().setVisibility(View.VISIBLE);
                holder.getSenderReportingView().setText(msg.getSenderReportingFormattedMessage());
            } else {
                holder.getSenderReportingView().setVisibility(View.GONE);
            }
        }

        // Bind group label (if set)
        this.bindGroupLabel(holder, msg, position >= 1 ? this.messages.get(position - 1) : null);

        // Attachments
        holder.getAttachmentsContainer().removeAllViews();
        // The container was emptied just above, so a recycled row shows only this message's
        // images.
        if (msg.getAttachments() != null && msg.getAttachments().size() > 0) {
            for (ConversationMessageAttachmentSummary attachment : msg.getAttachments()) {
                // Falls back to the local URI when there is no detail display URL, so getLocalUri
                // must then be non-null.
                String displayUrl = attachment.getDetailDisplayUrl() == null ? attachment.getLocalUri().toString() : attachment.getDetailDisplayUrl();

                // Inflated without attaching (false), then added to the container explicitly.
                RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater.from(this.context).inflate(R.layout.list_item_chat_detail_images, holder.getAttachmentsContainer(), false);
                ImageView imageView = relativeLayout.findViewById(R.id.network_image_chat_detail_images);
                holder.getAttachmentsContainer().addView(relativeLayout);

                // Load image into view
                LightGlideModule.loadImageScaled(this.context, imageView, displayUrl, 0.5f);

                // Each image forwards its own attachment to the click listener.
                imageView.setOnClickListener((v) -> onAttachmentClick(attachment, v));
            }
        }
    }

    @Override
    public ChatMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 (user) gets the left layout, and any other type gets the right one.
        return ChatMessageViewHolder.create(
            viewType == 1 ?
            LayoutInflater.from(this.context).inflate(R.layout.list_item_chat_detail_left, parent, false) :
            LayoutInflater.from(this.context).inflate(R.layout.list_item_chat_detail_right, parent, false)
        );
    }

    /**
     * From this call on, the adapter reads and changes the caller's list directly.
     */
    public void setMessages(ArrayList<ConversationMessageSummary> messages) {
        this.messages = messages;
    }

    public void setAttachmentClickListener(AttachmentClickListener listener) {
        this.listener = listener;
    }

    /**
     * Requires a non-empty list, since an empty one gives index -1 and throws. Unlike the other
     * mutators, it notifies the changed row.
     */
    public void setLastSenderReportingMessage(String message) {
        getMessages().get(getMessages().size() - 1).setSenderReportingFormattedMessage(message);
        notifyItemChanged(getMessages().size() - 1);
    }

    /**
     * Replaces the first message with the same external id by the new summary and returns its
     * index; null external ids never match. With no match, the summary is appended and its index
     * is found with indexOf. That is the last position unless an earlier element equals it.
     */
    public int updateMessage(ExternalConversationMessageSummary message) {
        for (int i = 0; i < this.messages.size(); i++) {
            final ConversationMessageSummary msg = this.messages.get(i);
            if (msg.getExternalMessageId() != null && msg.getExternalMessageId().equals(message.getExternalMessageId())) {
                this.messages.set(i, message.getSummary());
                return i;
            }
        }

        this.messages.add(message.getSummary());
        return this.messages.indexOf(message.getSummary());
    }

    /**
     * Sets the id of the first message with a matching external id to the deleted marker that
     * onBindViewHolder checks. Returns that index, or -1 when nothing matches, and null external
     * ids never match.
     */
    public int markMessageDeleted(String externalMessageId) {
        for (int i = 0; i < this.messages.size(); i++) {
            final ConversationMessageSummary msg = this.messages.get(i);

            if (msg.getExternalMessageId() != null && msg.getExternalMessageId().equals(externalMessageId)) {
                this.messages.get(i).setMessageId(-1337L);
                return i;
            }
        }
        return -1;
    }
}
