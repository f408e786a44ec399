/*
 * Feeds a list of SearchResultItem entries to a RecyclerView: each row is created as a
 * FavoritesCollectionViewHolder and, on bind, receives the item at its adapter position.
 */
package app.favorites3;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.listing.items.SearchResultItem;

import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

public class FavoritesCollectionAdapter extends BaseRecyclerAdapter<SearchResultItem> {

    @Override
    protected void onInit() {
        super.onInit();
        // Only one view type is registered, keyed by the item class name, so every row shares the
        // same holder and layout.
        registerViewType(SearchResultItem.class.getName());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        ((FavoritesCollectionViewHolder) holder).bind(getItems().get(position));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FavoritesCollectionViewHolder(parent);
    }

}
