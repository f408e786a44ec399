/*
 * Binds a listing widget model to a full listing card: title, price, listing image, an optional
 * favorite control, an optional promotion tag icon and a sold overlay. bind stores the model first
 * and then calls the private update helpers, each of which reads that stored model and sets one
 * view's content and visibility, so they depend on setModel having run. The favorite view also
 * needs a LifecycleOwner, passed through setLifecycleOwner. setImageSize sizes the card to the
 * image width plus a fixed extra height.
 */
package features.home.holders;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.belnono.data.objects.ListingUpsell;
import com.belnono.features.home.adapters.models.ListingWidgetListingModel;
import com.belnono.features.home.components.FavoriteWidgetView;
import com.belnono.features.shared.services.logging.main_tracker.Screens;
import com.belnono.features.shared.ui.components.other.custom_views.DefaultListingImageView;
import com.dralavik.belnono.app.R;
import app.listing.BaseViewHolder;
import app.listing.display.ListingIcons;
import app.util.DeviceUtils;
import app.util2.DrawableTintUtils;
import compat.ColorCompat;
import app.ui.animation.ScaleTouchListener;

public class ListingWidgetListingViewHolder extends BaseViewHolder<ListingWidgetListingModel> {

    //Listener
    private ListingClickListener clickListener;

    //Components
    private TextView titleView;
    private TextView priceView;
    private DefaultListingImageView imageView;
    private FavoriteWidgetView favoriteView;
    private ImageView tagImage;
    private View whiteBackground;
    private ImageView soldStateImage;


    public ListingWidgetListingViewHolder(View itemView) {
        super(itemView);

        //Initialize the view elements
        titleView = itemView.findViewById(R.id.view_holder_listing_widget_listing_title);
        priceView = itemView.findViewById(R.id.view_holder_listing_widget_listing_price);
        imageView = itemView.findViewById(R.id.view_holder_listing_widget_listing_image);
        favoriteView = itemView.findViewById(R.id.view_holder_listing_widget_listing_favorite);
        tagImage = itemView.findViewById(R.id.view_holder_listing_widget_listing_tag);
        whiteBackground = itemView.findViewById(R.id.view_holder_listing_widget_listing_white_background);
        soldStateImage = itemView.findViewById(R.id.view_holder_listing_sold_state_image);
    }


    private void updateFavorite() {
        //Update the favorite indicator
        if (getModel().showFavorite()) {
            // The widget id is lowercased and substituted into the homepage list-type template; if
            // the template were "homepage_%s", a widget id of "RECENT" would yield
            // "homepage_recent". getWidgetId must be non-null whenever showFavorite is true.
            String listType = String.format(Screens.ListType.Homepage.getValue(), getModel().getWidgetId().toLowerCase());

            favoriteView.setVisibility(View.VISIBLE);
            // The favorite widget receives the home screen path, the computed list type and the
            // listing's search result.
            favoriteView.bind(Screens.homePath(), listType, getModel().getListingSearchResult());
        } else {
            favoriteView.setVisibility(View.GONE);
        }
    }

    private void updateSoldImage() {
        Drawable soldImage = getModel().getSoldImage(itemView.getContext());
        if (getModel().isSold()) {
            soldStateImage.setVisibility(View.VISIBLE);
            soldStateImage.setImageDrawable(soldImage);
        } else {
            soldStateImage.setVisibility(View.GONE);
        }
    }

    /**
     * Only the model's first tag upsell is shown; with none, the tag view is hidden and nothing
     * else is loaded.
     */
    private void updateTag() {
        ListingUpsell tagUpsell = getModel().getFirstTagUpsell();
        if (tagUpsell == null) {
            tagImage.setVisibility(View.GONE);
            return;
        }

        ListingIcons promotionIcons = ListingIcons.getInstance();
        // The upsell type selects an icon resource from the shared ListingIcons instance, which is
        // then loaded and tinted with the white_default color before display.
        int iconResource = promotionIcons.getPromotionIcon(tagUpsell.getType());
        Drawable iconDrawable = ColorCompat.getDrawable(this.itemView.getContext(), iconResource);
        DrawableTintUtils.tintDrawableWithResource(this.itemView.getContext(), iconDrawable, R.color.white_default);

        tagImage.setImageDrawable(iconDrawable);
        tagImage.setVisibility(View.VISIBLE);
    }

    private void updateWhiteBackground() {
        if (getModel().isSold()) {
            whiteBackground.setVisibility(View.VISIBLE);
        } else {
            whiteBackground.setVisibility(View.GONE);
        }
    }


    public void bind(ListingWidgetListingModel model) {
        //Save the model
        super.setModel(model);

        //Initialize the values of the view elements
        titleView.setText(getModel().getTitle());
        priceView.setText(getModel().getPrice());
        imageView.setListing(getModel());

        //Set the on touch listener
        itemView.setOnTouchListener(new ScaleTouchListener(0.95F));

        //Set the on click listener
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener is not null-checked here, so it must be set before a tap; the
                // position passed is RecyclerView.NO_POSITION (-1) if the holder has lost its
                // adapter position.
                clickListener.onListingClick(getAdapterPosition(), getModel());
            }
        });

        // The four updates are independent of each other and each sets its view's visibility on
        // every bind, so state left from a previously bound listing on this reused view is
        // overwritten.
        updateFavorite();
        updateTag();
        updateWhiteBackground();
        updateSoldImage();
    }
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        favoriteView.setLifecycleOwner(lifecycleOwner);
    }

    public void setClickListener(ListingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Height is the width plus DeviceUtils.dpToPxInt(8): if that call returns 16, a width of 300
     * gives a 300x316 card. The cast requires RecyclerView.LayoutParams on the item view.
     */
    public void setImageSize(int width) {
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width + DeviceUtils.dpToPxInt(8);

        //Save the layout params
        this.itemView.setLayoutParams(layoutParams);
    }


    public interface ListingClickListener {
        void onListingClick(int pos, ListingWidgetListingModel selectedModel);
    }
}
