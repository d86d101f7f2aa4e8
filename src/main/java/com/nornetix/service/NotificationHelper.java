/*
 * Builds and posts the daily reminder notification. The title is filled with the stored user name,
 * and the text is one message picked at random from a string-array resource. Tapping the
 * notification opens HomeActivity in a fresh task. On Android 8.0 and later the reminder channel
 * is registered just before posting, and creating a channel that already exists does not reset it,
 * so this runs on every call. The request ID is both the PendingIntent request code and the
 * notification ID, so reusing an ID replaces the earlier notification.
 */
package com.nornetix.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.game.coins.NumberUtils;
import app.prefs.GamePrefs;

import com.nornetix.R;
import com.nornetix.screen.activity.HomeActivity;

/**
 * Helper class to compose our cool notifications.
 */
public class NotificationHelper {
	/**
	 * Reloaded on each showReminderNotification call.
	 */
	GamePrefs prefs;

    /**
     * Create the clicking intent for the notification. We are opening <HomeActivity>.
     *
     * @param context: {@link Context}
     * @param requestId: Request ID
     * @return {@link PendingIntent}
     */
	PendingIntent createContentIntent(Context context, int requestId) {
		Intent intent = new Intent(context, HomeActivity.class);
		// NEW_TASK is needed to start an activity from a non-activity context such as a receiver.
		// CLEAR_TASK then empties the app's existing task, so HomeActivity becomes its only
		// screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		return PendingIntent.getActivity(context, requestId, intent, 0);
	}

    /**
     * Show daily reminder notification.
     *
     * @param context: {@link Context}
     * @param requestId: An unique notification id to be assigned for each notification
     */
	public void showReminderNotification(Context context, int requestId) {
		try {
			prefs = new GamePrefs(context);

            // New suggested practice notification
			String[] suggestionContent = context.getResources().getStringArray(R.array.notification_messages);
			// The upper bound passed is the last valid index, for example 4 when there are five
			// messages.
			int randomSize = NumberUtils.randomInRange(0, suggestionContent.length - 1);

			String contentTitle = context.getString(R.string.notification_title, prefs.getUserName());
			String contentText = suggestionContent[randomSize];

			// The channel ID must match the channel created below. Older Android versions ignore
			// it.
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.notifix_channel_id_reminder));

			builder.setSmallIcon(R.drawable.ic_notification_small_icon);
			builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
			builder.setContentTitle(contentTitle);
			builder.setContentText(contentText);
			builder.setColor(context.getResources().getColor(R.color.appColorPrimary));
			builder.setStyle(new NotificationCompat.BigTextStyle().bigText(contentText));
			builder.setAutoCancel(true);
			builder.setPriority(Notification.PRIORITY_DEFAULT);
			builder.setDefaults(Notification.DEFAULT_ALL);
			builder.setTicker(contentText);
			builder.setWhen(System.currentTimeMillis());
			builder.setContentIntent(createContentIntent(context, requestId));

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				int importance = NotificationManager.IMPORTANCE_DEFAULT;
				String name = context.getString(R.string.notifix_channel_name_reminder);
				String description = context.getString(R.string.notifix_channel_desc_reminder);
				NotificationChannel channel = new NotificationChannel(context.getString(R.string.notifix_channel_id_reminder), name, importance);
				channel.setDescription(description);
				NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
				if (notificationManager != null) {
					notificationManager.createNotificationChannel(channel);
				}
			}
			NotificationManagerCompat.from(context).notify(requestId, builder.build());
		} catch (Exception e) {}
	}
}
