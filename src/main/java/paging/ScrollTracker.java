package paging;

/**
 * Turns a pager's horizontal scroll into page changes: the page mostly on screen is the scroll
 * offset divided by the page width, rounded; each change of it is reported once, with the page
 * before it (-1 before the first).
 */
public class ScrollTracker {

    public interface PageChangeCallback {
        void onPageChanged(int oldPage, int newPage);
    }

    private final PageChangeCallback callback;
    private int currentPage = -1;

    public ScrollTracker(PageChangeCallback callback) {
        this.callback = callback;
    }

    /**
     * @param pageWidth width of one page with its margin, in pixels
     * @param scrollX   horizontal scroll from the first page's start, in pixels
     */
    public void onScroll(int pageWidth, int scrollX) {
        if (pageWidth <= 0) {
            return;
        }
        int page = Math.round((float) scrollX / pageWidth);
        if (page != currentPage) {
            int oldPage = currentPage;
            currentPage = page;
            callback.onPageChanged(oldPage, page);
        }
    }

    /** The page last reported, or -1 before any scroll. */
    public int getCurrentPage() {
        return currentPage;
    }
}
