/*
 * Binds a BundleHeaderModel to the bundle header row. The warning block shows the model's text, or
 * is hidden when that text is null or empty.
 */
package creditadapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.listing.BaseViewHolder;

import com.dralavik.belnono.app.R;

public class BundleHeaderViewHolder extends BaseViewHolder<BundleHeaderModel> {

    /**
     * Field initializers run right after super(...) returns, so getItemView() already gives the
     * view set up by the base constructor.
     */
    private final TextView warningLabel = getItemView().findViewById(R.id.view_holder_credit_bundle_header_warning_label);
    private final View warningView = getItemView().findViewById(R.id.view_holder_credit_bundle_header_warning);

    public BundleHeaderViewHolder(ViewGroup parent) {
        super(parent, R.layout.view_holder_credit_bundle_header);
    }

    public void bindItem(BundleHeaderModel model) {
        super.setModel(model);
        // TextUtils.isEmpty treats null and "" alike, and GONE frees the block's space; both
        // branches set visibility so a recycled row never keeps an old state.
        if (TextUtils.isEmpty(model.getText())) {
            warningView.setVisibility(View.GONE);
        } else {
            warningView.setVisibility(View.VISIBLE);
            warningLabel.setText(model.getText());
        }
    }
}
