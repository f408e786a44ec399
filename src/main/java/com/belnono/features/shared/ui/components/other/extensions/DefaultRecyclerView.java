/*
 * Extends RecyclerView so that a spacing attribute set in XML becomes a divider-space item
 * decoration, and turns off overscroll on older Android versions. The constructor reads the
 * styleable through BaseTabLayout.readAttributes, which hands each attribute to applyAttribute.
 * Only the spacing attribute is acted on.
 */
package com.belnono.features.shared.ui.components.other.extensions;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralavik.belnono.app.R;

import com.belnono.features.shared.ui.adapters.other.item_decorations.DividerSpaceItemDecoration;

import base.BaseTabLayout;

public class DefaultRecyclerView extends RecyclerView
{
    public DefaultRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs)
    {
        BaseTabLayout.readAttributes(getContext(), attrs, R.styleable.DEFAULT_RECYCLER_VIEW, this::applyAttribute);

        // Build.VERSION_CODES.R is API level 30, so overscroll is disabled on Android 11 and
        // earlier and left unchanged on newer versions.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.R)
            setOverScrollMode(OVER_SCROLL_NEVER);
    }

    private void applyAttribute(TypedArray ta, int index)
    {
        // Index 0 is the items spacing attribute
        if (index == R.styleable.DEFAULT_RECYCLER_VIEW_defaultRecyclerItemsSpacing)
            setItemsSpacing(ta.getDimension(index, 0f));
    }

    private void setItemsSpacing(float spacing)
    {
        // The layout manager must already be set when the attribute is read, which during
        // construction means one declared in XML. With no manager, or one that is not linear, no
        // spacing is added.
        if (getLayoutManager() instanceof LinearLayoutManager)
        {
            DividerSpaceItemDecoration.Orientation orientation =
                ((LinearLayoutManager)getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL ?
                DividerSpaceItemDecoration.Orientation.HORIZONTAL :
                DividerSpaceItemDecoration.Orientation.VERTICAL;
            addItemDecoration(new DividerSpaceItemDecoration((int)spacing, orientation));
        }
    }
}
