/*
 * Extends Spinner with a reselect callback. Both setSelection overloads check whether the
 * requested position is already selected and, if so, report it to the OnItemReselectListener after
 * the base class has run, since an unchanged position gives no ordinary selection event.
 */
package com.belnono.features.shared.ui.components.other.extensions;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

@SuppressLint("AppCompatCustomView")
public class DefaultSpinner extends Spinner
{

    private OnItemReselectListener reselectListener;

    public DefaultSpinner(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setOnItemReselectListener(OnItemReselectListener listener)
    {
        this.reselectListener = listener;
    }

    @Override
    public void setSelection(int position, boolean animate)
    {
        // Compared before calling super, because afterwards the requested position is normally the
        // selected one. For example, with item 2 selected, setSelection(2) fires the reselect
        // callback and setSelection(3) does not.
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position, animate);

        if (sameSelected && reselectListener != null)
            reselectListener.onItemReselected(this, getSelectedView(), position, getSelectedItemId());
    }

    @Override
    public void setSelection(int position)
    {
        boolean sameSelected = position == getSelectedItemPosition();
        super.setSelection(position);

        if (sameSelected && reselectListener != null)
            reselectListener.onItemReselected(this, getSelectedView(), position, getSelectedItemId());
    }

    public interface OnItemReselectListener
    {
        void onItemReselected(AdapterView<?> parent, View view, int position, long id);
    }
}
