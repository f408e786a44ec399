/*
 * Gates logging by the configured environment name. Logcat output (debug, error, info) is
 * suppressed in "PROD", and Crashlytics keys and exceptions are suppressed in "DEV". Any other
 * environment name gets both.
 */
package app.logging;

import android.util.Log;

import app.util.AppConfig;

public class Logger {
  // Methods

  public static void debug (String tag, String msg) {
    // AppConfig.environment must be non-null, because equals is called on it.
    if (!AppConfig.environment.equals("PROD")) {
      Log.d(tag, msg);
    }
  }

  public static void error (String tag, String msg) {
    // Passes a null throwable, so Log.e prints only the tag and message.
    errorWithException(tag, msg, null);
  }

  public static void errorWithException (String tag, String msg, Exception e) {
    if (!AppConfig.environment.equals("PROD")) {
      Log.e(tag, msg, e);
    }
  }

  public static void info (String tag, String msg) {
    if (!AppConfig.environment.equals("PROD")) {
      Log.i(tag, msg);
    }
  }

  public static void recordLog (String tag, String msg) {
    if (!AppConfig.environment.equals("DEV")) {
       // Sets a custom key rather than appending a log line, so a later call with the same tag
       // replaces the value shown in crash reports.
       com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().setCustomKey(tag, msg);
    }
  }

  public static void recordException (Throwable t) {
    if (!AppConfig.environment.equals("DEV")) {
      com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(t);
    }
  }
}
