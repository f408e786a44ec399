/*
 * Shows a filter's title and current value, with an optional icon, drawn blue when the model has a
 * value and light gray otherwise. refresh recomputes both text and colour from the stored model,
 * so subclasses can redraw after a selection without rebinding.
 */
package app.filters;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.belnono.features.filters.adapters.models.FilterSelectionModel;
import com.dralavik.belnono.app.R;

import app.listing.display.ListingIcons;
import app.util2.DrawableTintUtils;
import app.util.DeviceUtils;
import compat.ColorCompat;

public class SelectionHolder extends FilterBaseViewHolder<FilterSelectionModel> {

    protected TextView valueView;

    public SelectionHolder(View itemView) {
        super(itemView);
        valueView = itemView.findViewById(R.id.view_filter_display_selection_value);
    }

    private int selectionColor() {
        // The same colour is used for the text and the icon tint, so both switch together when a
        // value is set or cleared.
        int colorRes = getModel().hasValue() ? R.color.blue_default : R.color.gray_light;
        return ColorCompat.getColor(getContext(), colorRes);
    }

    private void onItemClick(SelectionClickListener listener, View view) {
        listener.onSelected(getAdapterPosition(), getModel());
    }

    private void updateValueView() {
        int iconRes = getModel().getValueIconId();
        // An icon id of 0 means no icon. The drawable is cleared explicitly so a reused row does
        // not keep the icon from an earlier model.
        if (iconRes != 0) {
            Drawable drawable = ColorCompat.getDrawable(getContext(), iconRes);
            Drawable scaled = ListingIcons.getInstance().getScaledDrawable(drawable);
            DrawableTintUtils.setTintColor(scaled, selectionColor());
            valueView.setCompoundDrawablesWithIntrinsicBounds(scaled, null, null, null);
            // The icon gets a 6 dp gap from the text, converted to pixels for the current screen.
            valueView.setCompoundDrawablePadding(DeviceUtils.dpToPxInt(6));
        } else {
            valueView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        valueView.setText(getModel().getDisplayableValue(getContext()));
    }

    private void updateTextColor()
    {
        valueView.setTextColor(selectionColor());
    }

    public void bind(FilterSelectionModel model) {
        super.bindTitle(model);
        // bindTitle stores the model first, which refresh needs because it reads everything
        // through getModel.
        refresh();
    }

    public void setSelectionClickListener(SelectionClickListener listener) {
        // Any tap on the row reports the holder's current adapter position together with the bound
        // model.
        itemView.setOnClickListener(v -> onItemClick(listener, v));
    }

    protected void refresh()
    {
        updateValueView();
        updateTextColor();
    }

    public interface SelectionClickListener {
        void onSelected(int index, FilterSelectionModel model);
    }
}
