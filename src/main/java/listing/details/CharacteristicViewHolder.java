/*
 * Shows one characteristic as a title and value pair, then places the value under or beside the
 * title depending on whether the two views overlap.
 */
package listing.details;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralavik.belnono.app.R;

import app.listing.BaseViewHolder;
import app.util.DeviceUtils;
import app.util2.ViewUtils;

public class CharacteristicViewHolder extends BaseViewHolder<CharacteristicItem> {

    private TextView titleView;
    private TextView valueView;

    public CharacteristicViewHolder(ViewGroup root) {
        super(root, R.layout.view_holder_characteristic);
        titleView = getItemView().findViewById(R.id.view_holder_characteristic_title);
        valueView = getItemView().findViewById(R.id.view_holder_characteristic_value);
    }

    /** Adjust padding based on whether the two views have common line. */
    private void applyValuePadding(){
        int paddingLeft = DeviceUtils.dpToPxInt(16);
        int paddingLeftInline = DeviceUtils.dpToPxInt(8);
        int paddingVertical = DeviceUtils.dpToPxInt(8);
        // Overlapping views mean the value cannot share the title's line, so it drops below with
        // 22dp top padding and start alignment; otherwise it stays inline, end-aligned, with 8dp
        // left padding.
        if(ViewUtils.intersects(titleView, valueView)){
            valueView.setPadding(paddingLeft, DeviceUtils.dpToPxInt(22), paddingLeft, paddingVertical);
            valueView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        }else{
            valueView.setPadding(paddingLeftInline, paddingVertical, paddingLeft, paddingVertical);
            valueView.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
        }
    }

    public void bindItem(CharacteristicItem item) {
        super.setModel(item);
        titleView.setText(item.getTitle());
        valueView.setText(item.getValue());

        // Posted rather than run now, so the overlap check reads bounds after the new text has had
        // its layout pass.
        valueView.post(this::applyValuePadding);
    }
}
