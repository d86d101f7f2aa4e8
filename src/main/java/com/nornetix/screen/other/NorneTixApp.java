/*
 * Sets process-wide state at startup, before any activity runs. The night-mode flag saved in the
 * database picks the default AppCompat theme mode, both ad SDKs are initialized, crash keys are
 * registered, and a remote config fetch is started. The fetch finishes asynchronously, and
 * activateIfSuccessful applies the fetched values only when it succeeded, so a failed fetch leaves
 * the values that were already active in place.
 */
package com.nornetix.screen.other;

import android.content.Context;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.multidex.MultiDexApplication;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

import app.database.DatabaseHelper;

import app.util2.CrashReporter;

public class NorneTixApp extends MultiDexApplication {
    @Override
    public void onCreate() {
        super.onCreate();
        DatabaseHelper database = new DatabaseHelper(getApplicationContext());
        // Set here, before any activity exists, so every activity starts in the stored mode.
        if (database.isNightModeOn()) {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        } else {
            AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        }
        initAds(this);
        CrashReporter.Companion.setupCrashKeys(getApplicationContext());

        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.setDefaultsAsync(new HashMap<>());
        // cache expiration of six hours
        remoteConfig.fetch(21_600L)
                .addOnCompleteListener(task -> activateIfSuccessful(remoteConfig, task));
    }

    private void initAds(Context context) {
        MobileAds.initialize(context);
        // Guarded by isInitialized so the Audience Network setup runs once per process.
        if (!AudienceNetworkAds.isInitialized(context)) {
            AudienceNetworkAds.buildInitSettings(context).initialize();
        }
    }

    private static void activateIfSuccessful(FirebaseRemoteConfig remoteConfig, Task<Void> task) {
        if (task.isSuccessful()) {
            remoteConfig.activate();
        }
    }
}
