/*
 * Asks the system for the storage permission set when tapped. The answer comes back to the
 * activity's onRequestPermissionsResult under request code 23.
 */
package com.nornetix.screen.activity;

import android.view.View;

import androidx.core.app.ActivityCompat;

import app.config.PermissionLists;

class SettingsPermissionListener implements View.OnClickListener
{
    final SettingsActivity settingsActivity;
    SettingsPermissionListener(SettingsActivity activity)
    {
        settingsActivity = activity;
    }
    @Override
    public void onClick(View info)
    {
        ActivityCompat.requestPermissions(settingsActivity,
            PermissionLists.storagePermissions,
            23);
    }
}
