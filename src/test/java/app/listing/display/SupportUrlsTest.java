/*
 * Robolectric test of the URL cache in the SupportUrls singleton, which builds the policy pages
 * from AppConfig.webviewUrl. Changing that field alone leaves the cached privacy URL as it was.
 * Only after clearCache does the next call use the new base.
 */
package app.listing.display;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import app.util.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SupportUrlsTest {

    @Test
    public void policyPagesSitUnderTheWebviewBaseUntilTheCacheIsCleared() {
        Context context = RuntimeEnvironment.getApplication();
        SupportUrls urls = SupportUrls.getInstance();
        urls.clearCache();
        // The static base is saved here and restored in finally, with the cache cleared again.
        // That way later tests see neither this test's base nor URLs cached from it.
        String configured = AppConfig.webviewUrl;
        AppConfig.webviewUrl = "https://m.one.example";
        try {
            assertEquals("https://m.one.example/privacy", urls.getPrivacyPolicyUrl(context));
            assertEquals("https://m.one.example/terms", urls.getTermsOfUseUrl(context));
            // the support pages are absolute
            assertEquals("https://support.classifieds.example/", urls.getSupportUrl(context));

            AppConfig.webviewUrl = "https://m.two.example";
            assertEquals("https://m.one.example/privacy", urls.getPrivacyPolicyUrl(context));
            urls.clearCache();
            assertEquals("https://m.two.example/privacy", urls.getPrivacyPolicyUrl(context));
        } finally {
            AppConfig.webviewUrl = configured;
            urls.clearCache();
        }
    }
}
