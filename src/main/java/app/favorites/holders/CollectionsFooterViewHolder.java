/*
 * Inflates the create-a-collection row and, on a tap, calls the callback set through
 * setOnFooterClick with a null argument. The field is read at tap time, so it may be set after
 * construction, and a tap with none set does nothing.
 */
package app.favorites.holders;

import android.view.ViewGroup;

import com.belnono.features.favorites.collections.models.GroupCollectionsFooterModel;
import com.dralavik.belnono.app.R;

import app.listing.BaseViewHolder;
import callbacks.Callback;

/**
 * The row under the member's collections that creates a new one.
 */
public class CollectionsFooterViewHolder extends BaseViewHolder<GroupCollectionsFooterModel> {

    private Callback<Void> onFooterClick;

    public CollectionsFooterViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_favorites_collections_footer);
        itemView.setOnClickListener(v -> {
            if (onFooterClick != null) {
                onFooterClick.call(null);
            }
        });
    }

    public void setOnFooterClick(Callback<Void> onFooterClick) {
        this.onFooterClick = onFooterClick;
    }
}
