/*
 * Inflates the basket row layout and shows an item's title and price text. Taps on the row's
 * button and remove views are reported to callbacks as the holder's current adapter position.
 */
package app.basket;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.listing.BaseViewHolder;

import com.dralavik.belnono.app.R;

import callbacks.Callback;

public class BasketItemViewHolder extends BaseViewHolder<BasketItem> {

    private final TextView titleView;
    private final TextView priceView;
    private final View removeView;
    private final View buttonView;

    public BasketItemViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_basket_item);

        this.titleView = findViewById(R.id.view_holder_basket_item_title);
        this.priceView = findViewById(R.id.view_holder_basket_item_price);
        this.removeView = findViewById(R.id.view_holder_basket_item_remove);
        this.buttonView = findViewById(R.id.view_holder_basket_item_button);
    }

    public void bind(BasketItem model) {
        super.setModel(model);
        titleView.setText(model.getTitle());
        priceView.setText(model.getPriceText());
    }

    private void onButtonClick(Callback<Integer> listener, View view) {
        // getAdapterPosition() is read when the tap happens, so a row that moved after binding
        // reports its new position. It can be RecyclerView.NO_POSITION (-1) while the row is being
        // removed.
        listener.accept(getAdapterPosition());
    }

    private void onRemoveClick(Callback<Integer> listener, View view) {
        listener.accept(getAdapterPosition());
    }

    /**
     * Each call replaces the view's previous click listener, so repeated binds don't stack
     * handlers.
     */
    public void setOnButtonClickListener(Callback<Integer> listener) {
        buttonView.setOnClickListener(view -> onButtonClick(listener, view));
    }

    public void setOnRemoveClickListener(Callback<Integer> listener) {
        removeView.setOnClickListener(view -> onRemoveClick(listener, view));
    }
}
