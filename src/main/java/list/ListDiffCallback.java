package list;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Diffs two lists by delegating identity and content checks to the subclass; d() reports the new
 * list size and e() the old.
 */
public abstract class ListDiffCallback<T> extends DiffUtil.Callback {
    private final List<T> oldItems;
    private final List<T> newItems;

    public ListDiffCallback(List<T> oldItems, List<T> newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        return itemsMatch(this.oldItems.get(oldItemPosition), this.newItems.get(newItemPosition));
    }

    public abstract boolean itemsMatch(T oldItem, T newItem);

    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        return contentsMatch(this.oldItems.get(oldItemPosition), this.newItems.get(newItemPosition));
    }

    public abstract boolean contentsMatch(T oldItem, T newItem);

    @Override
    public int d() {
        return this.newItems.size();
    }

    @Override
    public int e() {
        return this.oldItems.size();
    }
}
