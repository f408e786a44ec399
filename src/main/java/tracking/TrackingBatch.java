/*
 * Holds a titled group of ListingTrackingData with an integer type, passed on to tracking as one
 * unit. The data is set in the constructors and only read afterwards. The list constructor keeps
 * the caller's list, while the single-item constructor wraps its item in a new list.
 */
package tracking;

import java.util.ArrayList;
import java.util.List;

public class TrackingBatch {

    // region Attributes

    private final List<ListingTrackingData> items;
    private final int type;
    private final String title;
    private final String subtitle;

    // endregion

    // region Constructors

    public TrackingBatch(List<ListingTrackingData> items, String title, String subtitle, int type) {
        // The caller's list is stored as is, so later changes to it also change the batch.
        this.items = items;
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
    }

    public TrackingBatch(ListingTrackingData item, String title, String subtitle, int type) {
        // A new one-element list, so getItems returns a list that this batch alone holds.
        this.items = new ArrayList<>();
        this.items.add(item);
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
    }

    // endregion

    // region Methods

    public String getSubtitle() {
        return subtitle;
    }

    public List<ListingTrackingData> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    // endregion

}
