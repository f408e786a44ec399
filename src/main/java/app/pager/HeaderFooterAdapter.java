/*
 * Wraps another RecyclerView adapter and adds at most one header row at position 0 and one footer
 * row after the last wrapped row. Whether each exists depends on the wrapped adapter: it needs to
 * implement Header for a header, and to implement Footer with isEnabled returning true for a
 * footer. When a header is present, every wrapped row is shifted down by one position. View types
 * 1000 and 2000 mark the header and footer rows, and creating and binding those rows is handed
 * back to the wrapped adapter through the two interfaces.
 */
package app.pager;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Decorates an adapter with header and footer support.
 */
@Deprecated
public class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private RecyclerView.Adapter wrapped;

    /**
     * Creates a new header/footer adapter.
     */
    public HeaderFooterAdapter(RecyclerView.Adapter wrapped) {
        this.wrapped = wrapped;
    }

    private boolean hasFooter() {
        // Checked on every call, so the footer row appears or disappears as isEnabled changes, and
        // the item count and footer position change with it.
        return wrapped instanceof Footer && ((Footer)wrapped).isEnabled();
    }

    private boolean hasHeader() {
        return wrapped instanceof Header;
    }

    public boolean isHeaderOrFooter(int position) {
        // With neither a header nor a footer, every position is a wrapped row, so this returns
        // false without asking for a view type.
        if (!hasHeader() && !hasFooter()) {
            return false;
        }

        return (getItemViewType(position) == 1000 ||
                getItemViewType(position) == 2000);
    }

    @Override
    public int getItemCount() {
        int count = wrapped.getItemCount();
        if (hasHeader()) {
            count++;
        }
        if (hasFooter()) {
            count++;
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0 && hasHeader()) {
            return 1000;
        }

        // Example with a header and three wrapped rows: the count is 5, position 0 is the header,
        // positions 1 to 3 map to wrapped rows 0 to 2, and position 4 gives 4 - 1 = 3, which
        // equals the wrapped count, so it is the footer.
        if (position - (hasHeader() ? 1 : 0) == wrapped.getItemCount() && hasFooter()) {
            return 2000;
        }

        return wrapped.getItemViewType(position - (hasHeader() ? 1 : 0));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer binders receive the unshifted adapter position; only wrapped rows are
        // shifted back by one when a header exists.
        if (holder.getItemViewType() == 1000  && hasHeader()) {
            ((Header)wrapped).bindHeaderViewHolder(holder, position);
        } else
        if (holder.getItemViewType() == 2000 && hasFooter()) {
            ((Footer)wrapped).bindFooterViewHolder(holder, position);
        } else {
            wrapped.onBindViewHolder(holder, position - (hasHeader() ? 1 : 0));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1000 && hasHeader()) {
            return ((Header)wrapped).createHeaderViewHolder(parent, viewType);
        } else
        if (viewType == 2000 && hasFooter()) {
            return ((Footer)wrapped).createFooterViewHolder(parent, viewType);
        } else {
            // Any other view type goes to the wrapped adapter unchanged, including 1000 or 2000
            // when the matching header or footer is absent.
            return wrapped.onCreateViewHolder(parent, viewType);
        }
    }

    public interface Header {
        RecyclerView.ViewHolder createHeaderViewHolder(ViewGroup parent, int viewType);

        void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);
    }

    public interface Footer {
        RecyclerView.ViewHolder createFooterViewHolder(ViewGroup parent, int viewType);

        void bindFooterViewHolder(RecyclerView.ViewHolder holder, int position);

        boolean isEnabled();
    }
}
