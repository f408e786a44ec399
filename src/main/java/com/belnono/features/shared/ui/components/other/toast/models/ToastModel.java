/*
 * Base for toast items in a recycler adapter. Both equals and isSameItem reduce to comparing
 * getId() with Objects.equals, so two null ids match each other. Subclasses decide identity
 * through what getId returns, and decide display time through getDuration.
 */
package com.belnono.features.shared.ui.components.other.toast.models;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.belnono.features.shared.ui.adapters.core.BaseRecyclerAdapter;

import java.util.Objects;

public abstract class ToastModel implements AdapterItem, BaseRecyclerAdapter.SameItemChecker
{
    //region OBJECT
    @Override
    public boolean equals(Object object)
    {
        if (object instanceof ToastModel)
        {
            ToastModel other = (ToastModel) object;

            return Objects.equals(getId(), other.getId());
        }

        // Any object that is not a toast falls back to identity comparison.
        return super.equals(object);
    }

    @Override
    public boolean isSameItem(AdapterItem adapterItem)
    {
        if (adapterItem instanceof ToastModel)
        {
            ToastModel other = (ToastModel) adapterItem;

            return Objects.equals(getId(), other.getId());
        }

        return false;
    }
    //endregion

    //region GETTERS
    public abstract int getDuration();

    public abstract String getId();
    //endregion
}
