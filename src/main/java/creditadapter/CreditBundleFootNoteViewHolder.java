/*
 * Row holder for a footnote line whose key and label text are set once in the constructor. It has
 * no bind method, so a reused instance keeps that text.
 */
package creditadapter;

import android.view.ViewGroup;
import android.widget.TextView;

import app.listing.BaseViewHolder;

import com.belnono.features.shared.ui.adapters.core.AdapterItem;
import com.dralavik.belnono.app.R;

public class CreditBundleFootNoteViewHolder extends BaseViewHolder<AdapterItem> {

    private final TextView noteKeyView = getItemView().findViewById(R.id.view_holder_bundle_foot_note_key);
    private final TextView noteLabelView = getItemView().findViewById(R.id.view_holder_bundle_foot_note_label);

    public CreditBundleFootNoteViewHolder(ViewGroup parent, String noteKey, String noteLabel) {
        super(parent, R.layout.view_holder_credit_bundle_foot_note);
        noteKeyView.setText(noteKey);
        noteLabelView.setText(noteLabel);
    }
}
