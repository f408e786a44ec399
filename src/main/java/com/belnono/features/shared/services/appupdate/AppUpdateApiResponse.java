/*
 * Holds an update-check reply that Gson maps from the JSON keys applicable_upgrade_level,
 * client_code and version; callers read the level and the version through getters.
 */
package com.belnono.features.shared.services.appupdate;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class AppUpdateApiResponse implements Serializable {

    /**
     * Builds a response without a server reply. The level is RECOMMENDED, so the update dialog
     * offers a Later button, and clientCode stays null.
     */
    public static AppUpdateApiResponse ofVersion(final String version) {
        AppUpdateApiResponse response = new AppUpdateApiResponse();
        response.applicableUpgradeLevel = ApplicableUpgradeLevel.RECOMMENDED;
        response.version = version;
        return response;
    }

    @SerializedName("applicable_upgrade_level")
    private ApplicableUpgradeLevel applicableUpgradeLevel;

    @SerializedName("client_code")
    private String clientCode;

    private String version;

    public enum ApplicableUpgradeLevel {
        RECOMMENDED, ENFORCED
    }

    public ApplicableUpgradeLevel getApplicableUpgradeLevel() {
        return applicableUpgradeLevel;
    }

    public String getVersion() {
        return version;
    }
}
