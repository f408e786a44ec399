/*
 * Shows similar ads as rows. When built with extraPanel true, it adds a last panel that displays
 * extraCount with a plural label. Results come from setResults, and the extra panel is counted
 * only when a result list is set. Each ad row shows an image, the title, the formatted price, and
 * the city followed by the distance.
 */
package searchresults;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.listings.holders.OtherAdsViewHolder;
import app.listings.holders.SimilarAdViewHolder;

import com.belnono.data.objects.ListingSearchResult;
import com.misanor.volley.RequestManager;
import com.dralavik.belnono.app.R;

import formatting.ListingTextFormatter;

import java.util.List;

import compat.ColorCompat;

public class SimilarAdsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;

    private List<ListingSearchResult> results;

    /**
     * The number shown on the extra panel; it stays 0 until setExtraCount is called.
     */
    private int extraCount;

    private boolean hasExtraPanel;

    public SimilarAdsAdapter(Context context, boolean extraPanel) {
        this.context = context;
        this.hasExtraPanel = extraPanel;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(context).inflate(R.layout.listing_cell_similar_ads, parent, false);
            return new SimilarAdViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_other_ads_extra_panel, parent, false);
            return OtherAdsViewHolder.bind(view);
        }
    }

    public List<ListingSearchResult> getResults() {
        return results;
    }

    public void setResults(List<ListingSearchResult> results) {
        this.results = results;
    }

    @Override
    public int getItemCount() {
        // For example, 4 results with the panel give 5 items, where positions 0 to 3 are ads and
        // position 4 is the panel. A null list gives 0 items and no panel.
        return results != null ? results.size() + (hasExtraPanel ? 1 : 0) : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is the panel, and only when the panel is enabled.
        return position == getItemCount() - 1 && hasExtraPanel ? 2 : 1;
    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        boolean isExtra = getItemViewType(position) == 2;

        if (!isExtra) {
            ListingSearchResult result = results.get(position);
            SimilarAdViewHolder similarAdHolder = (SimilarAdViewHolder) holder;

            // The big thumbnail is preferred and the small one is the fallback.
            String imageUrl = result.getMainBigThumb() != null
                    ? result.getMainBigThumb()
                    : result.getMainThumb();

            // Without a usable URL, the image URL is reset to null and the placeholder image is
            // set.
            if (TextUtils.isEmpty(imageUrl)) {
                similarAdHolder.getImage()
                        .setImageUrl(null, null);
                similarAdHolder.getImage()
                        .setDefaultImageResId(R.drawable.ic_empty_photo_1);
            } else {
                similarAdHolder.getImage()
                        .setImageUrl(imageUrl,
                                RequestManager.getInstance(context).getImageLoader());
            }

            similarAdHolder.getTitleText()
                    .setText(result.getAdTitle());
            similarAdHolder.getPriceText()
                    .setText(ListingTextFormatter.format(result));

            // A null city name becomes empty, because string concatenation would otherwise print
            // "null". The distance is appended with no separator.
            String city = result.getCity().getName() != null
                    ? result.getCity().getName()
                    : "";

            similarAdHolder.getLocationText()
                    .setText(city + result.getFormattedDistance());
            similarAdHolder.bindStatus(result);
        } else {
            OtherAdsViewHolder otherViewHolder = (OtherAdsViewHolder) holder;

            // Panel rows exist only when hasExtraPanel is true, so this picks blue_default.
            otherViewHolder.getOtherPanel()
                    .setBackgroundColor(ColorCompat.getColor(context.getResources(), this.hasExtraPanel ? R.color.blue_default : R.color.green_teal, null));
            otherViewHolder.getCountText()
                    .setText(String.valueOf(extraCount));
            // The plural form is chosen from extraCount, which is also the number shown.
            otherViewHolder.getLabelText()
                    .setText(context.getResources().getQuantityString(R.plurals.adDetail_similar_ads_extra_panel, extraCount));
        }
    }
}
