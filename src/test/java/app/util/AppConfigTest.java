/*
 * Checks AppConfig's static settings and helpers: request URLs built from the loaded properties,
 * the member session added to each request, and the interstitial flags. It also covers the rating
 * prompt's open count and the once-per-session new-member dialog. setUp loads the properties
 * before every test, so apiUrl is filled when the tests read it. Stored state lives in the
 * application's shared preferences.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppConfigTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        AppConfig.loadProperties(context);
    }

    @Test
    public void urlsAreBuiltFromTheShippedSettings() {
        assertEquals("http://127.0.0.1:8080/", AppConfig.apiUrl);
        assertTrue(AppConfig.isNotProduction());

        // With no version given, the path is prefixed with v2.0, and the trailing "?" stays even
        // without parameters.
        assertEquals("http://127.0.0.1:8080/v2.0/member?", AppConfig.createRequest("member").toString());
        String url = AppConfig.createRequest("conversations", "v2.1")
                .addParameter("cursor", null)
                .addParameter("term", "caf%C3%A9")
                .addParameter("ids", "1")
                .addParameter("ids", "2")
                .addParameter("empty", "")
                .toString();
        // The null "cursor" is dropped, the empty "empty" stays as "empty=", and both "ids" values
        // are kept in order. The already encoded "caf%C3%A9" is written as given, not encoded
        // again.
        assertEquals("http://127.0.0.1:8080/v2.1/conversations?term=caf%C3%A9&ids=1&ids=2&empty=", url);
    }

    @Test
    public void storedMemberSessionGoesWithEveryCall() {
        // The member is stored as JSON; its sessionId becomes the session_id parameter, placed
        // before any parameter the caller adds.
        context.getSharedPreferences("BelnoNoSharedPreferences", Context.MODE_PRIVATE).edit()
                .putString("Member", "{\"email\":\"a@b.c\",\"sessionId\":\"s-42\",\"member_id\":\"7\"}").commit();

        assertEquals("http://127.0.0.1:8080/v2.0/ads/bookmarks?session_id=s-42&ids=3",
                AppConfig.createRequest("ads/bookmarks").addParameter("ids", "3").toString());

        // Without a stored member, no session_id is added.
        context.getSharedPreferences("BelnoNoSharedPreferences", Context.MODE_PRIVATE).edit().remove("Member").commit();
        assertEquals("http://127.0.0.1:8080/v2.0/ads/bookmarks?", AppConfig.createRequest("ads/bookmarks").toString());
    }

    @Test
    public void interstitialShowsOnceADayWhileViewable() {
        // Nothing has been stored yet, so the interstitial is off until it is marked viewable.
        assertFalse(AppConfig.canShowInterstitial(context));
        AppConfig.setInterstitialViewable(context, true);
        assertTrue(AppConfig.canShowInterstitial(context));
        AppConfig.setCanShowInterstitial(context, false);
        assertFalse(AppConfig.canShowInterstitial(context));
        AppConfig.setCanShowInterstitial(context, true);
        assertTrue(AppConfig.canShowInterstitial(context));
    }

    @Test
    public void ratingPromptOnItsOpenUnlessOptedOut() {
        // Runs RATING_PROMPT_OPEN_COUNT - 1 opens; with a count of 5, four opens give false and
        // the fifth gives true.
        for (int i = 1; i < AppConfig.RATING_PROMPT_OPEN_COUNT; i++) {
            AppConfig.incrementOpenCount(context);
        }
        assertFalse(AppConfig.shouldShowRatingPrompt(context));
        AppConfig.incrementOpenCount(context);
        assertTrue(AppConfig.shouldShowRatingPrompt(context));
        // Opting out takes no context and outweighs a reached count.
        AppConfig.setOptedOut(true);
        assertFalse(AppConfig.shouldShowRatingPrompt(context));
    }

    @Test
    public void newMemberDialogOncePerSession() {
        // Each beginSession re-arms the dialog, so consumeNewMemberDialog returns true once and
        // then false until the next session.
        AppConfig.beginSession();
        assertTrue(AppConfig.consumeNewMemberDialog(context, null));
        assertFalse(AppConfig.consumeNewMemberDialog(context, null));
        AppConfig.beginSession();
        assertTrue(AppConfig.consumeNewMemberDialog(context, null));
    }
}
