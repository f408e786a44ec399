/*
 * Routes a deep-link URI, taken from an intent's data or from a URL handed back after login, to
 * the first handler whose route template matches it. routeUri builds a RouteMatcher, registers
 * every handler with the activity and the full URL, and posts the dispatch to the activity's
 * content view, so handlers run on the UI thread after routeUri has returned.
 */
package deeplink;

import android.content.Intent;
import android.net.Uri;

import app.deeplink.AdvertiserListingDeepLink;
import app.deeplink.ConversationDeepLink;
import app.deeplink.FavoriteDeepLink;
import handlers.HelpDeepLink;
import app.deeplink.HomeDeepLink;
import app.deeplink.ListingDeepLink;
import app.deeplink.ListingEditDeepLink;
import app.deeplink.ListingViewDeepLink;
import handlers.LoginDeepLink;
import app.deeplink.MyListingActionDeepLink;
import app.deeplink.MyListingsDeepLink;
import app.deeplink.MyMessagesDeepLink;
import app.deeplink.MyProfileDeepLink;
import app.deeplink.PostAdCategoryDeepLink;
import app.deeplink.PostAdDeepLink;
import handlers.ProfileDeepLink;
import handlers.ReportDeepLink;
import handlers.ReviewDeepLink;
import app.deeplink.SavedSearchDeepLink;
import handlers.SettingsDeepLink;
import app.fragments2.ActivityNavigator;

import com.belnono.features.shared.ui.activities.BaseActivity;

public class DeepLinkRouter {

    private final BaseActivity activity;

    public DeepLinkRouter(final BaseActivity activity) {
        this.activity = activity;
    }

    private Uri getUriFromIntent(final Intent intent) {
        return intent.getData();
    }

    private static void dispatchUri(final RouteMatcher routeMatcher, final String url) {
        routeMatcher.dispatch(url);
    }

    /**
     * A URI without a path is dropped: no handler is built and nothing is posted.
     */
    private void routeUri(final Uri uri) {
        if (uri.getPath() == null) {
            return;
        }

        final String url = uri.toString();
        // The route templates describe the path (and query) alone, so the scheme and host stay out
        // of the string they are matched against; the handlers still get the whole URL.
        final String route = uri.getQuery() == null ? uri.getPath() : uri.getPath() + "?" + uri.getQuery();
        // A URI with path /listing/12 and query ref=mail gives the route "/listing/12?ref=mail". A
        // new matcher and handler set are built on each call, so no two routings share them.
        final RouteMatcher routeMatcher = new RouteMatcher();

        // Registration order is matching order, and dispatch stops at the first match, so where
        // several templates fit one route the earlier handler wins; HomeDeepLink, added last, runs
        // only when none before it matched.
        routeMatcher.addHandler(new LoginDeepLink(this.activity, url));
        routeMatcher.addHandler(new ConversationDeepLink(this.activity, url));
        routeMatcher.addHandler(new MyMessagesDeepLink(this.activity, url));
        routeMatcher.addHandler(new PostAdCategoryDeepLink(this.activity, url));
        routeMatcher.addHandler(new PostAdDeepLink(this.activity, url));
        routeMatcher.addHandler(new FavoriteDeepLink(this.activity, url));
        routeMatcher.addHandler(new MyProfileDeepLink(this.activity, url));
        routeMatcher.addHandler(new ProfileDeepLink(this.activity, url));
        routeMatcher.addHandler(new SavedSearchDeepLink(this.activity, url));
        routeMatcher.addHandler(new SettingsDeepLink(this.activity, url));
        routeMatcher.addHandler(new ListingEditDeepLink(this.activity, url));
        routeMatcher.addHandler(new ListingDeepLink(this.activity, url));
        routeMatcher.addHandler(new ListingViewDeepLink(this.activity, url));
        routeMatcher.addHandler(new AdvertiserListingDeepLink(this.activity, url));
        routeMatcher.addHandler(new MyListingActionDeepLink(this.activity, url));
        routeMatcher.addHandler(new HelpDeepLink(this.activity, url));
        routeMatcher.addHandler(new MyListingsDeepLink(this.activity, url));
        routeMatcher.addHandler(new ReviewDeepLink(this.activity, url));
        routeMatcher.addHandler(new ReportDeepLink(this.activity, url));
        routeMatcher.addHandler(new HomeDeepLink(this.activity, url));

        // The lambda captures this call's route and matcher, so a later routeUri call does not
        // change what this delayed dispatch sees.
        this.activity.getContentView().postDelayed(() -> DeepLinkRouter.dispatchUri(routeMatcher, route), 250);
    }

    public boolean hasData(final Intent intent) {
        return intent.getData() != null;
    }

    /**
     * The intent must carry a data URI; hasData reports whether it does.
     */
    public void handleIntent(final Intent intent) {
        this.routeUri(this.getUriFromIntent(intent));
    }

    /**
     * Only request code 10002 leads to routing, using the URL in the LOGIN_PARAM_DEEP_LINK_URL
     * extra; any other code finishes this activity and starts ActivityNavigator's default target.
     */
    public void onActivityResult(final int requestCode, final Intent data) {
        if (requestCode == 10002) {
            this.routeUri(Uri.parse(data.getStringExtra("LOGIN_PARAM_DEEP_LINK_URL")));
        } else {
            this.activity.finish();

            ActivityNavigator.start(this.activity, ActivityNavigator.getDefaultTarget(this.activity));
        }
    }
}
