/*
 * Holds the header row's text and action views and fills them on demand. setContext puts the fixed
 * hint string into the text, and setActionListener wires the action button to the caller.
 */
package qa;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavik.belnono.app.R;

/**
 * The hint row above the conversations (list_item_chat_conversation_header), telling that some
 * conversations are unavailable, with an action to learn more.
 */
public class HeaderViewHolder extends RecyclerView.ViewHolder {

    public interface ActionListener {
        void onAction();
    }

    private final TextView textView;
    private final View actionView;

    public HeaderViewHolder(@NonNull View itemView) {
        super(itemView);
        textView = itemView.findViewById(R.id.text_chat_conversation_header);
        actionView = itemView.findViewById(R.id.button_chat_conversation_header_action);
    }

    public void setContext(Context context) {
        textView.setText(context.getString(R.string.chat_conversations_unavailable_hint));
    }

    public void setActionListener(ActionListener listener) {
        // A null listener still installs a click handler, which then does nothing. Calling this
        // again replaces the earlier handler.
        actionView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAction();
            }
        });
    }
}
