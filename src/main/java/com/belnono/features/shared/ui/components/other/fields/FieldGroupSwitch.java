/*
 * Acts exactly like FieldSwitch, but inflates its own group-switch layout through getLayoutId.
 */
package com.belnono.features.shared.ui.components.other.fields;

import android.content.Context;

import com.dralavik.belnono.app.R;

public class FieldGroupSwitch extends FieldSwitch {

    public FieldGroupSwitch(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.simplify_field_group_switch;
    }
}
