/*
 * Holds fixed Android permission sets, one for writing storage and one adding the camera, plus a
 * shared mutable storage flag.
 */
package app.config;

import android.Manifest;

public class PermissionLists {
    public static final String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static final String[] storageAndCameraPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    public static boolean storageFlag = false;
}
