/*
 * Inflates the bottom sheet title layout and shows a TitleItem's title text in it; the menu
 * fragment uses it for the sheet header and for any title rows.
 */
package app.sheet;

import android.view.ViewGroup;
import android.widget.TextView;

import com.dralavik.belnono.app.R;

import app.listing.BaseViewHolder;

public class BottomSheetTitleViewHolder extends BaseViewHolder<TitleItem> {
    private final TextView titleView;

    /**
     * Creates a new title view holder.
     */
    public BottomSheetTitleViewHolder(ViewGroup parent) {
        super(parent, R.layout.fragment_bottom_sheet_title_layout);

        titleView = getItemView().findViewById(R.id.bottom_sheet_title);
    }

    public void bind(TitleItem model) {
        super.setModel(model);

        titleView.setText(model.getTitle());
    }
}
