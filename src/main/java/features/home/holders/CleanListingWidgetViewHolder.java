/*
 * Binds a listing model to an image-only listing tile. bind stores the model, refreshes the
 * image's ratio before handing it the listing, installs a press-scale touch effect and a
 * null-guarded tap handler, then updates the sold overlay. Sold state drives two views together: a
 * white background and a sold badge are both shown only when the model reports it is sold.
 * setImageSize lets the adapter force the tile into a square of a given pixel size.
 */
package features.home.holders;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.home.adapters.models.ListingWidgetListingModel;
import com.belnono.features.shared.ui.components.other.custom_views.DefaultListingImageView;
import com.dralavik.belnono.app.R;
import app.listing.BaseViewHolder;
import app.ui.animation.ScaleTouchListener;

public class CleanListingWidgetViewHolder extends BaseViewHolder<ListingWidgetListingModel> {

    //Listener
    private ListingWidgetListingViewHolder.ListingClickListener clickListener;

    //Components
    private DefaultListingImageView imageView;
    private View whiteBackground;
    private ImageView soldStateImage;


    public CleanListingWidgetViewHolder(View itemView) {
        super(itemView);

        //Initialize the view elements
        imageView = itemView.findViewById(R.id.view_holder_listing_widget_listing_clean_image);
        whiteBackground = itemView.findViewById(R.id.view_holder_listing_widget_listing_clean_white_background);
        soldStateImage = itemView.findViewById(R.id.view_holder_listing_clean_sold_state_image);
    }


    /**
     * The sold drawable is fetched from the model on every call, even when the listing is not sold
     * and the badge is hidden.
     */
    private void updateSoldImage() {
        Drawable soldImage = getModel().getSoldImage(itemView.getContext());
        if (getModel().isSold()) {
            soldStateImage.setVisibility(View.VISIBLE);
            soldStateImage.setImageDrawable(soldImage);
        } else {
            soldStateImage.setVisibility(View.GONE);
        }
    }

    private void updateWhiteBackground() {
        if (getModel().isSold()) {
            whiteBackground.setVisibility(View.VISIBLE);
        } else {
            whiteBackground.setVisibility(View.GONE);
        }
    }


    /**
     * refreshRatio runs before setListing so the image works with a fresh ratio when the new
     * listing is applied to this reused view.
     */
    public void bind(ListingWidgetListingModel model) {
        //Save the model
        super.setModel(model);

        //Initialize the values of the view elements
        imageView.refreshRatio();
        imageView.setListing(getModel());


        //Set the on touch listener
        itemView.setOnTouchListener(new ScaleTouchListener(0.95F));

        //Set the on click listener
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before setClickListener are ignored. getAdapterPosition can be
                // RecyclerView.NO_POSITION (-1) if the holder is no longer bound to an adapter
                // position.
                if (clickListener != null) {
                    clickListener.onListingClick(getAdapterPosition(), getModel());
                }
            }
        });

        // Both sold updates read the model just stored, so they must run after setModel.
        updateWhiteBackground();
        updateSoldImage();
    }


    public void setClickListener(ListingWidgetListingViewHolder.ListingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Makes the tile square: a width of 300 sets both width and height to 300 pixels. The cast
     * requires the item to already carry RecyclerView.LayoutParams, i.e. it was inflated with a
     * RecyclerView parent.
     */
    public void setImageSize(int width) {
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;

        //Save the layout params
        this.itemView.setLayoutParams(layoutParams);
    }
}
