/*
 * Holds an image view and a title view for a list item, exposing both so an adapter can fill them
 * directly. create looks the two views up by id in the inflated suggested-category layout, while
 * the constructor takes views already found by the caller. findViewById returns null for an id
 * missing from the layout, so the getters can return null in that case.
 */
package ui.listitems;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralavik.belnono.app.R;

public class ImageTitleViewHolder extends RecyclerView.ViewHolder {

    private ImageView imageView;
    private TextView titleView;

    public ImageTitleViewHolder(View itemView, ImageView imageView, TextView titleView) {
        super(itemView);
        this.imageView = imageView;
        this.titleView = titleView;
    }


    public static ImageTitleViewHolder create(View itemView) {
        ImageView imageView = itemView.findViewById(R.id.suggested_category_view_holder_image);
        TextView titleView = itemView.findViewById(R.id.suggested_category_view_holder_description);
        return new ImageTitleViewHolder(itemView, imageView, titleView);
    }


    public ImageView getImageView() {
        return this.imageView;
    }

    public TextView getTitleView() {
        return this.titleView;
    }
}
