/*
 * Lists favorites collections in a RecyclerView with four registered item kinds: a group header, a
 * group footer, group collections and category collections. View types are keyed by each item's
 * runtime class name. onCreateViewHolder maps the header and footer types to their own holders and
 * all other types to CollectionViewHolder. On bind, collection models get their data plus the
 * category, group and selection callbacks, and the footer gets its click callback; the header gets
 * nothing beyond the base bind.
 */
package app.favorites4;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.favorites.collections.models.BaseCollectionModel;
import com.belnono.features.favorites.collections.models.CategoryCollectionModel;
import com.belnono.features.favorites.collections.models.GroupCollectionModel;
import com.belnono.features.favorites.collections.models.GroupCollectionsFooterModel;
import com.belnono.features.favorites.collections.models.GroupCollectionsHeaderModel;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;
import com.dralavik.belnono.app.R;

import callbacks.Callback;
import app.favorites.holders.CollectionViewHolder;
import app.favorites.holders.CollectionsFooterViewHolder;
import app.listing.DefaultViewHolder;

public class CollectionsAdapter extends BaseRecyclerAdapter<AdapterItem> {

    /**
     * One set shared by all rows and set again on every bind, so a recycled holder never keeps a
     * callback from an earlier item.
     */
    private final Callback<Integer> onCategoryClick, onGroupClick, onItemSelected;
    private final Callback<Void> onFooterClick;

    public CollectionsAdapter(Callback<Integer> onCategoryClick,
                              Callback<Integer> onGroupClick,
                              Callback<Integer> onItemSelected,
                              Callback<Void> onFooterClick) {

        this.onCategoryClick = onCategoryClick;
        this.onGroupClick = onGroupClick;
        this.onItemSelected = onItemSelected;
        this.onFooterClick = onFooterClick;
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(getItems().get(position).getClass().getName());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {
        // The base bind runs before the typed binding below.
        super.onBindViewHolder(viewHolder, pos);

        // Uses the bound position, pos, to pick the model.
        AdapterItem model = getItems().get(pos);

        // Any BaseCollectionModel is cast to CollectionViewHolder, which relies on
        // onCreateViewHolder having created one for that item's type.
        if (model instanceof BaseCollectionModel) {

            CollectionViewHolder collectionHolder = (CollectionViewHolder) viewHolder;

            collectionHolder.bind((BaseCollectionModel) model);
            collectionHolder.setOnCategoryClick(onCategoryClick);
            collectionHolder.setOnGroupClick(onGroupClick);
            collectionHolder.setOnItemSelected(onItemSelected);
        } else if (model instanceof GroupCollectionsFooterModel) {
            ((CollectionsFooterViewHolder) viewHolder).setOnFooterClick(onFooterClick);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        if (viewType == getViewType(GroupCollectionsHeaderModel.class.getName())) {
            return new DefaultViewHolder(parent, R.layout.view_holder_favorites_collection_header);
        } else if (viewType == getViewType(GroupCollectionsFooterModel.class.getName())) {
            return new CollectionsFooterViewHolder(parent);
        }

        // Reached for the group and category collection types, which have no branch of their own.
        return new CollectionViewHolder(parent);
    }

    @Override
    protected void onInit() {
        super.onInit();

        // Every class placed in the list needs a registration here, because getItemViewType looks
        // types up by class name.
        registerViewType(GroupCollectionsHeaderModel.class.getName());
        registerViewType(GroupCollectionsFooterModel.class.getName());
        registerViewType(GroupCollectionModel.class.getName());
        registerViewType(CategoryCollectionModel.class.getName());
    }
}
