/*
 * Binds a category carousel model to a card that shows its title and drawable, applies a
 * press-scale touch effect and reports taps to the registered CategoryClickListener. bind must run
 * for each reused holder; it stores the model, then fills the views, listeners and width from it.
 * The listener set with setClickListener is read only when a tap happens, so it may be set before
 * or after bind.
 */
package features.home.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnono.features.home.adapters.models.CategoryCarouselModel;
import com.dralavik.belnono.app.R;
import app.listing.BaseViewHolder;
import app.ui.animation.ScaleTouchListener;

public class CategoryCarouselViewHolder extends BaseViewHolder<CategoryCarouselModel> {

    private TextView titleView;
    private ImageView imageView;

    private CategoryClickListener clickListener;


    public CategoryCarouselViewHolder(View itemView) {
        super(itemView);

        //Initialize the view elements
        this.titleView = itemView.findViewById(R.id.view_holder_category_carousel_title);
        this.imageView = itemView.findViewById(R.id.view_holder_category_carousel_image);
    }

    /**
     * A maxWidth of -1 means keep the layout's own width; any other value, such as 320, becomes
     * the pixel width of the item's layout params.
     */
    public void bind(CategoryCarouselModel model, int maxWidth) {
        //Save the model
        super.setModel(model);

        //Initialize the values of the view elements
        this.titleView.setText(getModel().getTitle());
        this.imageView.setImageResource(getModel().getDrawableId());

        //Set the on click listener
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // clickListener is not null-checked, so setClickListener must be called before the
                // item can be tapped.
                clickListener.onCategoryClick(getModel());
            }
        });

        //Set the on touch listener
        itemView.setOnTouchListener(new ScaleTouchListener(0.95F));

        //Set the max width of the view holder
        if (maxWidth != -1) {
            // The params are changed in place without calling setLayoutParams, so the new width is
            // picked up at the item's next layout pass.
            itemView.getLayoutParams().width = maxWidth;
        }
    }


    public void setClickListener(CategoryClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface CategoryClickListener {
        void onCategoryClick(CategoryCarouselModel selectedModel);
    }
}
