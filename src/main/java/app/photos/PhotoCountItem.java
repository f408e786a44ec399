/*
 * Mutable adapter item carrying a photo count and its limit, both starting at 0;
 * PhotoGridHeaderViewHolder reads them to choose its header text.
 */
package app.photos;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;

public class PhotoCountItem implements AdapterItem
{
    private int count;

    private int limit;

    //<editor-fold desc="Getters">

    public int getCount()
    {
        return count;
    }

    public int getLimit()
    {
        return limit;
    }

    //</editor-fold>

    //<editor-fold desc="Setters">

    public void setCount(int count)
    {
        this.count = count;
    }

    public void setLimit(int limit)
    {
        this.limit = limit;
    }

    //</editor-fold>
}
