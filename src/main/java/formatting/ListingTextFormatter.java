package formatting;

import android.text.TextUtils;

import com.belnono.data.objects.ConversationListingSummary;
import com.belnono.data.objects.ListingCreationUpdateInfo;
import com.belnono.data.objects.ListingDetail;
import com.belnono.data.objects.ListingSearchResult;
import com.belnono.data.objects.ListingSummary;
import com.belnono.data.responses.GetListingResponse;
import com.belnono.features.shared.core.formatter.PriceFormatter;

/**
 * The price line of a listing as the lists and toolbars show it: the formatted price when the
 * listing has one, else its price note (such as "Free" or "Swap"), else nothing.
 */
public final class ListingTextFormatter {

    private ListingTextFormatter() {
    }

    static String priceText(Double price, String priceNote) {
        if (price != null && price > 0) {
            return PriceFormatter.formatPrice(price);
        }
        return TextUtils.isEmpty(priceNote) ? "" : priceNote;
    }

    /** The headline of a conversation's listing. */
    public static String format(ConversationListingSummary listing) {
        if (listing == null) {
            return "";
        }
        return priceText(listing.getUnformattedPrice(), listing.getPriceNote());
    }

    /** The price of a listing's detail; a listing whose price is not set shows its note. */
    public static String detailPriceText(ListingDetail listing) {
        if (listing == null) {
            return "";
        }
        return priceText(listing.isPriceNotSet() ? null : listing.getPrice(), listing.getPriceNote());
    }

    /** The price line of a search result, a home widget tile or a similar ad. */
    public static String formatPrice(ListingSearchResult listing) {
        if (listing == null) {
            return "";
        }
        return priceText(listing.isPriceNotSet() ? null : listing.getAdPrice(), listing.getPriceNote());
    }

    /** The same line under the name the similar-ads list calls. */
    public static String format(ListingSearchResult listing) {
        return formatPrice(listing);
    }

    /** The line under a result's title in the list and grid cells: its price line. */
    public static String formatSubtitle(ListingSearchResult listing) {
        return formatPrice(listing);
    }

    /** The price of the listing a detail screen shows. */
    public static String formatPrice(GetListingResponse response) {
        return response == null ? "" : detailPriceText(response.getAd());
    }

    /** The price line of one of the member's own listings (my listings). */
    public static String formatPrice(ListingSummary listing) {
        return listing == null ? "" : priceText(listing.getPrice(), listing.getPriceNote());
    }

    /** The price line of the listing being posted, as its preview shows it. */
    public static String formatPrice(ListingCreationUpdateInfo listing) {
        return listing == null ? "" : priceText(listing.getPrice(), listing.getPriceNote());
    }
}
