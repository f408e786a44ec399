/*
 * Adds spacing around RecyclerView children in linear, grid or staggered-grid layouts. The first
 * getItemOffsets call caches the orientation and span count. Each call then takes the child's span
 * size and index and decides which sides lie on the list's outer edge. It sets full spacing on
 * those sides, or none unless includeEdge, and half spacing on inner sides, so two neighbours
 * together leave one full gap. Vertical lists test rows for top and bottom and span indexes for
 * left and right; horizontal lists swap them.
 */
package app.grid;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.Px;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * halfSpacing uses integer division: spacing 5 gives 2, so inner gaps come out as 4 pixels.
     */
    private int spacing, halfSpacing;
    private boolean includeEdge = false;
    /**
     * Both start at -1 as an unset marker and are filled once on the first offset pass;
     * firstPosition holds the layout orientation, where 1 means vertical, and later layout manager
     * changes are not picked up.
     */
    private int firstPosition = -1, spanCount = -1;

    /**
     * @param spacing the pixel distance to place between items
     */
    public GridSpacingItemDecoration(boolean includeEdge, @Px int spacing) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
        this.halfSpacing = spacing / 2;
    }

    /**
     * Sums span sizes from position back to 0, and the item is in the first row only when that sum
     * fits in spanCount: with spanCount 3 and all sizes 1, position 2 sums to 3 and counts as
     * first row.
     */
    private boolean isFirstRow(boolean potentiallyFirstRow, RecyclerView parent, int position) {
        int tally = 0;
        if (potentiallyFirstRow) {
            for (int x = position; x >= 0; x--)
                tally += getSpanSize(parent, x);
        }
        return potentiallyFirstRow && tally <= spanCount;
    }

    /**
     * Sums span sizes from position to the end and compares the sum with the spans left in the
     * row: with spanCount 3 and seven items of size 1, position 6 at spanIndex 0 sums 1, at most
     * 3, so it is last row; position 5 at spanIndex 2 sums 2, more than 1, so it is not.
     */
    private boolean isLastRow(boolean potentiallyLastRow, RecyclerView parent, int count, int position, int spanIndex) {
        int tally = 0;
        if (potentiallyLastRow) {
            for (int x = position; x < count; x++) {
                tally += getSpanSize(parent, x);
            }
        }
        return potentiallyLastRow && tally <= spanCount - spanIndex;
    }

    private boolean isTopEdge(RecyclerView parent, int count, int position, int spanSize, int spanIndex) {
        // Vertical lists treat the first row as the top edge; horizontal lists treat spanIndex 0
        // as the top.
        return firstPosition == 1 ?
                (position == 0 || isFirstRow(position < spanCount, parent, position)) :
                spanIndex == 0;
    }

    private boolean isBottomEdge(RecyclerView parent, int count, int position, int spanSize, int spanIndex) {
        return firstPosition == 1 ?
                isLastRow(position >= count - spanCount, parent, count, position, spanIndex) :
                spanIndex + spanSize == spanCount;
    }

    private boolean isLeftEdge(RecyclerView parent, int count, int position, int spanSize, int spanIndex) {
        return firstPosition == 1 ?
                spanIndex == 0 :
                (position == 0 || isFirstRow(position < spanCount, parent, position));
    }

    private boolean isRightEdge(RecyclerView parent, int count, int position, int spanSize, int spanIndex) {
        return firstPosition == 1 ?
                spanIndex + spanSize == spanCount :
                isLastRow(position >= count - spanCount, parent, count, position, spanIndex);
    }

    private void applyOffsets(Rect outRect, RecyclerView parent, int totalCount, int position, int spanSize, int spanIndex) {
        boolean isTop = isTopEdge(parent, totalCount, position, spanSize, spanIndex);
        boolean isLeft = isLeftEdge(parent, totalCount, position, spanSize, spanIndex);
        boolean isRight = isRightEdge(parent, totalCount, position, spanSize, spanIndex);
        boolean isBottom = isBottomEdge(parent, totalCount, position, spanSize, spanIndex);

        // Edge sides get full spacing only with includeEdge, otherwise they keep the zero set by
        // the super call; inner sides always get half spacing.
        if (includeEdge || !isTop) outRect.top = isTop ? spacing : halfSpacing;
        if (includeEdge || !isLeftEdge(parent, totalCount, position, spanSize, spanIndex)) outRect.left = isLeft ? spacing : halfSpacing;
        if (includeEdge || !isRightEdge(parent, totalCount, position, spanSize, spanIndex)) outRect.right = isRight ? spacing : halfSpacing;
        if (includeEdge || !isBottomEdge(parent, totalCount, position, spanSize, spanIndex)) outRect.bottom = isBottom ? spacing : halfSpacing;
    }

    @Override
    public void getItemOffsets(
            Rect outRect, View view, RecyclerView parent, RecyclerView.State state
    ) {
        super.getItemOffsets(outRect, view, parent, state);

        if (firstPosition == -1) { firstPosition = getFirstPosition(parent); }
        if (spanCount == -1) { spanCount = getSpanCount(parent); }

        int itemCount = parent.getLayoutManager().getItemCount();

        // spanSize of -1 is invalid
        // spanIndex of -1 is invalid
        int position = parent.getChildAdapterPosition(view);
        // Views that are being removed or are not yet bound have no adapter position and get no
        // offset.
        if (position == RecyclerView.NO_POSITION) return;
        int spanSize = getSpanSize(parent, position), spanIndex = getSpanIndex(parent, position);

        // unsupported layout manager, or no spans, do not apply offsets
        if (spanCount < 1) return;

        // apply offsets for the item
        applyOffsets(outRect, parent, itemCount, position, spanSize, spanIndex);
    }

    protected int getSpanIndex(RecyclerView parent, int position) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) return ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanIndex(position, spanCount);
        // For staggered grids the index is taken as the position modulo spanCount: spanCount 2 and
        // position 5 give index 1.
        if (layoutManager instanceof StaggeredGridLayoutManager) return position % spanCount;
        // Plain linear lists have one span, so in a vertical list every item is both the left and
        // the right edge.
        if (layoutManager instanceof LinearLayoutManager) return 0;
        return -1;
    }

    protected int getSpanSize(RecyclerView parent, int position) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) return ((GridLayoutManager) layoutManager).getSpanSizeLookup().getSpanSize(position);
        if (layoutManager instanceof StaggeredGridLayoutManager) return 1;
        if (layoutManager instanceof LinearLayoutManager) return 1;
        return -1;
    }

    protected int getFirstPosition(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        // GridLayoutManager extends LinearLayoutManager, so this first branch also catches grids;
        // unknown managers fall through to 1, the vertical value.
        if (layoutManager instanceof LinearLayoutManager) return ((LinearLayoutManager) layoutManager).getOrientation();
        if (layoutManager instanceof GridLayoutManager) return ((GridLayoutManager) layoutManager).getOrientation();
        if (layoutManager instanceof StaggeredGridLayoutManager) return ((StaggeredGridLayoutManager) layoutManager).getOrientation();
        return 1;
    }

    protected int getSpanCount(RecyclerView parent) {
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) return ((GridLayoutManager) layoutManager).getSpanCount();
        if (layoutManager instanceof StaggeredGridLayoutManager) return ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        if (layoutManager instanceof LinearLayoutManager) return 1;
        return -1;
    }

}
