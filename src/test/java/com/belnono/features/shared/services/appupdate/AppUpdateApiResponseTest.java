/*
 * Checks that AppUpdateApiResponse reads the server's snake_case JSON into its upgrade-level enum
 * and version, and that ofVersion builds a response locally from a version alone.
 */
package com.belnono.features.shared.services.appupdate;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;

import org.junit.Test;

public class AppUpdateApiResponseTest {

    @Test
    public void theServersUpgradeLevelAndVersionAreRead() {
        // client_code is present in the JSON but not asserted; only the level and the version are
        // checked.
        AppUpdateApiResponse response = new Gson().fromJson(
                "{\"applicable_upgrade_level\":\"ENFORCED\",\"client_code\":\"android\",\"version\":\"7.4.0\"}",
                AppUpdateApiResponse.class);

        assertEquals(AppUpdateApiResponse.ApplicableUpgradeLevel.ENFORCED, response.getApplicableUpgradeLevel());
        assertEquals("7.4.0", response.getVersion());
    }

    @Test
    public void aLocallyBuiltResponseOnlyRecommendsTheUpdate() {
        // No level is given when building locally, and the result is expected to be RECOMMENDED.
        AppUpdateApiResponse response = AppUpdateApiResponse.ofVersion("7.5.0");

        assertEquals(AppUpdateApiResponse.ApplicableUpgradeLevel.RECOMMENDED, response.getApplicableUpgradeLevel());
        assertEquals("7.5.0", response.getVersion());
    }
}
