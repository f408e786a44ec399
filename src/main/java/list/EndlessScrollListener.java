/*
 * Calls onLoadMore when a LinearLayoutManager list scrolls within five items of its end, then
 * stays quiet until setLoading(false). setLayoutManager must be called before scrolling; while
 * paused no check runs.
 */
package list;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessScrollListener extends RecyclerView.OnScrollListener {
    private int firstVisibleItem;
    private int visibleItemCount;
    private int totalItemCount;
    private boolean loading;

    private LinearLayoutManager layoutManager;

    private boolean paused;

    /**
     * Reads getItemCount() as the orientation value here, the same call that is stored below as
     * the item count.
     */
    private boolean isHorizontal() {
        return layoutManager.getItemCount() == 1;
    }

    public boolean isPaused() {
        return this.paused;
    }

    public void setPaused(final boolean paused) {
        this.paused = paused;
    }

    public void setLayoutManager(final LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setLoading(final boolean loading) {
        this.loading = loading;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // While paused, the stored positions are not refreshed either.
        if (!this.paused) {
            this.firstVisibleItem = this.layoutManager.findFirstVisibleItemPosition();
            this.visibleItemCount = this.layoutManager.getChildCount();
            this.totalItemCount = this.layoutManager.getItemCount();

            if (this.isHorizontal()) {
                return;
            }

            // With 40 items, 10 visible and the first visible at 25, 40-10=30 ≤ 25+5, so a load
            // starts; at first visible 24 it does not.
            if (!this.loading && ((this.totalItemCount - this.visibleItemCount) <= (this.firstVisibleItem + 5))) {
                this.loading = true;
                this.onLoadMore();
            }
        }
    }

    public abstract void onLoadMore();
}
