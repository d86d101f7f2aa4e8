package app.util2;

/**
 * Logging hooks; every method is a no-op.
 */
public class Logger {
    /**
     * Arguments are ignored, but callers still pay for building their strings.
     */
    public static void logInfo(String value){
    }

    public static void logError(String tag, String value){
    }

    public static void logWarning(String value){
    }

    public static void logInfoTagged(String tag, String value){
    }

    public static void logDebug(String value){
    }

    public static void logDebugTagged(String tag, String value){
    }
}
