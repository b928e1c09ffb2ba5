/*
 * Static wrappers over Android's Log; info and log both write at info level.
 */
package util;

import android.util.Log;

/**
 * Log of the card-reader code, written to logcat.
 */
public class Logger {
  /**
   * Only the fixed tag Reader is checked, whatever tag debug is later given.
   */
  public static boolean isDebugEnabled() {
    return Log.isLoggable("Reader", Log.DEBUG);
  }

  public static void debug(String tag, String message) {
    Log.d(tag, message);
  }

  public static void info(String tag, String message) {
    Log.i(tag, message);
  }

  public static void error(String tag, Throwable error) {
    // String.valueOf logs a null message as the text null.
    Log.e(tag, String.valueOf(error.getMessage()), error);
  }

  public static void log(String tag, String message) {
    Log.i(tag, message);
  }
}
