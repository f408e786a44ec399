/*
 * Shows an upsell option frame with its sales pitch, short description and image. A more-info
 * control appears only when the option has a description. The image is loaded with Glide into the
 * same ImageView, with a copy of the bitmap currently shown used as placeholder and handed to a
 * listener that recycles it. Taps on more info pass the bound model to a callback.
 */
package app.basket;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.listing.BaseViewHolder;

import com.bumptech.glide.Glide;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.adapters.UpsellOptionFrameModel;
import com.dralavik.belnono.app.R;

import app.glide.NullPoolListener;

import callbacks.Callback;

public class UpsellOptionFrameViewHolder extends BaseViewHolder<UpsellOptionFrameModel> {

    private final TextView titleView;
    private final TextView subtitleView;
    private final ImageView imageView;
    private final View moreInfoView;

    public UpsellOptionFrameViewHolder(ViewGroup parent) {
        super(parent);

        this.titleView = findViewById(R.id.view_holder_upsell_option_frame_title);
        this.subtitleView = findViewById(R.id.view_holder_upsell_option_frame_subtitle);
        this.imageView = findViewById(R.id.view_holder_upsell_option_frame_image);
        this.moreInfoView = findViewById(R.id.view_holder_upsell_option_frame_more_info);
    }

    //region UTILS


    private BitmapDrawable copyBitmapDrawable(ImageView imageView) {
        // Only bitmap-backed drawables are copied. Any other drawable, or no drawable at all,
        // yields null.
        if (imageView.getDrawable() instanceof BitmapDrawable) {
            BitmapDrawable oldDrawable = (BitmapDrawable) imageView.getDrawable();
            // Bitmap.copy creates a separate mutable bitmap, so recycling the placeholder later
            // leaves the bitmap still held by the old drawable untouched.
            Bitmap bitmap = oldDrawable.getBitmap().copy(oldDrawable.getBitmap().getConfig(), true);
            return new BitmapDrawable(getContext().getResources(), bitmap);
        }
        return null;
    }

    /**
     * Tolerates null, since the placeholder is null whenever the view held no bitmap drawable. The
     * Void argument is ignored.
     */
    private static void recycleDrawable(BitmapDrawable drawable, @SuppressWarnings("unused") Void ignored) {
        if (drawable != null)
            drawable.getBitmap().recycle();
    }

    private void onMoreInfoClick(Callback<UpsellOptionFrameModel> listener, View view) {
        // Reads the model at tap time, so a recycled holder reports the model from its latest
        // bind.
        listener.accept(getModel());
    }

    //endregion

    //region PUBLIC API

    public void bind(UpsellOptionFrameModel model) {
        super.setModel(model);

        titleView.setText(model.getSalesPitch());
        subtitleView.setText(model.getShortDescription());

        // A copy of the current image serves as placeholder and is recycled once the load finishes
        BitmapDrawable placeholder = copyBitmapDrawable(imageView);
        Glide.with(getContext())
                .load(model.getImage())
                .sizeMultiplier(1.0f)
                .placeholder(placeholder)
                .addListener(new NullPoolListener(ignored -> recycleDrawable(placeholder, ignored)))
                .into(imageView);

        // GONE rather than INVISIBLE, so the control takes no space when the description is null
        // or empty.
        if (TextUtils.isEmpty(getModel().getDescription())) {
            moreInfoView.setVisibility(View.GONE);
        } else {
            moreInfoView.setVisibility(View.VISIBLE);
        }
    }

    public void setOnMoreInfoClickListener(Callback<UpsellOptionFrameModel> listener) {
        moreInfoView.setOnClickListener(view -> onMoreInfoClick(listener, view));
    }

    //endregion

}
