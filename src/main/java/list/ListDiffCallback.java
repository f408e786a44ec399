package list;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Diffs two lists by delegating identity and content checks to the subclass. DiffUtil's content check
 * (areContentsTheSame) asks contentsMatch, its identity check (areItemsTheSame) asks itemsMatch.
 */
public abstract class ListDiffCallback<T> extends DiffUtil.Callback {
    private final List<T> oldItems;
    private final List<T> newItems;

    public ListDiffCallback(List<T> oldItems, List<T> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        return contentsMatch(this.oldItems.get(oldItemPosition), this.newItems.get(newItemPosition));
    }

    public abstract boolean contentsMatch(T oldItem, T newItem);

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return itemsMatch(this.oldItems.get(oldItemPosition), this.newItems.get(newItemPosition));
    }

    public abstract boolean itemsMatch(T oldItem, T newItem);

    @Override
    public int getNewListSize() {
        return this.newItems.size();
    }

    @Override
    public int getOldListSize() {
        return this.oldItems.size();
    }
}
