/*
 * Reads zone rules from an app asset when b runs and passes them to vh.b_2.e. A missing or
 * unreadable asset turns into an IllegalStateException that names the path.
 */
package app.time;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

final class ZoneRulesLoader extends vh.a_2 {
  private final String assetPath;

  private final Context context;

  ZoneRulesLoader(Context context, String assetPath) {
    this.context = context;
    this.assetPath = assetPath;
  }

  @Override protected void b() {
    InputStream in = null;
    org.threeten.bp.zone.a_2 rules;
    try {
      in = context.getAssets().open(assetPath);
      rules = new org.threeten.bp.zone.a_2(in);
    } catch (IOException e) {
      throw new IllegalStateException(assetPath + " missing from assets", e);
    } finally {
      // The stream is closed on both the success and the failure path; an error while closing is
      // ignored so it cannot hide the parse result or the original exception.
      if (in != null) {
        try {
          in.close();
        } catch (IOException ignored) {}
      }
    }
    vh.b_2.e(rules);
  }
}
