package advertise.credit;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.belnono.features.advertise.advertise_default.steps.advertise_credit.adapter.PackageBundleModel;
import com.dralavik.belnono.app.R;

import compat.ColorCompat;

public class PackageBundleStyler {
    /**
     * Returns true if the bundle is popular or has a discount message.
     */
    public static boolean isHighlighted(PackageBundleModel model) { return model.isPopular() || model.hasDiscountMessage(); }

    /**
     * Applies popular/discount styling to the provided views.
     */
    public static void applyStyle(PackageBundleModel model, View rootView, View labelPopular, TextView labelDiscount)
    {
        // Style label depending on type
        Context context = rootView.getContext();

        // Popular takes precedence: a popular bundle with a discount message still hides the
        // discount label.
        if (model.isPopular()) {
            // Popular
            rootView.setBackgroundColor(ColorCompat.getColor(context, R.color.yellow_default));
            labelPopular.setVisibility(View.VISIBLE);

            // Hide discount
            labelDiscount.setVisibility(View.GONE);
        }
        else {
            // Promo
            rootView.setBackgroundColor(ColorCompat.getColor(context, R.color.red_default));

            // Both labels are set on every call because recycled views may carry the other
            // branch's visibility.
            labelPopular.setVisibility(View.GONE);

            // Set discount
            labelDiscount.setVisibility(View.VISIBLE);
            // Assumes the short discount message is present whenever the bundle is not popular.
            labelDiscount.setText(model.getDiscountMessageShort());
        }
    }
}
