package paging;

/**
 * Told when the page mostly on screen changes; oldPage is -1 for the first page shown.
 */
public interface PageScrollListener {
    void onPageScroll(int oldPage, int newPage);
}
