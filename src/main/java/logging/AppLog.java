package logging;

import android.util.Log;

/**
 * Writes the app's log lines to the device log under one tag.
 */
public abstract class AppLog {
    private static final String TAG = "AppLog";

    public static void d(String format, Object... args) {
        // The format string must match args, or String.format throws.
        Log.d(TAG, String.format(format, args));
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    /**
     * Logs at error level together with the stack trace.
     */
    public static void f(Throwable throwable, String message) {
        Log.e(TAG, message, throwable);
    }
}
