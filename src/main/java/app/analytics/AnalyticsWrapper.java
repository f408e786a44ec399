/*
 * Exposes named methods over a single delegate, and each instance method passes its arguments
 * straight to one delegate method and returns that result, with no checks or state of its own. An
 * instance comes either from create, which passes all five arguments to the delegate type's static
 * factory t and returns what u yields on that result, or from the public constructor with a
 * delegate already built.
 */
package app.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.internal.measurement.y2_2;

import i5.l_2;

import java.util.List;
import java.util.Map;

public class AnalyticsWrapper {

  public static AnalyticsWrapper create(Context context, String analyticsAppInstanceId, String analyticsUUID, String deploymentTag, Bundle store) {
    return y2_2.t(context, analyticsAppInstanceId, analyticsUUID, deploymentTag, store).u();
  }

  /**
   * Set once in the constructor and never replaced; no method checks it, so a null delegate fails
   * with a NullPointerException on the first call.
   */
  private final y2_2 delegate;

  public void setUserId(String userName) {
    delegate.I(userName);
  }

  public void logEvent(String category, String event, Bundle params) {
    delegate.D(category, event, params);
  }

  public void clearUserProperty(String property) {
    delegate.J(property);
  }

  public long getTimeSinceStart() {
    return delegate.M();
  }

  public String getAppInstanceId() {
    return delegate.L();
  }

  public List<Bundle> getConditionalUserProperties(String key, String str2) {
    return delegate.E(key, str2);
  }

  public String getAppName() {
    return delegate.f();
  }

  public String getGmpAppId() {
    return delegate.a();
  }

  public String getCurrentScreenName() {
    return delegate.N();
  }

  public String getCurrentScreenClass() {
    return delegate.K();
  }

  public int getMaxUserProperties(String name) {
    return delegate.e(name);
  }

  public Map<String, Object> getUserProperties(String key, String str2, boolean recentFirst) {
    return delegate.b(key, str2, recentFirst);
  }

  public void setConditionalUserProperty(String str1, String str2, Bundle defaultEventParameters) {
    delegate.z(str1, str2, defaultEventParameters);
  }

  /**
   * Shares delegate method d with processBundle: here the flag is false and any result is dropped,
   * while processBundle passes true and returns what d gives back.
   */
  public void logBundle(Bundle bundle) {
    delegate.d(bundle, false);
  }

  public Bundle processBundle(Bundle bundle) {
    return delegate.d(bundle, true);
  }

  public void registerListener(EventListener listener) {
    delegate.x(listener);
  }

  public void setConsent(Bundle bundle) {
    delegate.C(bundle);
  }

  public void setDefaultEventParameters(Bundle bundle) {
    delegate.H(bundle);
  }

  public void setCurrentScreen(Activity activity, String str1, String str2) {
    delegate.G(activity, str1, str2);
  }

  /**
   * The fourth argument is fixed to true, so callers of this wrapper cannot pass any other value.
   */
  public void setUserProperty(String str1, String str2, Object object) {
    delegate.B(str1, str2, object, true);
  }

  public final void setMeasurementEnabled(boolean enabled) {
    delegate.g(enabled);
  }

  public AnalyticsWrapper(y2_2 delegate) {
    this.delegate = delegate;
  }

  /**
   * Adds no members of its own; it lets registerListener take an l_2 under this wrapper's own type
   * name.
   */
  public interface EventListener extends l_2 {
  }
}
