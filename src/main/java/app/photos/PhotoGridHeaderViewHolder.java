/*
 * Header row for a photo grid. It shows the photo count either as a count / limit pair or as a
 * pluralized photo count, and it forwards taps on its header button to a callback.
 */
package app.photos;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnono.data.objects.MobileApiSystemConfigs;
import com.dralavik.belnono.app.R;

import callbacks.Callback;
import app.listing.BaseViewHolder;
import app.listing.display.ListingText;

public class PhotoGridHeaderViewHolder extends BaseViewHolder<PhotoCountItem>
{
    //<editor-fold desc="Private Fields">

    private final TextView headerText;

    private final View headerButton;

    //</editor-fold>

    //<editor-fold desc="Constructors">

    public PhotoGridHeaderViewHolder(ViewGroup parent)
    {
        super(parent, R.layout.advertise_picture_grid_list_header_view_holder);

        headerText = getItemView().findViewById(R.id.advertise_picture_grid_list_header_text);

        headerButton = getItemView().findViewById(R.id.advertise_picture_grid_list_header_button);
    }

    //</editor-fold>

    //<editor-fold desc="Public Methods">

    public void bind(PhotoCountItem model)
    {
        super.setModel(model);

        // Clears any selected state that the recycled item view may still carry from an earlier
        // bind.
        itemView.setSelected(false);

        // The plural text is only used while the limit and the count are both within the soft limit
        boolean displayLimit = !(getModel().getLimit() >= MobileApiSystemConfigs.getSoftLimitForMaxPhotos() &&
                getModel().getCount() <= MobileApiSystemConfigs.getSoftLimitForMaxPhotos());

        String headerTextValue;

        // Example with a soft limit of 20: limit 30 and count 5 show the plural text, limit 10 and
        // count 5 show 5 / 10, and limit 30 and count 25 show 25 / 30.
        if (displayLimit)
        {
            headerTextValue = String.format("%s / %s", getModel().getCount(), getModel().getLimit());
        }
        else
        {
            headerTextValue =
                    ListingText.getInstance().getQuantityString(R.plurals.photo, getModel().getCount(), getModel().getCount());
        }

        headerText.setText(headerTextValue);
    }

    public void setButtonListener(final Callback<Void> listener)
    {
        // Replaces any earlier listener on each call; a null listener makes taps do nothing.
        headerButton.setOnClickListener(v -> notifyClick(listener, v));
    }

    //</editor-fold>

    //<editor-fold desc="Private Methods">

    private static void notifyClick(Callback<Void> listener, View view)
    {
        if (listener != null)
        {
            // Callback<Void> carries no value, so null is passed.
            listener.call(null);
        }
    }

    //</editor-fold>
}
