/*
 * Abstract callback with one hook for a loaded AdLoader and one for an error string.
 */
package ads.loader;

import androidx.annotation.RecentlyNonNull;

public abstract class AdLoadCallback {
  public abstract void onAdLoaded(@RecentlyNonNull AdLoader adLoader);
  public abstract void onError(@RecentlyNonNull String error);
}
