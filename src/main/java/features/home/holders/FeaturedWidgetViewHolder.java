/*
 * Binds a featured item to a card with a network-loaded image, a title and a subtitle, and
 * forwards taps to the FeaturedClickListener. The view references are final and looked up once in
 * the constructor, while bind stores the model and refills every view from it each time the holder
 * is reused. Unlike the listing holders, it uses a delayed scale touch listener with a smaller
 * factor (0.98).
 */
package features.home.holders;

import android.view.View;
import android.widget.TextView;

import com.belnono.features.home.adapters.models.FeaturedWidgetFeaturedModel;
import com.belnono.features.shared.ui.components.other.custom_views.DefaultNetworkImageView;
import com.dralavik.belnono.app.R;
import app.listing.BaseViewHolder;
import app.ui.animation.DelayedScaleTouchListener;

public class FeaturedWidgetViewHolder extends BaseViewHolder<FeaturedWidgetFeaturedModel> {

    //Listener
    private FeaturedClickListener clickListener;

    //Components
    private final DefaultNetworkImageView imageView;
    private final TextView titleView;
    private final TextView subtitleView;


    public FeaturedWidgetViewHolder(View itemView) {
        super(itemView);

        //Initialize the view elements
        this.imageView = itemView.findViewById(R.id.view_holder_featured_widget_featured_image);
        this.titleView = itemView.findViewById(R.id.view_holder_featured_widget_featured_title);
        this.subtitleView = itemView.findViewById(R.id.view_holder_featured_widget_featured_subtitle);
    }

    public void bind(FeaturedWidgetFeaturedModel model) {
        //Save the model
        super.setModel(model);

        //Initialize the values of the view elements
        this.imageView.loadImage(getModel().getImageUrl(), 1.0f);
        this.titleView.setText(getModel().getTitle());
        this.subtitleView.setText(getModel().getSubtitle());


        itemView.setOnTouchListener(new DelayedScaleTouchListener(.98f));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No null check here: a listener must be set with setClickListener before the card
                // is tapped.
                clickListener.onFeaturedClick(getModel());
            }
        });
    }


    public void setClickListener(FeaturedClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface FeaturedClickListener {
        void onFeaturedClick(FeaturedWidgetFeaturedModel model);
    }
}
