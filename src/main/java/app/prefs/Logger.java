/*
 * Every logging method here has an empty body, so calls through this class produce no output.
 */
package app.prefs;

public class Logger {

    public static void logMessage(String s) {
    }

    public static void logTaggedMessage(String tagSuffix, String s) {
    }

    public static void logWarning(String s) {
    }

    public static void logTaggedWarning(String tagSuffix, String s) {
    }
}
