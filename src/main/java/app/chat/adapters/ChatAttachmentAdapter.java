/*
 * Holds the attachments being composed in the chat bar and binds each one to a preview row.
 * Callers add, update, fail or remove entries, either by object reference or by external
 * attachment id. Each of those changes, and clearing, calls the optional ChangeListener so the
 * caller can re-check hasAttachmentReadyToSend or hasLoadedAttachment. Binding shows a remote
 * thumbnail URL once an attachment has a nonzero binary asset id. Otherwise it starts a local
 * bitmap load on the attachment itself, passing this adapter along. getBinaryAssetIds collects the
 * ids that have been assigned so far.
 */
package app.chat.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.misanor.volley.RequestManager;
import com.belnono.data.objects.ConversationMessageAttachmentSummary;
import com.dralavik.belnono.app.R;

import java.util.ArrayList;
import java.util.List;

import shared.notify.ToastManager;
import viewholders.ChatAttachmentViewHolder;

public class ChatAttachmentAdapter extends RecyclerView.Adapter<ChatAttachmentViewHolder> {

    /**
     * Called after addAttachment, addAttachments, clearAttachments, removeAttachment, and a
     * matching updateAttachment or markAttachmentFailed.
     */
    public interface ChangeListener {
        void onChanged();
    }

    private Context context;
    /**
     * getAttachments returns this same list instance, so changes made through it skip both the
     * listener and the adapter notifications.
     */
    private ArrayList<ConversationMessageAttachmentSummary> attachments;

    private ChangeListener listener;

    public ChatAttachmentAdapter(Context context) {
        this.context = context;
        this.attachments = new ArrayList<>();
    }

    /**
     * Shows the attachment's stored error message as an error toast, and does nothing when the
     * adapter has no context.
     */
    private void onErrorClicked(ConversationMessageAttachmentSummary attachment, View v) {
        if (context != null) {
            ToastManager.getInstance().postError(attachment.getErrorMessage());
        }
    }

    private void onRemoveClicked(ConversationMessageAttachmentSummary attachment, View v) {
        removeAttachment(attachment);
    }

    @Override
    public int getItemCount() {
        return attachments != null ? attachments.size() : 0;
    }

    public void addAttachment(ConversationMessageAttachmentSummary attachment) {
        // The insertion is reported at the current size, which is the index the new item takes
        // once it is appended.
        this.notifyItemInserted(this.attachments.size());
        this.attachments.add(attachment);
        if (this.listener != null) {
            this.listener.onChanged();
        }
    }

    public void addAttachments(List<ConversationMessageAttachmentSummary> attachments) {
        // The inserted range starts at the old size. For example, with 3 items and 2 more added,
        // positions 3 and 4 are reported.
        this.notifyItemRangeInserted(this.attachments.size(), attachments.size());
        this.attachments.addAll(attachments);
        if (this.listener != null) {
            this.listener.onChanged();
        }
    }

    /**
     * Returns true as soon as any attachment is READY_TO_SEND, and false for an empty list.
     */
    public boolean hasAttachmentReadyToSend() {
        for (ConversationMessageAttachmentSummary attachment : this.attachments) {
            if (attachment.getState() == ConversationMessageAttachmentSummary.State.READY_TO_SEND) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true as soon as any attachment is LOADED, and false for an empty list.
     */
    public boolean hasLoadedAttachment() {
        for (ConversationMessageAttachmentSummary attachment : this.attachments) {
            if (attachment.getState() == ConversationMessageAttachmentSummary.State.LOADED) {
                return true;
            }
        }
        return false;
    }

    public void clearAttachments() {
        this.attachments.clear();
        if (this.listener != null) {
            this.listener.onChanged();
        }
    }

    /**
     * Keeps list order and leaves out attachments whose id is still 0, so the result can be
     * shorter than the list or empty.
     */
    public ArrayList<Long> getBinaryAssetIds() {
        ArrayList<Long> assetIds = new ArrayList<>();
        for (ConversationMessageAttachmentSummary attachment : attachments) {
            if (attachment.getBinaryAssetId() != 0) {
                assetIds.add(attachment.getBinaryAssetId());
            }
        }
        return assetIds;
    }

    /**
     * Compares by reference (==), not equals, and returns null rather than -1 when the object is
     * absent; this is why the return type is the boxed Integer.
     */
    public Integer indexOfAttachment(ConversationMessageAttachmentSummary attachment) {
        for (int i = 0; i < this.attachments.size(); i++) {
            if (this.attachments.get(i) == attachment) {
                return i;
            }
        }

        return null;
    }

    public ArrayList<ConversationMessageAttachmentSummary> getAttachments() {
        return attachments;
    }

    @Override
    public void onBindViewHolder(ChatAttachmentViewHolder holder, int position) {
        final ConversationMessageAttachmentSummary attachment = this.attachments.get(position);

        // Only shown while the attachment is ready to send
        holder.getReadyToSendView().setVisibility(attachment.getState() == ConversationMessageAttachmentSummary.State.READY_TO_SEND ? View.VISIBLE : View.GONE);

        // Preview image
        if (attachment.getBinaryAssetId() != 0) {
            // Cancel any pending local bitmap load of this attachment
            if (attachment.getLoadLocalBitmapTask() != null) {
                // The attachment already has a remote asset, so a local decode that is still
                // running is cancelled.
                attachment.getLoadLocalBitmapTask().cancel(true);
            }

            // If loading image from remote URL: Clear bitmap and set remote URL meanwhile
            if (attachment.getLocalBitmap() != null) {
                // A bitmap decoded earlier stays visible as a placeholder while the thumbnail URL
                // loads. Otherwise the view is cleared, so a recycled holder does not show another
                // row's image.
                holder.getPreviewImage().setImageBitmap(attachment.getLocalBitmap());
            } else {
                holder.getPreviewImage().setImageBitmap(null);
            }
            holder.getPreviewImage().setImageUrl(attachment.getThumbnailPreviewUrl(), RequestManager.getInstance(context).getImageLoader());
        } else {
            // If loading image from local URI: Clear URL and set bitmap meanwhile
            holder.getPreviewImage().setImageUrl(null, RequestManager.getInstance(context).getImageLoader());
            // Clearing both the URL and the local bitmap keeps a recycled holder from showing the
            // previous attachment's preview.
            holder.getPreviewImage().setLocalImageBitmap(null);
            if (attachment.getLoadLocalBitmapTask() == null) {
                // The load starts only once per attachment, when it has no task yet. If a task
                // exists but its bitmap is still null, the preview stays empty on this bind.
                attachment.loadLocalBitmap(this.context, this);
            } else if (attachment.getLocalBitmap() != null) {
                holder.getPreviewImage().setLocalImageBitmap(attachment.getLocalBitmap());
            }
        }

        // Handle error if attachment failed
        if (attachment.getState() == ConversationMessageAttachmentSummary.State.FAILED) {
            holder.getErrorButton().setVisibility(View.VISIBLE);
            // The click listener is set again on every bind because holders are recycled, and the
            // lambda captures this row's attachment.
            holder.getErrorButton().setOnClickListener((v) -> onErrorClicked(attachment, v));

            holder.getErrorOverlay().setVisibility(View.VISIBLE);
        } else {
            holder.getErrorButton().setVisibility(View.GONE);
            holder.getErrorOverlay().setVisibility(View.GONE);
        }

        // Handle remove button
        holder.getRemoveButton().setOnClickListener((v) -> onRemoveClicked(attachment, v));
    }

    @Override
    public ChatAttachmentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Every row uses the same layout, and viewType is not consulted.
        return ChatAttachmentViewHolder.create(inflater.inflate(R.layout.list_item_chat_bar_images, parent, false));
    }

    /**
     * Returns without effect when the object is not in the list (reference check). Otherwise the
     * removal is reported at the old index before the item leaves the list. Then any pending local
     * bitmap load is cancelled and the listener is called.
     */
    public void removeAttachment(ConversationMessageAttachmentSummary attachment) {
        if (this.indexOfAttachment(attachment) == null) {
            return;
        }
        this.notifyItemRemoved(this.indexOfAttachment(attachment));
        this.attachments.remove(attachment);
        if (attachment.getLoadLocalBitmapTask() != null) {
            attachment.getLoadLocalBitmapTask().cancel(true);
        }
        if (this.listener != null) {
            this.listener.onChanged();
        }
    }

    public void setChangeListener(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Matches the first entry with the same external attachment id; entries whose id is null never
     * match. It copies the asset id, thumbnail URL and state onto that existing entry instead of
     * replacing it, so the entry keeps its own local bitmap and load task. Only the listener is
     * called. With no match, the result is ArrayList.indexOf of the given object, which is -1
     * unless some element equals it.
     */
    public int updateAttachment(ConversationMessageAttachmentSummary attachment) {
        for (int i = 0; i < this.attachments.size(); i++) {
            ConversationMessageAttachmentSummary attachmentSummary = this.attachments.get(i);

            if (attachmentSummary.getExternalAttachmentId() != null && attachmentSummary.getExternalAttachmentId().equals(attachment.getExternalAttachmentId())) {
                this.attachments.get(i).setBinaryAssetId(attachment.getBinaryAssetId());
                this.attachments.get(i).setThumbnailPreviewUrl(attachment.getThumbnailPreviewUrl());
                this.attachments.get(i).setState(attachment.getState());

                if (this.listener != null) {
                    this.listener.onChanged();
                }

                return i;
            }
        }
        return this.attachments.indexOf(attachment);
    }

    public int markAttachmentFailed(String externalAttachmentId, String errorMessage) {
        for (int i = 0; i < this.attachments.size(); i++) {
            final ConversationMessageAttachmentSummary attachment = this.attachments.get(i);

            // Notifies the listener of the first match and returns its position; -1 when nothing
            // matched.
            if (attachment.getExternalAttachmentId() != null && attachment.getExternalAttachmentId().equals(externalAttachmentId)) {
                // The stored message is what onErrorClicked toasts, and FAILED makes the next bind
                // show the error button and overlay.
                this.attachments.get(i).setState(ConversationMessageAttachmentSummary.State.FAILED);
                this.attachments.get(i).setErrorMessage(errorMessage);

                if (this.listener != null) {
                    this.listener.onChanged();
                }

                return i;
            }
        }
        return -1;
    }
}
