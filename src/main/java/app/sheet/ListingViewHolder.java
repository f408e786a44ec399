/*
 * Shows a ListingItem as a bottom sheet row with a scaled remote image, a title, a subtitle and an
 * optional check mark, and exposes an action view for clicks. One constructor uses the base
 * holder's default layout and the other takes a layout id. Both look up the same view ids, so a
 * layout may lack some of them.
 */
package app.sheet;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.features.shared.services.glide.LightGlideModule;
import com.belnono.features.shared.ui.components.core.radio_button.RadioButton;
import com.dralavik.belnono.app.R;

import app.listing.BaseViewHolder;

public class ListingViewHolder extends BaseViewHolder<ListingItem> {
    private final ImageView imageView;
    private final TextView titleView;
    private final TextView subtitleView;
    private final RadioButton checkView;
    private final View actionView;

    /**
     * Creates a new listing view holder.
     */
    public ListingViewHolder(ViewGroup parent) {
        // Leaves the layout choice to the base holder; the menu fragment always uses the
        // constructor that takes a layout id.
        super(parent);

        imageView = getItemView().findViewById(R.id.fragment_bottom_sheet_listing_layout_image);
        titleView = getItemView().findViewById(R.id.fragment_bottom_sheet_listing_layout_title);
        subtitleView = getItemView().findViewById(R.id.fragment_bottom_sheet_listing_layout_subtitle);
        // These two views are found by the action row's ids, so either may be null when the layout
        // lacks them.
        checkView = getItemView().findViewById(R.id.fragment_bottom_sheet_action_layout_trailing);
        actionView = getItemView().findViewById(R.id.fragment_bottom_sheet_action_layout_action);
    }

    /**
     * Creates a new listing view holder with the given layout.
     */
    public ListingViewHolder(ViewGroup parent, int layoutId) {
        super(parent, layoutId);

        imageView = getItemView().findViewById(R.id.fragment_bottom_sheet_listing_layout_image);
        titleView = getItemView().findViewById(R.id.fragment_bottom_sheet_listing_layout_title);
        subtitleView = getItemView().findViewById(R.id.fragment_bottom_sheet_listing_layout_subtitle);
        checkView = getItemView().findViewById(R.id.fragment_bottom_sheet_action_layout_trailing);
        actionView = getItemView().findViewById(R.id.fragment_bottom_sheet_action_layout_action);
    }

    public void bind(ListingItem model) {
        super.setModel(model);

        titleView.setText(model.getTitle());
        subtitleView.setText(model.getSubtitle());

        LightGlideModule.loadImageScaled(getContext(), imageView, model.getImageUrl(), 0.75F);

        // The check mark is optional, hence the null check; its checked state comes from
        // isCheckable and is set before reset.
        if (checkView != null) {
          checkView.setChecked(model.isCheckable());
          checkView.reset();
        }
    }

    /**
     * Requires an action view in the inflated layout; the menu calls this only for items with an
     * id.
     */
    public void setActionClickListener(View.OnClickListener listener) {
        actionView.setOnClickListener(listener);
    }
}
