/*
 * Forwards messages to android.util.Log at error, debug or warning level while the static enabled
 * flag is set, and returns the result of the Log call. When the flag is off nothing is logged and
 * 1 is returned. The flag starts true, and nothing in this class changes it.
 */
package app.bluetooth2;

import android.util.Log;

public abstract class Logger {

    private static boolean enabled = true;

    public static int logErrorWithThrowable(String tag, String message, Throwable throwable)
    {
        if (enabled) {
            return Log.e(tag, message, throwable);
        }
        return 1;
    }


    public static int logDebug(String tag, String message)
    {
        if (enabled) {
            return Log.d(tag, message);
        }
        return 1;
    }

    public static int logError(String tag, String message)
    {
        if (enabled) {
            return Log.e(tag, message);
        }
        return 1;
    }

    public static int logWarning(String tag, String message)
    {
        if (enabled) {
            return Log.w(tag, message);
        }
        return 1;
    }
}
