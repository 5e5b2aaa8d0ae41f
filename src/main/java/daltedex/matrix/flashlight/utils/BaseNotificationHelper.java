/*
 * Posts a notification by id through the system NotificationManager and cancels it by id. On
 * Android O and later a channel is created only when none exists under the id. The importance and
 * silence passed with the first post for a channel id are therefore the ones it keeps, and later
 * calls never change that channel.
 */
package daltedex.matrix.flashlight.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

/**
 * Posts and cancels notifications, creating the channel first on Android O and later.
 */
public class BaseNotificationHelper {

    public static void showNotification(Context context, int id, String channelId, Notification notification) {
        // Sound and default importance take effect only if this call is the one that creates the
        // channel.
        showNotification(context, id, channelId, NotificationManager.IMPORTANCE_DEFAULT, notification, false);
    }

    /**
     * @param importance the channel's importance, e.g. {@link NotificationManager#IMPORTANCE_LOW}
     * @param silent     the channel makes no sound and no vibration
     */
    public static void showNotification(Context context, int id, String channelId, int importance,
                                        Notification notification, boolean silent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Without a manager the notification is dropped and nothing is reported to the caller.
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(channelId) == null) {
            // The id doubles as the channel name the user sees in system settings.
            NotificationChannel channel = new NotificationChannel(channelId, channelId, importance);
            if (silent) {
                channel.setSound(null, null);
                channel.enableVibration(false);
            }
            manager.createNotificationChannel(channel);
        }
        manager.notify(id, notification);
    }

    public static void cancelNotification(Context context, int id) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
