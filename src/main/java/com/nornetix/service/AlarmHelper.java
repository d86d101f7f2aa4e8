package com.nornetix.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import app.prefs.Logger;

/**
 * Helper to schedule alarms for notifications and unschedule alarm.
 */

public class AlarmHelper {
	/**
	 * PendingIntents with the same component and request code match regardless of extras.
	 * FLAG_UPDATE_CURRENT therefore overwrites the stored alarmID instead of adding a second
	 * intent.
	 */
	PendingIntent createAlarmIntent(Context context, int requestId) {
		Intent intent = new Intent(context, OnAlarmReceiver.class).putExtra("alarmID", requestId);
		return PendingIntent.getBroadcast(context, requestId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
	}

    /**
     * Schedule the alarms.
     *
     * @param context: {@link Context}
     * @param millisecods: Alarm time
     * @param requestId: Request ID
     */
	public void scheduleAlarm(Context context, long millisecods, int requestId) {
		// millisecods is wall-clock epoch time. RTC_WAKEUP wakes the device when that time passes.
		Logger.logTaggedMessage("AlarmOnAlarmOnAlarmOn", millisecods + "");
		// Use the alarm manager for scheduling
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Scheduling again with the same requestId replaces the earlier alarm.
		alarmManager.set(AlarmManager.RTC_WAKEUP, millisecods, createAlarmIntent(context, requestId));
	}

    /**
     * Cancel already scheduled alarm.
     *
     * @param context: {@link Context}
     * @param requestId: Alarm schedule request ID
     */
	public void cancelAlarm(Context context, int requestId) {
		// Rebuilding an equal PendingIntent is how the scheduled alarm is found.
		PendingIntent alarmIntent = createAlarmIntent(context, requestId);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(alarmIntent);
		// Also invalidates the PendingIntent itself, beyond removing it from AlarmManager.
		alarmIntent.cancel();
	}
}
