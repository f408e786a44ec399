/*
 * Carries the screen name, listing and optional transaction that
 * AnalyticsTracker.logTrackingContext reports as a purchase. create derives the screen name from
 * the posting fragment and listing. withTransaction returns a new object carrying a transaction
 * and leaves the original untouched.
 */
package tracking2;

import com.belnono.data.objects.ListingDetail;
import com.belnono.data.objects.Transaction;
import com.belnono.features.advertise.advertise_base.AdvertiseBaseProcessFragment;
import com.belnono.features.shared.services.logging.main_tracker.Screens;

public class ListingRequestFactory {

    // region Fields
    //~
    private ListingDetail listing;
    private String screenName;
    /**
     * Null until a copy is made by withTransaction.
     */
    private Transaction transaction;
    //~
    // endregion

    // region Public Static Methods
    //~
    public static ListingRequestFactory create(AdvertiseBaseProcessFragment fragment, ListingDetail listingDetail) {
        // Fragments that show upsells count as Upgrade and all others as Paid; this type is the
        // third input to the post-success path.
        Screens.AdType adType = fragment.shouldShowUpsells() ? Screens.AdType.Upgrade : Screens.AdType.Paid;
        ListingRequestFactory factory = new ListingRequestFactory();
        factory.screenName = Screens.postSuccessPath(Screens.postTypeFor(fragment), listingDetail.getAdvertiserType(), adType);
        factory.listing = listingDetail;

        return factory;
    }

    public static ListingRequestFactory withTransaction(ListingRequestFactory factory, Transaction transaction) {
        // A new object is built instead of mutating the argument, so a factory from create still
        // has a null transaction afterwards.
        ListingRequestFactory newFactory = new ListingRequestFactory();
        newFactory.screenName = factory.screenName;
        newFactory.listing = factory.listing;
        newFactory.transaction = transaction;
        return newFactory;
    }
    //~
    // endregion

    // region Getters
    //~
    public String getScreenName() {
        return screenName;
    }

    public Transaction getTransaction() {
        return transaction;
    }
    //~
    // endregion

}
