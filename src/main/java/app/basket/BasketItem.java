/*
 * Wraps one upsell widget and one of its options as a basket list item. Identifiers, title, price
 * and sub-info are read from the two models on each call, not stored.
 */
package app.basket;

import android.text.TextUtils;

import com.belnono.data.objects.UpsellSubInfo;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.adapters.UpsellOptionChoiceModel;
import com.belnono.features.advertise.advertise_default.steps.advertise_upsell.adapters.UpsellOptionWidgetModel;
import com.belnono.features.shared.core.formatter.PriceFormatter;
import com.belnono.features.shared.ui.adapters.core.AdapterItem;

public class BasketItem implements AdapterItem {

    private UpsellOptionChoiceModel choice;
    private UpsellOptionWidgetModel widget;

    public BasketItem(UpsellOptionWidgetModel widget, UpsellOptionChoiceModel choice) {
        this.choice = choice;
        this.widget = widget;
    }

    public String getWidgetId() {
        return widget.getCode();
    }

    public String getChoiceId() {
        return choice.getKey();
    }

    /**
     * Builds "label / price" from the choice's duration label and its sub-info price, run through
     * PriceFormatter.
     */
    public String getPriceText() {
        String price = PriceFormatter.formatPrice(choice.getSubInfo().getPrice());
        return String.format("%s / %s", choice.getDurationLabel(), price);
    }

    /**
     * Uses the choice's own sub-info title and falls back to the widget title when that is null or
     * empty.
     */
    public String getTitle() {
        return TextUtils.isEmpty(choice.getSubInfo().getTitle()) ? widget.getTitle() : choice.getSubInfo().getTitle();
    }

    public UpsellSubInfo getSubInfo() {
        return choice.getSubInfo();
    }
}
