/*
 * Long-press handler on the settings screen. It backs up the database when write-external-storage
 * permission is granted, and otherwise asks the activity to request that permission.
 */
package com.nornetix.screen.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.core.content.ContextCompat;

class SettingsStoragePermissionListener implements View.OnLongClickListener {

    private final SettingsActivity activity;

    SettingsStoragePermissionListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        if(ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            activity.requestStoragePermission();
        }
        else {
            activity.backupDatabase();
        }
        // Returning false reports the long click as not consumed, in both branches.
        return false;
    }
}
