/*
 * Binds a favourites collection model to a list row and turns taps on the row, its options button
 * and its selection mark into callbacks that carry the row's adapter position. bind fills the
 * views from the model and from the group that CollectionsHelper reports as selected. The three
 * setters may be called before or after binding, since the click listeners read the callback
 * fields only when a tap happens.
 */
package app.favorites.holders;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.features.favorites.collections.models.BaseCollectionModel;
import com.belnono.features.favorites.collections.models.CategoryCollectionModel;
import com.belnono.features.favorites.collections.models.GroupCollectionModel;
import com.belnono.features.shared.services.glide.LightGlideModule;
import com.dralavik.belnono.app.R;

import app.collections.CollectionsHelper;
import app.listing.BaseViewHolder;
import callbacks.Callback;

/**
 * One collection of favourites: two preview pictures, its title and count. A tap opens it (the
 * category callback); a member's own collection (a group) also has an options button and a mark
 * that chooses it as the collection new favourites go to.
 */
public class CollectionViewHolder extends BaseViewHolder<BaseCollectionModel> {

    private final ImageView previewA;
    private final ImageView previewB;
    private final TextView titleView;
    private final TextView countView;
    private final ImageView selectedView;
    private final ImageView optionsView;

    private Callback<Integer> onCategoryClick, onGroupClick, onItemSelected;

    public CollectionViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_favorites_collection);
        previewA = findViewById(R.id.view_holder_favorites_collection_preview_a);
        previewB = findViewById(R.id.view_holder_favorites_collection_preview_b);
        titleView = findViewById(R.id.view_holder_favorites_collection_title);
        countView = findViewById(R.id.view_holder_favorites_collection_count);
        selectedView = findViewById(R.id.view_holder_favorites_collection_selected);
        optionsView = findViewById(R.id.view_holder_favorites_collection_options);

        // All three listeners go through deliver, so a tap with no callback set, or on a row no
        // longer in the adapter, does nothing.
        itemView.setOnClickListener(v -> deliver(onCategoryClick));
        optionsView.setOnClickListener(v -> deliver(onGroupClick));
        selectedView.setOnClickListener(v -> deliver(onItemSelected));
    }

    private void deliver(Callback<Integer> callback) {
        // getAdapterPosition gives -1 (RecyclerView.NO_POSITION) while the row is being removed or
        // is not yet laid out; such taps are dropped rather than reported with an invalid index.
        int position = getAdapterPosition();
        if (callback != null && position != -1) {
            callback.call(position);
        }
    }

    private void bindPreview(ImageView view, String url) {
        // Clearing the image when there is no URL keeps a recycled row from showing the previous
        // collection's picture.
        if (url == null) {
            view.setImageDrawable(null);
        } else {
            LightGlideModule.loadImageScaled(getContext(), view, url, 0.5f);
        }
    }

    public void bind(BaseCollectionModel model) {
        super.setModel(model);

        titleView.setText(model.getTitle());
        countView.setText(model.getItemCountLabel());
        // A category with no listings has no preview pictures, so its icon fills the first slot;
        // every other model, groups included, shows its first preview URL.
        if (!model.hasListings() && model instanceof CategoryCollectionModel) {
            previewA.setImageResource(((CategoryCollectionModel) model).getIconDrawableId());
        } else {
            bindPreview(previewA, model.getPreviewAUrl());
        }
        bindPreview(previewB, model.getPreviewBUrl());

        boolean isGroup = model instanceof GroupCollectionModel;
        GroupCollectionModel selected = CollectionsHelper.getSelectedGroup();
        optionsView.setVisibility(isGroup ? View.VISIBLE : View.GONE);
        selectedView.setVisibility(isGroup ? View.VISIBLE : View.GONE);
        // Full opacity marks the group whose id equals the selected group's id. With group 7
        // selected, row 7 gets 1 and row 3 gets 0.25; with no selected group, every row gets 0.25.
        // The cast is reached only when isGroup is true.
        selectedView.setAlpha(isGroup && selected != null && selected.getGroupId() == ((GroupCollectionModel) model).getGroupId() ? 1f : 0.25f);
    }

    public void setOnCategoryClick(Callback<Integer> onCategoryClick) {
        this.onCategoryClick = onCategoryClick;
    }

    public void setOnGroupClick(Callback<Integer> onGroupClick) {
        this.onGroupClick = onGroupClick;
    }

    public void setOnItemSelected(Callback<Integer> onItemSelected) {
        this.onItemSelected = onItemSelected;
    }
}
