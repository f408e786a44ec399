package viewholders;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavik.belnono.app.R;

/**
 * One message row of a conversation (list_item_chat_detail_left for the other member's messages,
 * list_item_chat_detail_right for the member's own): the text bubble, the day label above it, the
 * time or the pending/deleted state, a warning, the reporting notice (left only) and the
 * attachment pictures.
 */
public class ChatMessageViewHolder extends RecyclerView.ViewHolder {

    private final TextView messageText;
    private final View groupLabelContainer;
    private final TextView groupLabelText;
    private final TextView timestampView;
    private final View pendingView;
    private final View deletedIndicator;
    private final View deletedLabel;
    private final TextView warningView;
    private final TextView senderReportingView;
    private final ViewGroup attachmentsContainer;

    private ChatMessageViewHolder(@NonNull View itemView) {
        super(itemView);
        messageText = itemView.findViewById(R.id.text_chat_message);
        groupLabelContainer = itemView.findViewById(R.id.layout_chat_group_label);
        groupLabelText = itemView.findViewById(R.id.text_chat_group_label);
        timestampView = itemView.findViewById(R.id.text_chat_timestamp);
        pendingView = itemView.findViewById(R.id.view_chat_pending);
        deletedIndicator = itemView.findViewById(R.id.view_chat_deleted_indicator);
        deletedLabel = itemView.findViewById(R.id.text_chat_deleted_label);
        warningView = itemView.findViewById(R.id.text_chat_warning);
        senderReportingView = itemView.findViewById(R.id.text_chat_sender_reporting);
        attachmentsContainer = itemView.findViewById(R.id.layout_chat_attachments);
    }

    public static ChatMessageViewHolder create(View itemView) {
        return new ChatMessageViewHolder(itemView);
    }

    public TextView getMessageText() {
        return messageText;
    }

    public View getGroupLabelContainer() {
        return groupLabelContainer;
    }

    public TextView getGroupLabelText() {
        return groupLabelText;
    }

    public TextView getTimestampView() {
        return timestampView;
    }

    public View getPendingView() {
        return pendingView;
    }

    public View getDeletedIndicator() {
        return deletedIndicator;
    }

    public View getDeletedLabel() {
        return deletedLabel;
    }

    /** Only the left layout (the other member's messages) has it. */
    public TextView getSenderReportingView() {
        return senderReportingView;
    }

    public ViewGroup getAttachmentsContainer() {
        return attachmentsContainer;
    }

    /**
     * Shows the server's warning under the message when there is one. A message whose content
     * the server withholds shows the warning alone.
     */
    public void setWarningMessage(String warning, boolean hasContent) {
        boolean hasWarning = !TextUtils.isEmpty(warning);
        warningView.setVisibility(hasWarning ? View.VISIBLE : View.GONE);
        warningView.setText(hasWarning ? warning : "");
        if (hasWarning && !hasContent) {
            messageText.setVisibility(View.GONE);
        }
    }
}
