/*
 * A cart row that shows a title and a formatted price. Each bind method sets the row's style:
 * bindPlain hides the image and subtitle and uses blue; bindWithSubtitle shows the image and an
 * optional subtitle; bindBold uses a bold title font and black price. Views are looked up once in
 * the constructor, so any bind can be called on a new instance right away.
 */
package com.belnono.features.advertise.shared.components;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnono.features.shared.core.formatter.PriceFormatter;
import com.dralavik.belnono.app.R;

import app.support.FontApplier;

public class CartItemView extends LinearLayout {

    private ImageView image;
    private TextView titleView;
    private TextView priceView;
    private TextView subtitleView;
    private ImageView deleteUpsellImage;

    public CartItemView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Inflates cart_item into this layout and caches its child views; every bind method depends on
     * these fields being set.
     */
    private void initViews() {
        inflate(getContext(), R.layout.cart_item, this);
        image = findViewById(R.id.image_cart_item);
        titleView = findViewById(R.id.text_cart_item_title);
        priceView = findViewById(R.id.text_cart_item_price);
        subtitleView = findViewById(R.id.text_cart_item_subtitle);
        deleteUpsellImage = findViewById(R.id.image_delete_upsell);
    }

    public void bindPlain(String title, double price) {
        image.setVisibility(GONE);
        titleView.setText(title);

        priceView.setText(PriceFormatter.formatPriceWithDecimals(price));
        priceView.setTextColor(getResources().getColor(R.color.blue_default));
        subtitleView.setVisibility(GONE);
    }

    public void bindWithSubtitle(String title, double price, String subtitle) {
        image.setVisibility(VISIBLE);
        titleView.setText(title);

        // The absolute value is shown, so a price of -5.0 displays the same as 5.0.
        priceView.setText(PriceFormatter.formatPriceWithDecimals(Math.abs(price)));
        priceView.setTextColor(getResources().getColor(R.color.blue_default));

        // A null or empty subtitle hides the line instead of showing a blank row.
        if (TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(GONE);
        } else {
            subtitleView.setVisibility(VISIBLE);
            subtitleView.setText(subtitle);
        }
    }

    public void bindBold(String title, double price) {
        image.setVisibility(GONE);
        titleView.setText(title);
        // The bold font stays on the title view after this call; the other bind methods do not set
        // the font.
        FontApplier.applyFont(titleView, getContext().getResources().getString(R.string.font_roboto_bold), getContext());

        priceView.setText(PriceFormatter.formatPriceWithDecimals(price));
        priceView.setTextColor(getResources().getColor(android.R.color.black));
        subtitleView.setVisibility(GONE);
    }

    /**
     * The delete icon is exposed so the caller can attach its own click handling.
     */
    public ImageView getImageDeleteUpsell() {
        return deleteUpsellImage;
    }
}
