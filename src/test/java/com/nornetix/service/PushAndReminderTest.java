/*
 * Tests the push and reminder path. FCMMessagingService posts a notification, or broadcasts
 * "displayMessage" when HomeActivity is on top, runs any sqlQuery, and registers new tokens.
 * TaskButlerService, started from Home, at boot or after an alarm, schedules alarm 22 for 21:30 a
 * whole number of weeks after the last play. OnAlarmReceiver posts the reminder only once login is
 * completed. setUp takes fresh handles for each test, asynchronous results are polled with
 * NetworkLayerTest.await, and the static wake lock is taken before TaskButlerService runs, as its
 * callers do.
 */
package com.nornetix.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static app.remote.NetworkLayerTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.RemoteMessage;
import com.nornetix.R;
import com.nornetix.screen.activity.HomeActivity;
import com.nornetix.screen.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.UUID;

import app.database.DatabaseHelper;
import app.remote.AlarmScheduler;
import app.util2.AppPreferences;

/** Push messages, the weekly reminder (alarm 22) and the push token's registration. */
@RunWith(RobolectricTestRunner.class)
public class PushAndReminderTest {
    private Application context;
    private DatabaseHelper db;
    private AppPreferences prefs;
    private NotificationManager notifications;
    private AlarmManager alarms;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new DatabaseHelper(context);
        prefs = new AppPreferences(context);
        notifications = context.getSystemService(NotificationManager.class);
        alarms = context.getSystemService(AlarmManager.class);
    }

    /**
     * "server" is the message's destination; a null sql leaves the "sqlQuery" key out, so the
     * service gets a plain message.
     */
    private static RemoteMessage push(String message, String sql) {
        RemoteMessage.Builder b = new RemoteMessage.Builder("server").addData("message", message);
        return (sql == null ? b : b.addData("sqlQuery", sql)).build();
    }

    /** TaskButlerService handles its start on its own worker thread; wait for alarm 22. */
    private ShadowAlarmManager.ScheduledAlarm runTaskButler(Intent start) throws InterruptedException {
        // Robolectric does not run started services itself; startCommand with startId 1 delivers
        // the intent.
        Robolectric.buildService(TaskButlerService.class, start).create().startCommand(0, 1);
        await(() -> shadowOf(alarms).peekNextScheduledAlarm() != null);
        return shadowOf(alarms).peekNextScheduledAlarm();
    }

    /** 21:30 on the day of lastPlay plus the given days. */
    private static long at2130(long lastPlay, int days) {
        // Uses the default time zone; for example, a last play on a Monday at 10:15 with days 7
        // gives the next Monday at 21:30:00.000, and DAY_OF_YEAR rolls into the next year when
        // needed.
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(lastPlay);
        c.add(Calendar.DAY_OF_YEAR, days);
        c.set(Calendar.HOUR_OF_DAY, 21);
        c.set(Calendar.MINUTE, 30);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void backgroundPushPostsNotificationAndRunsItsSql() {
        // Logged in, so the notification must open Home rather than Login.
        prefs.setLoginCompleted(true);
        FCMMessagingService service = Robolectric.setupService(FCMMessagingService.class);
        // The sqlQuery runs on the device database, which the adBigApp check reads back.
        service.onMessageReceived(push("New quizzes", "UPDATE mg_adPreferences SET value = 9 WHERE key = 'adBigApp'"));

        Notification n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("New quizzes", shadowOf(n).getContentText());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("New quizzes", open.getStringExtra("message"));
        assertTrue(prefs.getMsgReceived());
        assertEquals(9, db.getAdPreference("adBigApp"));

        // With the login flag cleared, the next notification must open LoginActivity instead.
        prefs.setLoginCompleted(false);
        service.onMessageReceived(push("Hello", null));
        n = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(LoginActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void foregroundPushIsBroadcastToHomeInsteadOfNotified() {
        prefs.setLoginCompleted(true);
        // A task list with HomeActivity on top is what makes the service treat the app as in the
        // foreground.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(context, HomeActivity.class);
        shadowOf(context.getSystemService(ActivityManager.class)).setTasks(Collections.singletonList(top));

        Robolectric.setupService(FCMMessagingService.class).onMessageReceived(push("Hello", null));

        assertTrue(shadowOf(context).getBroadcastIntents().stream()
                .anyMatch(i -> "displayMessage".equals(i.getAction()) && "Hello".equals(i.getStringExtra("message"))));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void newTokenIsRegisteredAndTheServersIdStored() throws Exception {
        String token = "token-" + UUID.randomUUID();
        Robolectric.setupService(FCMMessagingService.class).onNewToken(token);
        // Registration reaches the server off the main thread, so the test waits for the id it
        // stores.
        await(() -> !prefs.getGcmServerId().isEmpty());

        assertEquals(token, prefs.getGcmToken());
        assertTrue(prefs.getGcmServerId().matches("\\d+"));
    }

    @Test
    public void aTokenRotatedAfterRegistrationIsRegisteredToo() throws Exception {
        // A non-numeric id set beforehand marks the device as registered; waiting for an all-digit
        // id proves the new token was registered again rather than skipped.
        prefs.setGcmServerId("registered-before");
        String token = "token-" + UUID.randomUUID();
        Robolectric.setupService(FCMMessagingService.class).onNewToken(token);
        await(() -> prefs.getGcmServerId().matches("\\d+"));

        assertEquals(token, prefs.getGcmToken());
    }

    @Test
    public void homeStartSetsReminderAt2130SevenDaysAfterLastPlay() throws Exception {
        long lastPlay = System.currentTimeMillis(); // as HomeActivity.init records it, then starts the service
        prefs.setLastPlayTime(lastPlay);
        WakefulIntentService.acquireStaticWakeLock(context);
        ShadowAlarmManager.ScheduledAlarm alarm = runTaskButler(new Intent(context, TaskButlerService.class));

        // Exactly 7 days on at 21:30, as an RTC_WAKEUP alarm, with alarmID 22 in the intent it
        // fires.
        assertEquals(at2130(lastPlay, 7), alarm.triggerAtTime);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(22, shadowOf(alarm.operation).getSavedIntent().getIntExtra("alarmID", 0));
    }

    @Test
    public void reminderForAnOldLastPlayMovesOnByWholeWeeks() throws Exception {
        // Twenty days back, 7 and 14 days after it at 21:30 lie 13 and 6 days in the past, so the
        // first future whole week is 21 days, about a day ahead.
        long lastPlay = System.currentTimeMillis() - 20L * 24 * 3600 * 1000;
        prefs.setLastPlayTime(lastPlay);
        WakefulIntentService.acquireStaticWakeLock(context);

        assertEquals(at2130(lastPlay, 21), runTaskButler(new Intent(context, TaskButlerService.class)).triggerAtTime);
    }

    @Test
    public void alarmPostsTheReminderOnlyForALoggedInUser() {
        // Scheduling alarm 22 a minute ahead yields the exact intent that alarm fires with.
        new AlarmScheduler().scheduleAlarm(context, System.currentTimeMillis() + 60000, 22);
        Intent fired = shadowOf(shadowOf(alarms).peekNextScheduledAlarm().operation).getSavedIntent();

        // Not logged in yet, so no reminder may appear.
        new OnAlarmReceiver().onReceive(context, fired);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        prefs.setLoginCompleted(true);
        prefs.setUserName("Ann");
        new OnAlarmReceiver().onReceive(context, fired);
        // The reminder is posted under id 22, titled with the user's name, and its text is one of
        // notification_messages.
        Notification n = shadowOf(notifications).getNotification(22);
        assertEquals(context.getString(R.string.notification_title, "Ann"), shadowOf(n).getContentTitle().toString());
        assertTrue(Arrays.asList(context.getResources().getStringArray(R.array.notification_messages))
                .contains(shadowOf(n).getContentText().toString()));
        // each alarm hands its wake lock on to the service that sets the next reminder
        assertEquals(TaskButlerService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void bootBroadcastSetsTheReminderAgain() throws Exception {
        long lastPlay = System.currentTimeMillis() - 2L * 24 * 3600 * 1000;
        prefs.setLastPlayTime(lastPlay);
        // Idling delivers the boot broadcast to its receivers; the service they start is only
        // recorded.
        context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(context).getAllStartedServices().stream()
                .filter(i -> TaskButlerService.class.getName().equals(i.getComponent().getClassName())).findFirst().get();
        // Two days back, 7 days on is already the first future week; running the recorded intent
        // shows the boot path schedules as a Home start does.
        assertEquals(at2130(lastPlay, 7), runTaskButler(started).triggerAtTime);
    }
}
