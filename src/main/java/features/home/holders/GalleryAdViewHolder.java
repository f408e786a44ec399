package features.home.holders;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.belnono.features.home.adapters.models.GalleryWidgetAdPlacementModel;
import app.listing.BaseViewHolder;
import app.ui.animation.DelayedScaleTouchListener;

/**
 * Ad placement cell of a gallery widget: a tile inviting the member to promote a listing there;
 * a tap hands the placement to the listener, which opens the member's listings.
 */
public class GalleryAdViewHolder extends BaseViewHolder<GalleryWidgetAdPlacementModel> {

    private GalleryAdViewHolderListener listener;

    public GalleryAdViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(GalleryWidgetAdPlacementModel model) {
        super.setModel(model);

        itemView.setOnTouchListener(new DelayedScaleTouchListener(.98f));
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.openTaltaNex(getModel());
                }
            }
        });
    }

    public void setListener(GalleryAdViewHolderListener listener) {
        this.listener = listener;
    }

    /**
     * Same cell size as the listing tiles beside it.
     */
    public void setImageSize(int width) {
        ViewGroup.MarginLayoutParams layoutParams = (RecyclerView.LayoutParams) this.itemView.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = width;
        this.itemView.setLayoutParams(layoutParams);
    }

    public interface GalleryAdViewHolderListener {
        void openTaltaNex(GalleryWidgetAdPlacementModel adapterItem);
    }
}
