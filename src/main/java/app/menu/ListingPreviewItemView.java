/*
 * Shows a listing preview inside a menu, with a price, an image and an action button. init
 * inflates the layout into this view and caches the three child views, so init has to run before
 * bindPreview. bindPreview fills the price and image and, when given a callback, forwards button
 * clicks to it.
 */
package app.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnono.features.shared.services.glide.LightGlideModule;
import com.dralavik.belnono.app.R;

import callbacks.Callback;
import base.BaseTabLayout;

public class ListingPreviewItemView extends BaseTabLayout {
  // Data

  private TextView priceView;
  private ImageView imageView;
  private View actionButton;

  // Constructor

  public ListingPreviewItemView (Context context) {
    super(context);
  }

  // Methods

  @Override
  public void init(AttributeSet attrs) {
    // Inflates with this view as the root, so the children attach directly and findViewById can
    // locate them.
    RelativeLayout.inflate(getContext(), R.layout.view_menu_item_listing_preview, this);

    priceView = findViewById(R.id.view_menu_item_listing_preview_price);
    imageView = findViewById(R.id.view_menu_item_listing_preview_image);
    actionButton = findViewById(R.id.view_menu_item_listing_preview_button);
  }

  public void bindPreview (String price, String imageUrl, Callback<Void> callback) {
    priceView.setText(price);
    LightGlideModule.loadImageScaled(getContext(), imageView, imageUrl, 1f);

    // With a null callback no click listener is attached here.
    if(callback != null) {
      actionButton.setOnClickListener(source -> notifyCallback(callback, source));
    }
  }

  private static void notifyCallback(Callback<Void> callback, View source) {
    // The clicked view is ignored, and a null result is passed because the callback is typed Void.
    callback.onResult(null);
  }
}
