/*
 * Finds the five views of one chat-bar attachment row once, when the holder is built through
 * create, so an adapter can bind each row through these getters without searching the layout
 * again.
 */
package viewholders;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavik.belnono.app.R;
import com.misanor.volley.NetworkAndLocalImageView;

/**
 * One picture in the chat bar before it is sent (list_item_chat_bar_images): the preview, the
 * ready mark, the error overlay with its retry button, and the remove button.
 */
public class ChatAttachmentViewHolder extends RecyclerView.ViewHolder {

    private final NetworkAndLocalImageView previewImage;
    private final View readyToSendView;
    private final View errorButton;
    private final View errorOverlay;
    private final View removeButton;

    private ChatAttachmentViewHolder(@NonNull View itemView) {
        super(itemView);
        // Each lookup returns null when the given row has no view with that id, and the matching
        // getter then returns null.
        previewImage = itemView.findViewById(R.id.image_chat_bar_preview);
        readyToSendView = itemView.findViewById(R.id.view_chat_bar_ready);
        errorButton = itemView.findViewById(R.id.button_chat_bar_error);
        errorOverlay = itemView.findViewById(R.id.view_chat_bar_error_overlay);
        removeButton = itemView.findViewById(R.id.button_chat_bar_remove);
    }

    /**
     * The only way to build a holder, since the constructor is private; itemView should be an
     * inflated attachment row so the lookups above find their views.
     */
    public static ChatAttachmentViewHolder create(View itemView) {
        return new ChatAttachmentViewHolder(itemView);
    }

    public NetworkAndLocalImageView getPreviewImage() {
        return previewImage;
    }

    public View getReadyToSendView() {
        return readyToSendView;
    }

    public View getErrorButton() {
        return errorButton;
    }

    public View getErrorOverlay() {
        return errorOverlay;
    }

    public View getRemoveButton() {
        return removeButton;
    }
}
