/*
 * Shows one Picture in the grid. bind loads its URL through Glide, center-cropped at half size,
 * and skips the load when the URL matches the previous bind before applying the rotation and
 * selected state. The adapter calls updateAlpha with the header limit to dim pictures beyond it.
 * setOnPictureClickListener reports the holder's adapter position to the listener at tap time.
 */
package com.belnono.features.advertise.advertise_default.steps.advertise_picture;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.belnono.data.objects.Picture;
import com.dralavik.belnono.app.R;

import app.listing.BaseViewHolder;

public class PictureViewHolder extends BaseViewHolder<Picture> {

    public interface OnPictureClickListener{
        void onItemClick(int position);
    }

    private final ImageView imageView;
    /**
     * URL from the previous bind; it is null before the first bind, so the first comparison always
     * counts as a change.
     */
    private String lastUrl;

    public PictureViewHolder(ViewGroup parent) {
        super(parent, R.layout.advertise_picture_grid_list_item_view_holder);
        imageView = getItemView().findViewById(R.id.advertise_picture_grid_list_item_image);
    }

    /**
     * Updates lastUrl as a side effect, so a second call for the same model returns false.
     */
    private boolean hasUrlChanged(){
        boolean result = !getModel().getUrl().equals(lastUrl);
        lastUrl = getModel().getUrl();
        return result;
    }

    private void dispatchClick(OnPictureClickListener listener,  View view){
        if(listener != null){
            // The position is read at click time, so it reflects moves since the bind;
            // RecyclerView gives -1 while the item is being removed.
            listener.onItemClick(getAdapterPosition());
        }
    }

    public void bind(Picture picture){
        super.setModel(picture);
        // Only reload the image when the URL differs from the last one shown
        if(hasUrlChanged()){
            Glide.with(getContext())
                    .load(getModel().getUrl())
                    .centerCrop()
                    .sizeMultiplier(0.5f)
                    .into(imageView);
        }
        imageView.setRotation(getModel().getRotationAngle());
        itemView.setSelected(getModel().isSelected());
    }

    // Dims pictures whose position lies beyond the given limit
    public void updateAlpha(int limit){
        // The header holds position 0, so with limit 3 positions 1 to 3 stay opaque and 4 onward
        // drop to half alpha; a position of -1 stays opaque.
        if(getAdapterPosition() > limit){
            imageView.setAlpha(0.5f);
        }else{
            imageView.setAlpha(1.0f);
        }
    }

    public void setOnPictureClickListener(OnPictureClickListener listener){
        // Each call replaces the row's previous click listener, and the lambda captures the
        // listener passed in.
        itemView.setOnClickListener(v -> dispatchClick(listener, v));
    }
}
