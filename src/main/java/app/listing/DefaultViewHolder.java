/*
 * Holds a plain AdapterItem row inflated from the given layout, adding nothing beyond the base
 * holder's helpers.
 */
package app.listing;

import android.view.ViewGroup;

import androidx.annotation.LayoutRes;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;

@Deprecated
public class DefaultViewHolder extends BaseViewHolder<AdapterItem> {

    public DefaultViewHolder(ViewGroup parent, @LayoutRes int layoutRes) {
        super(parent, layoutRes);
    }
}
