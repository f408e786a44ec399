package com.belnono.features.shared.services.ads.utility;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.AdSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The banner sizes a slot asks for: a medium rectangle first, then a leaderboard on tablets or a
 * large banner and a banner on phones.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSizeProviderTest {

    @Test
    @Config(qualifiers = "sw360dp")
    public void phonesAskForBannersAfterTheRectangle() {
        assertEquals(Arrays.asList(AdSize.MEDIUM_RECTANGLE, AdSize.LARGE_BANNER, AdSize.BANNER),
                new AdSizeProvider().getAdSizes());
    }

    @Test
    @Config(qualifiers = "sw800dp")
    public void tabletsAskForALeaderboardAfterTheRectangle() {
        assertEquals(Arrays.asList(AdSize.MEDIUM_RECTANGLE, AdSize.LEADERBOARD), new AdSizeProvider().getAdSizes());
    }
}
