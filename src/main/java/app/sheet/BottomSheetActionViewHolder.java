/*
 * Binds a BottomSheetActionModel into a menu row with a tinted leading icon, a title and an
 * optional radio button. It also exposes the row's action view for click handling. The hosting
 * menu creates the holder, calls bind, and then sets the action click listener when the item has
 * an id.
 */
package app.sheet;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.features.shared.ui.components.core.radio_button.RadioButton;
import com.belnono.features.shared.ui.other.menus.bottom_sheet.BottomSheetActionModel;
import com.dralavik.belnono.app.R;

import compat.ColorCompat;
import app.listing.BaseViewHolder;
import app.util2.DrawableTintUtils;

public class BottomSheetActionViewHolder extends BaseViewHolder<BottomSheetActionModel> {
    private final ImageView leadingIcon;
    private final TextView titleView;
    private final RadioButton trailingCheck;
    private final View actionView;

    /**
     * Creates a new action holder.
     */
    public BottomSheetActionViewHolder(ViewGroup parent) {
        super(parent, R.layout.menu_generic_item);

        leadingIcon = getItemView().findViewById(R.id.fragment_bottom_sheet_action_layout_leading);
        titleView = getItemView().findViewById(R.id.fragment_bottom_sheet_action_layout_title);
        trailingCheck = getItemView().findViewById(R.id.fragment_bottom_sheet_action_layout_trailing);
        actionView = getItemView().findViewById(R.id.fragment_bottom_sheet_action_layout_action);
    }

    public void bind(BottomSheetActionModel model) {
        super.setModel(model);

        Drawable drawable = ColorCompat.getDrawable(getContext(), model.getIconId());
        // A null icon color falls back to gray_medium; the chosen color tints the drawable before
        // it is shown.
        int colorId = model.getIconColorId() == null ? R.color.gray_medium : model.getIconColorId().intValue();

        DrawableTintUtils.tintDrawableWithResource(getContext(), drawable, colorId);

        leadingIcon.setImageDrawable(drawable);
        // When a size is given, the same value is used for width and height, so the icon is
        // square; otherwise the layout's size stays.
        if (model.getIconSize() != null) {
            leadingIcon.getLayoutParams().width = model.getIconSize();
            leadingIcon.getLayoutParams().height = model.getIconSize();
        }

        // The radio button is made visible and set only here; for models without one, its
        // visibility is left as the layout defines it.
        if (model.hasRadioButton()) {
            trailingCheck.setVisibility(View.VISIBLE);
            trailingCheck.setChecked(model.isSelected());
            trailingCheck.reset();
        }

        titleView.setText(model.getTitle());
    }

    public void setActionClickListener(View.OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }
}
