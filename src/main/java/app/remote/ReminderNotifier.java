/*
 * Builds and posts a reminder notification with a randomly chosen message and a title formatted
 * with the user's name. Tapping it opens HomeActivity in a fresh task. On API 26 and above it
 * first creates the reminder channel whose id the builder uses, then posts under reminderId.
 * Posting again with the same id replaces the earlier notification. Any exception is swallowed, so
 * a failure shows nothing and logs nothing.
 */
package app.remote;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.nornetix.R;
import com.nornetix.screen.activity.HomeActivity;

import app.game.coins.NumberUtils;
import app.util2.AppPreferences;

public class ReminderNotifier {
    /**
     * The field is reassigned on every showReminder call, and it is read only within that call.
     */
    AppPreferences prefs;

    /**
     * The request code reminderId gives each reminder id its own PendingIntent. The same
     * reminderId is reused below as the notification id.
     */
    PendingIntent buildPendingIntent(Context context, final int reminderId) {
        Intent intent = new Intent(context, HomeActivity.class);
        // NEW_TASK is required when starting an activity from a non-activity context. With
        // CLEAR_TASK, any existing task for HomeActivity is cleared, so it opens as the root.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Without FLAG_UPDATE_CURRENT, an existing PendingIntent with the same request code keeps
        // its first Intent.
        return PendingIntent.getActivity(context, reminderId, intent, PendingIntent.FLAG_IMMUTABLE);
    }

    public void showReminder(Context context, final int reminderId) {
        // A failure anywhere below, such as a missing resource, ends the call with no
        // notification.
        try {
            prefs = new AppPreferences(context);
            String[] messages = context.getResources().getStringArray(R.array.notification_messages);
            // The upper argument is messages.length - 1, the last valid index. For example, 5
            // messages give the range 0 to 4.
            int index = NumberUtils.randomInRange(0, messages.length - 1);
            String title = context.getString(R.string.notification_title, prefs.getUserName());
            String body = messages[index];

            // This channel id string is the same one used to create the channel below. On API 26
            // and above, a notification whose channel does not exist is not shown.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, context.getString(R.string.notifix_channel_id_reminder));

            // Priority 0 is PRIORITY_DEFAULT and defaults -1 is DEFAULT_ALL, which enables sound,
            // vibration and lights.
            builder.setSmallIcon(R.drawable.ic_notification_small_icon)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(),
                            R.mipmap.ic_launcher))
                    .setContentTitle(title)
                    .setContentText(body)
                    .setColor(context.getResources().getColor(R.color.appColorPrimary))
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setAutoCancel(true)
                    .setPriority(0)
                    .setDefaults(-1)
                    .setTicker(body)
                    .setWhen(System.currentTimeMillis())
                    .setContentIntent(buildPendingIntent(context, reminderId));

            // Notification channels exist from API 26. Creating a channel with an existing id does
            // not change its importance; it only updates its name and description.
            if (Build.VERSION.SDK_INT >= 26) {
                String channelId = context.getString(R.string.notifix_channel_id_reminder);
                String channelName = context.getString(R.string.notifix_channel_name_reminder);

                // Importance 3 is IMPORTANCE_DEFAULT, which makes a sound but gives no heads-up
                // popup.
                NotificationChannel androidNotificationChannel = new NotificationChannel(channelId, channelName, 3);
                androidNotificationChannel.setDescription(context.getString(R.string.notifix_channel_desc_reminder));

                NotificationManager mNotificationManager = context.getSystemService(NotificationManager.class);
                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(androidNotificationChannel);
                }
            }
            // Posting with id reminderId replaces any notification already shown with the same id.
            NotificationManagerCompat.from(context).notify(reminderId, builder.build());
        } catch (Exception e) {
        }
    }
}
