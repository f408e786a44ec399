/*
 * Stateless adapter item for the clear button; every instance equals any other, so repeated builds
 * compare as equal.
 */
package app.search.summary;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;

public class SearchSummaryClearItem implements AdapterItem
{
    //<editor-fold desc="Public Methods">

    @Override
    public boolean equals(Object obj)
    {
        return obj instanceof SearchSummaryClearItem || super.equals(obj);
    }

    //</editor-fold>
}
