/*
 * Holds app-wide static switches, both false by default, and the permission list requested before
 * a profile photo.
 */
package config;

import app.config.PermissionLists;

/**
 * Switches of the app, off in the normal app. showAnswers keeps the right and wrong answer colours
 * on the quiz choice buttons; skipSplashDelay leaves out the splash screen's wait.
 */
public class AppFlags {
    public static boolean showAnswers = false;
    public static boolean skipSplashDelay = false;
    /** Asked for before a profile photo is taken or picked. */
    public static final String[] PHOTO_PERMISSIONS = PermissionLists.storageAndCameraPermissions;
}
