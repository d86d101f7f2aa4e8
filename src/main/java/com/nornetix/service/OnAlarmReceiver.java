/*
 * Handles an alarm broadcast by starting TaskButlerService and then, only after login has
 * completed, showing a reminder when the intent's alarmID extra is 22.
 */
package com.nornetix.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import app.database.DatabaseHelper;

import app.remote.ReminderNotifier;

import app.util2.AppPreferences;
import app.util2.NetworkChecker;

public class OnAlarmReceiver extends BroadcastReceiver {
    /**
     * These fields are reassigned on every broadcast, so nothing carries over between deliveries.
     */
    Context context;
    DatabaseHelper database;
    AppPreferences settings;
    NetworkChecker networkChecker;

    @Override
    public void onReceive(Context context, Intent intent) {

        // This runs before the login check, so every broadcast starts the service whether or not a
        // reminder is shown.
        WakefulIntentService.acquireStaticWakeLock(context);
        // TaskButlerService releases the wake lock and sets the next week's reminder.
        context.startService(new Intent(context, TaskButlerService.class));

        this.context = context;

        database = new DatabaseHelper(context);
        settings = new AppPreferences(context);
        networkChecker = new NetworkChecker(context);

        if (settings.getLoginCompleted()) {
            BaseBundle extras = intent.getExtras();

            // Checking hasExtra first means extras is non-null when getInt reads it below.
            if (intent.hasExtra("alarmID")) {
                int alarmID = extras.getInt("alarmID");

                // 22 is the weekly reminder alarm
                if (alarmID == 22) {

                    // The alarmID passed here is always 22.
                    new ReminderNotifier().showReminder(context, alarmID);

                }
            }

        }

    }
}
