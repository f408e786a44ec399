/*
 * Starts an ad load for a format with an optional request configuration, and wraps a zq object so
 * that a loaded result can report its response id.
 */
package ads.loader;

import android.content.Context;

import androidx.annotation.RecentlyNonNull;

import com.google.android.gms.ads.AdFormat;
import com.google.android.gms.internal.ads.j70;
import com.google.android.gms.internal.ads.zq;

import ads.request.AdRequestConfig;

public class AdLoader {

  private final zq f2856a;

  public static void loadAd(@RecentlyNonNull Context context, @RecentlyNonNull AdFormat adFormat, AdRequestConfig adRequestConfig, @RecentlyNonNull AdLoadCallback adLoadCallback) {
    // A null config becomes a null argument, and getRequestData is read only when a config is
    // given. The callback goes to b on the new j70 instance.
    new j70(context, adFormat, adRequestConfig == null ? null : adRequestConfig.getRequestData()).b(adLoadCallback);
  }

  public AdLoader(zq zqVar) {
    this.f2856a = zqVar;
  }

  @RecentlyNonNull
  public String getResponseId() {
    // The id comes straight from the wrapped zq through a.
    return this.f2856a.a();
  }
}
