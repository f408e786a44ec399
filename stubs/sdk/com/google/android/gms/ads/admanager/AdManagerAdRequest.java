/*
 * Stand-in for Google Ad Manager's AdManagerAdRequest: ad services are not rebuilt here. It keeps
 * the targeting that the app's request helpers put into it; the stand-in ad view sends it nowhere.
 */
package com.google.android.gms.ads.admanager;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AdManagerAdRequest {
    private final Bundle customTargeting;
    private final Set<String> keywords;
    private final String contentUrl;

    private AdManagerAdRequest(Builder builder) {
        customTargeting = new Bundle(builder.customTargeting);
        keywords = new LinkedHashSet<>(builder.keywords);
        contentUrl = builder.contentUrl;
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public Set<String> getKeywords() {
        return keywords;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public static class Builder {
        private final Bundle customTargeting = new Bundle();
        private final Set<String> keywords = new LinkedHashSet<>();
        private String contentUrl;

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public Builder addCustomTargeting(String key, List<String> values) {
            if (values != null) customTargeting.putString(key, String.join(",", values));
            return this;
        }

        public Builder addKeyword(String keyword) {
            keywords.add(keyword);
            return this;
        }

        /**
         * This stub stores any value, null or empty included, while the SDK's builder rejects a
         * content URL that is null, empty or longer than 512 characters.
         */
        public Builder setContentUrl(String contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public AdManagerAdRequest build() {
            return new AdManagerAdRequest(this);
        }
    }
}
