/*
 * Binds one delete option row: its title, an icon tinted by selection state, and a click area that
 * reports the bound model. Clicks read the model at click time, so bind must have stored a model
 * before any click.
 */
package app.deleteoptions;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.features.my_pac.my_pac_listings.bottom_sheet.DeleteSubMenu.OptionModel;
import com.dralavik.belnono.app.R;

import compat.ColorCompat;
import callbacks.Callback;
import app.listing.BaseViewHolder;
import app.util2.DrawableTintUtils;

public class OptionViewHolder extends BaseViewHolder<OptionModel> {

    private final TextView titleView;

    private final ImageView iconView;

    private final View actionView;

    /**
     * Gray resolved once in the constructor; used to tint unselected icons.
     */
    private final int defaultTint;

    public OptionViewHolder(ViewGroup parent) {
        super(parent, R.layout.menu_generic_item);
        titleView = findViewById(R.id.fragment_bottom_sheet_action_layout_title);
        iconView = findViewById(R.id.fragment_bottom_sheet_action_layout_leading);
        actionView = findViewById(R.id.fragment_bottom_sheet_action_layout_action);
        defaultTint = getColor(R.color.gray_medium);
    }

    public void bind(OptionModel model) {
        setModel(model);

        // Bind model
        iconView.setImageResource(getModel().getIconId());
        // The icon resource set above is replaced by a tinted drawable in both branches below.
        titleView.setText(getModel().getTitleId());

        // If the model is selected, tint its display icon with the selected color
        if (getModel().isSelected()) {
            int color = getColor(getModel().getSelectedColorId());
            Drawable drawable = ColorCompat.getDrawable(getContext(), getModel().getDisplayIconId());
            DrawableTintUtils.setTintColor(drawable, color);
            iconView.setImageDrawable(drawable);
        } else {
            Drawable drawable = ColorCompat.getDrawable(getContext(), getModel().getIconId());
            DrawableTintUtils.setTintColor(drawable, defaultTint);
            iconView.setImageDrawable(drawable);
        }
    }

    public void setActionListener(Callback<OptionModel> onOptionClick) {
        // Called on every bind, so each call replaces the previous listener on this view.
        actionView.setOnClickListener(view -> onActionClicked(onOptionClick, view));
    }

    /**
     * When the action is clicked
     */
    private void onActionClicked(Callback<OptionModel> onOptionClick, View view) {
        // The model is read at click time, so a recycled holder reports whichever model it was
        // bound to most recently.
        onOptionClick.invoke(getModel());
    }
}
