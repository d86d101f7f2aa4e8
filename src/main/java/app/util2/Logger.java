package app.util2;

import android.util.Log;

/**
 * Logging hooks; every method writes to android.util.Log, untagged ones under the tag "Logger".
 */
public class Logger {
    private static final String TAG = "Logger";

    /**
     * Callers still pay for building their strings.
     */
    public static void logInfo(String value){
        Log.i(TAG, String.valueOf(value));
    }

    public static void logError(String tag, String value){
        Log.e(tag, String.valueOf(value));
    }

    public static void logWarning(String value){
        Log.w(TAG, String.valueOf(value));
    }

    public static void logInfoTagged(String tag, String value){
        Log.i(tag, String.valueOf(value));
    }

    public static void logDebug(String value){
        Log.d(TAG, String.valueOf(value));
    }

    public static void logDebugTagged(String tag, String value){
        Log.d(tag, String.valueOf(value));
    }
}
