/*
 * Handles Firebase Cloud Messaging callbacks. onMessageReceived checks whether this app's package
 * owns the top running task. If it does not, a notification is posted for a non-empty message. If
 * it does and the user is logged in, a "displayMessage" broadcast carries the message and sqlQuery
 * extras instead. showNotification reads the settings field, so onMessageReceived must assign that
 * field first. onNewToken stores a new token and then creates the registrar.
 */
package com.nornetix.service;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nornetix.R;
import com.nornetix.screen.activity.HomeActivity;
import com.nornetix.screen.activity.LoginActivity;

import java.util.List;
import java.util.Map;

import app.database.DatabaseHelper;

import app.remote.GcmTokenRegistrar;

import app.util2.AppPreferences;
import app.util2.Logger;

/**
 * This class is responsible for all the Firebase Cloud Messaging a.k.a GCM
 * related tasks. Like receiving notification, notifying the received message to
 * other activities, etc
 */
public class FCMMessagingService extends FirebaseMessagingService {

    /**
     * Assigned afresh in onMessageReceived and onNewToken, and null until one of them runs.
     */
    AppPreferences settings;
    DatabaseHelper database;

    /**
     * Show notification in Notification bar on receiving message
     *
     * @param data the received message payload
     */
    private void showNotification(Map data) {

        // Only reached with a non-empty message, because onMessageReceived checks it before
        // calling.
        String message = (String) data.get("message");

        Intent intent = null;
        // The tap target depends on login state, so a logged-out user lands on the login screen
        // instead of home.
        if (settings.getLoginCompleted()) {
            intent = new Intent(this, HomeActivity.class);
        } else {
            intent = new Intent(this, LoginActivity.class);
        }

        // If the target activity is already in the task, the activities above it are finished
        // rather than a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        Bundle bundlee = new Bundle();
        bundlee.putString("message", (String) data.get("message"));
        bundlee.putString("sqlQuery", (String) data.get("sqlQuery"));
        intent.putExtras(bundlee);

        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE is added only from API 23, where that constant exists. Request code 0
        // with FLAG_ONE_SHOT means the pending intent can be sent once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        Uri defaultSoundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Priority 0 is the default priority, auto-cancel removes the notification when it is
        // tapped, and the big text style shows the whole message when expanded.
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                this, getString(R.string.notifix_channel_id_other))
                .setSmallIcon(R.drawable.ic_notification_small_icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.ic_launcher)).setContentTitle(getString(R.string.app_name))
                .setContentText(message)
                .setColor(getResources().getColor(
                        R.color.appColorPrimary))
                .setStyle(
                        new NotificationCompat.BigTextStyle()
                                .bigText(message)).setAutoCancel(true)
                .setPriority(0)
                .setSound(defaultSoundUri).setContentIntent(pendingIntent);

        // From API 26 a notification needs a channel, so the channel is created before notify.
        // Creating one with an id that already exists does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(
                    getString(R.string.notifix_channel_id_other), getString(R.string.notifix_channel_name_other),
                    NotificationManager.IMPORTANCE_DEFAULT);

            channel.setDescription(getString(R.string.notifix_channel_desc_other));

            NotificationManager notificationManager = getSystemService(NotificationManager.class);

            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        NotificationManagerCompat notificationManagerCompat =
                NotificationManagerCompat.from(this);

        // The fixed id 0 makes each new notification replace the previous one instead of stacking.
        notificationManagerCompat.notify(0, notificationBuilder.build());
    }

    /**
     * Saves the GCM token to settings storage
     *
     * @param token received GCM id
     */
    private void saveToken(String token) {
        // The token is stored first, and the registrar then receives only the application context.
        settings.setGcmToken(token);
        new GcmTokenRegistrar(getApplicationContext());
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        String from = remoteMessage.getFrom();
        Map data = remoteMessage.getData();

        Logger.logInfo("Message Received: from" + from + " Message: "
                + data.get("message"));

        settings = new AppPreferences(getApplicationContext());

        database = new DatabaseHelper(getApplicationContext());

        // Only the single top task is requested, and its top activity's package tells whether the
        // app is in front. An empty list counts as background.
        List<ActivityManager.RunningTaskInfo> runningTasks =
                ((ActivityManager) getSystemService
                        (ACTIVITY_SERVICE))
                        .getRunningTasks(1);

        if (runningTasks.isEmpty() || !getPackageName().equalsIgnoreCase(
                runningTasks.get(0).topActivity.getPackageName())) {
            String message = (String) data.get("message");

            // A missing or empty message posts nothing and leaves the received flag untouched.
            if (message != null && message.length() > 0) {
                settings.setMsgReceived(true);
                showNotification(data);
            }

            String sqlQuery = (String) data.get("sqlQuery");
            if (sqlQuery != null && sqlQuery.length() > 0)
                database.executeSql(sqlQuery);

        } else {

            // In the foreground a logged-out user gets nothing, and the payload is dropped.
            if (settings.getLoginCompleted()) {
                settings.setMsgReceived(true);

                Intent intent = new Intent("displayMessage");

                intent.putExtra("message", (String) data.get("message"));
                intent.putExtra("sqlQuery", (String) data.get("sqlQuery"));

                sendBroadcast(intent);
            }
        }

    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // Created here too, because a token can arrive before any message has set the field.
        settings = new AppPreferences(this);
        saveToken(token);
    }
}
