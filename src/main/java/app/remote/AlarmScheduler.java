package app.remote;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.nornetix.service.OnAlarmReceiver;

import app.util2.Logger;

public class AlarmScheduler {
    public void cancelAlarm(Context c, final int i) {
        PendingIntent buildAlarmIntent = buildAlarmIntent(c, i);
        ((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).cancel(buildAlarmIntent);
        buildAlarmIntent.cancel();
    }

    /**
     * The same context, request code i and receiver always give a matching PendingIntent, so
     * cancelAlarm finds the one scheduleAlarm set. FLAG_UPDATE_CURRENT refreshes the alarmID
     * extra.
     */
    PendingIntent buildAlarmIntent(Context c, final int i) {
        return PendingIntent.getBroadcast(c, i, new Intent(c, OnAlarmReceiver.class).putExtra("alarmID", i), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * j is an absolute wall-clock time in milliseconds. Scheduling again with the same i replaces
     * the earlier alarm.
     */
    public void scheduleAlarm(Context c, long j, final int i) {
        Logger.logError("AlarmOnAlarmOnAlarmOn", j + "");

        ((AlarmManager) c.getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.RTC_WAKEUP, j, buildAlarmIntent(c, i));
    }
}
