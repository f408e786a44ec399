/*
 * Holds a generic list row's radio button, image, title, description and bottom separator. Each
 * one is looked up once in the constructor, so binding code reaches it through a getter instead of
 * searching the view again on every bind.
 */
package app.listing;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.misanor.components.ui.CustomFontTextView;
import com.belnono.features.shared.ui.components.core.radio_button.RadioButton;
import com.dralavik.belnono.app.R;

@Deprecated
public class GenericRowViewHolder extends RecyclerView.ViewHolder {

    private RadioButton radioButton;
    private ImageView image;
    private CustomFontTextView title;
    private TextView description;
    private View separator;

    /**
     * The view must contain all five ids; a missing one leaves its field null, and updateSeparator
     * would then throw.
     */
    public GenericRowViewHolder(View view) {
        super(view);
        radioButton = view.findViewById(R.id.list_item_generic_radio_button);
        image = view.findViewById(R.id.list_item_generic_row_image);
        title = view.findViewById(R.id.list_item_generic_row_text_view);
        description = view.findViewById(R.id.list_item_generic_row_description_view);
        separator = view.findViewById(R.id.list_item_generic_row_bottom_separator);
    }

    public TextView getDescriptionView() {
        return description;
    }

    public ImageView getImageView() {
        return image;
    }

    public RadioButton getRadioButton() {
        return radioButton;
    }

    public CustomFontTextView getTitleView() {
        return title;
    }

    /**
     * The separator shows only under the last row: with itemCount 5, position 4 gives VISIBLE and
     * positions 0 to 3 give GONE; with itemCount 0 no position matches.
     */
    public void updateSeparator(int position, int itemCount) {
        separator.setVisibility(position == itemCount - 1 ? View.VISIBLE : View.GONE);
    }
}
