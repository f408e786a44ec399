/*
 * Starts a Koin context holding the four targeting helpers as singletons, then builds GAMRequest
 * from a French-configured context, a DFP context parsed from JSON, keywords and an optional bid
 * request. The tests read the custom targeting and keywords of the built AdManagerAdRequest. Koin
 * is stopped before and after each test, so each run starts from only these helpers.
 */
package com.belnono.features.shared.services.ads.google_ad_manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.belnono.data.objects.ListingSearchDFPContext;
import com.google.android.gms.ads.admanager.AdManagerAdRequest;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.core.context.GlobalContext;
import org.koin.core.module.Module;
import org.koin.core.definition.BeanDefinition;
import org.koin.core.definition.Kind;
import org.koin.core.instance.SingleInstanceFactory;
import org.koin.core.registry.ScopeRegistry;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.JvmClassMappingKt;
import targeting.AdRequestHelper;
import targeting.ContextHelper;
import targeting.DfpContextHelper;
import targeting.KeywordsHelper;

/**
 * The ad request of a search page: the search's DFP targeting, the winning bid's targeting, the
 * app's language and the keywords.
 */
@RunWith(RobolectricTestRunner.class)
public class GAMRequestTest {

    /**
     * Account 123 and levels autos and cars make the banner id "/123/autos/cars". The two
     * header-bidding entries both target key hb; the test expects "first", the value of the
     * priority-1 entry, which is listed second.
     */
    private static final String DFP_CONTEXT = "{'account_id':123,'levels':['autos','cars'],"
            + "'custom_targets':[{'key':'category','values':['cars','used']}],"
            + "'applicative_header_biddings':["
            + "{'priority':2,'feature_mode':'AMAZON','custom_target':{'key':'hb','values':['late']}},"
            + "{'priority':1,'feature_mode':'AMAZON','custom_target':{'key':'hb','values':['first']}}]}";

    /**
     * Builds by hand what a Kotlin single declaration builds: a singleton in the root scope, with
     * no qualifier and no secondary types. The creation lambda ignores the scope and parameters
     * and calls the supplier.
     */
    private static <T> void single(Module module, Class<T> type, java.util.function.Supplier<T> create) {
        module.indexPrimaryType(new SingleInstanceFactory<>(new BeanDefinition<T>(
                ScopeRegistry.Companion.getRootScopeQualifier(), JvmClassMappingKt.getKotlinClass(type), null,
                (scope, params) -> create.get(), Kind.Singleton, Collections.emptyList())));
    }

    /** The helpers as the application's Koin module declares them (singles, no arguments). */
    @Before
    public void startKoin() {
        Module helpers = new Module();
        single(helpers, DfpContextHelper.class, DfpContextHelper::new);
        single(helpers, AdRequestHelper.class, AdRequestHelper::new);
        single(helpers, ContextHelper.class, ContextHelper::new);
        single(helpers, KeywordsHelper.class, KeywordsHelper::new);
        GlobalContext.INSTANCE.stopKoin(); // a test run through the app's Application may have left its Koin started
        // The start lambda is a Kotlin function type, so from Java it has to return Unit.INSTANCE.
        GlobalContext.INSTANCE.startKoin(app -> {
            app.modules(Collections.singletonList(helpers));
            return Unit.INSTANCE;
        });
    }

    @After
    public void stopKoin() {
        // Stopping here keeps the global context empty, since Koin refuses to start while a
        // context is already running.
        GlobalContext.INSTANCE.stopKoin();
    }

    /**
     * Copies the application's configuration, changes only its locale to French Canadian and
     * returns a context made from it, so the request reads a French locale while the application
     * context stays as it was.
     */
    private static Context french() {
        Configuration configuration = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        configuration.setLocale(Locale.CANADA_FRENCH);
        return RuntimeEnvironment.getApplication().createConfigurationContext(configuration);
    }

    @Test
    public void requestCarriesSearchTargetingBidLanguageAndKeywords() {
        ListingSearchDFPContext dfpContext = new Gson().fromJson(DFP_CONTEXT, ListingSearchDFPContext.class);
        // This request plays the winning bid; its custom targeting pair amzn_b=bid-1 is expected
        // to show up in the built request.
        AdManagerAdRequest bid = new AdManagerAdRequest.Builder().addCustomTargeting("amzn_b", "bid-1").build();

        // The blank keyword " " is expected to be dropped, leaving only "honda".
        AdManagerAdRequest request = new GAMRequest(french(), dfpContext, Arrays.asList("honda", " "), bid).buildAdRequest();

        Bundle targeting = request.getCustomTargeting();
        // A custom target with several values is stored as one comma-joined string.
        assertEquals("cars,used", targeting.getString("category"));
        assertEquals("first", targeting.getString("hb"));
        assertEquals("bid-1", targeting.getString("amzn_b"));
        // The fr-CA locale contributes only its language code, "fr".
        assertEquals("fr", targeting.getString(ContextHelper.LANGUAGE_KEY));
        assertEquals(Collections.singleton("honda"), request.getKeywords());
        assertEquals("/123/autos/cars", dfpContext.getBannerId());
    }

    @Test
    public void withoutABidOnlyTheSearchTargetingAndLanguageAreSet() {
        // Only an account id is given: no levels, custom targets or header biddings.
        ListingSearchDFPContext dfpContext = new Gson().fromJson("{'account_id':5}", ListingSearchDFPContext.class);

        AdManagerAdRequest request = new GAMRequest(french(), dfpContext, Collections.emptyList(), null).buildAdRequest();

        // With a null bid and no keywords, the language is the only targeting key left and the
        // keyword set is empty.
        assertEquals(Collections.singleton(ContextHelper.LANGUAGE_KEY), request.getCustomTargeting().keySet());
        assertTrue(request.getKeywords().isEmpty());
    }
}
