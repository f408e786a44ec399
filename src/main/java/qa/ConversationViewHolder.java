package qa;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.objects.ConversationListingSummary;
import com.dralavik.belnono.app.R;
import com.misanor.volley.NetworkAndLocalImageView;

/**
 * One conversation row of the messaging tab (listing_cell_chat_conversations): the listing's
 * picture, headline, title and subtitle, the time of the last message and the unread count.
 */
public class ConversationViewHolder extends RecyclerView.ViewHolder {

    private final NetworkAndLocalImageView imageView;
    private final TextView headlineView;
    private final TextView unreadCountView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final TextView timestampView;
    private final TextView externalView;

    public ConversationViewHolder(@NonNull View itemView) {
        super(itemView);
        imageView = itemView.findViewById(R.id.image_chat_conversation);
        headlineView = itemView.findViewById(R.id.text_chat_conversation_headline);
        unreadCountView = itemView.findViewById(R.id.text_chat_conversation_unread_count);
        titleView = itemView.findViewById(R.id.text_chat_conversation_title);
        subtitleView = itemView.findViewById(R.id.text_chat_conversation_subtitle);
        timestampView = itemView.findViewById(R.id.text_chat_conversation_timestamp);
        externalView = itemView.findViewById(R.id.text_chat_conversation_external);
    }

    public NetworkAndLocalImageView getImageView() {
        return imageView;
    }

    public TextView getHeadlineView() {
        return headlineView;
    }

    public TextView getUnreadCountView() {
        return unreadCountView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public TextView getTimestampView() {
        return timestampView;
    }

    /**
     * An external conversation (held outside the app's messaging) shows its mark instead of an
     * unread count.
     */
    public void setExternal(boolean external) {
        externalView.setVisibility(external ? View.VISIBLE : View.GONE);
        if (external) {
            unreadCountView.setVisibility(View.GONE);
        }
    }

    /**
     * A listing that is sold or no longer online shows dimmed.
     */
    public void bindListing(ConversationListingSummary listing) {
        boolean available = listing != null && listing.isOnline() && !listing.isSold();
        imageView.setAlpha(available ? 1f : 0.5f);
    }
}
