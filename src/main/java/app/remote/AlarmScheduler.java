package app.remote;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nornetix.service.OnAlarmReceiver;

import app.util2.Logger;

public class AlarmScheduler {
    public void cancelAlarm(Context context, final int alarmId) {
        PendingIntent buildAlarmIntent = buildAlarmIntent(context, alarmId);
        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(buildAlarmIntent);
        buildAlarmIntent.cancel();
    }

    /**
     * The same context, request code alarmId and receiver always give a matching PendingIntent,
     * so cancelAlarm finds the one scheduleAlarm set. FLAG_UPDATE_CURRENT refreshes the alarmID
     * extra.
     */
    PendingIntent buildAlarmIntent(Context context, final int alarmId) {
        return PendingIntent.getBroadcast(context, alarmId, new Intent(context, OnAlarmReceiver.class).putExtra("alarmID", alarmId), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * triggerAtMillis is an absolute wall-clock time in milliseconds. Scheduling again with the
     * same alarmId replaces the earlier alarm.
     */
    public void scheduleAlarm(Context context, long triggerAtMillis, final int alarmId) {
        Logger.logError("AlarmOnAlarmOnAlarmOn", triggerAtMillis + "");

        ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, triggerAtMillis, buildAlarmIntent(context, alarmId));
    }
}
