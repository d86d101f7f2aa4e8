/*
 * Reschedules the weekly reminder. It cancels alarm 22, computes the first 21:30 that lies a whole
 * number of weeks after the stored last play time and is still in the future, and schedules alarm
 * 22 for that moment. Any exception is logged and ends the call.
 */
package com.nornetix.service;

import android.content.Context;
import android.content.Intent;

import java.util.Calendar;
import java.util.Locale;

import app.database.DatabaseHelper;

import app.remote.AlarmScheduler;

import app.util2.AppPreferences;
import app.util2.Logger;

/**
 * This service reschedules the weekly reminder alarm
 */
public class TaskButlerService extends WakefulIntentService {

    AppPreferences settings;
    DatabaseHelper database;
    Context context;

    public TaskButlerService() {
        super("TaskButlerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        try {

            database = new DatabaseHelper(this);

            settings = new AppPreferences(this);

            context = this;

            AlarmScheduler scheduler = new AlarmScheduler();

            // 22 is the weekly reminder alarm
            scheduler.cancelAlarm(this, 22);

            Calendar cal = Calendar.getInstance(Locale.ENGLISH);
            Logger.logError("LastTime", "Play" + settings.getLastPlayTime());
            cal.setTimeInMillis(settings.getLastPlayTime());

            // The time of day is set to 21:30:00.000 on the last play date before any weeks are
            // added.
            cal.set(Calendar.HOUR_OF_DAY, 21);
            cal.set(Calendar.MINUTE, 30);
            cal.set(Calendar.SECOND, 0);
            cal.set(Calendar.MILLISECOND, 0);
            cal.add(Calendar.DAY_OF_YEAR, 7); // number of days to add
            // if next date is old than current then search for the next future date
            while (System.currentTimeMillis() >= cal.getTimeInMillis()) {
                cal.add(Calendar.DAY_OF_YEAR, 7);
            }

            scheduler.scheduleAlarm(this, cal.getTimeInMillis(),
                    22);

            Logger.logError("AlarmSet",
                    "ReminderTime:" + cal.getTimeInMillis());

        } catch (Exception e) {
            Logger.logError("error reminder Service", e + "");
            return;
        }

        // The parent releases the per-instance wake lock that was acquired in onStart.
        super.onHandleIntent(intent);
    }

}
