/*
 * Gives in-call notifications a builder already tagged as a call and bound to a channel, creating
 * that channel with high importance on first use on Android O and later.
 */
package com.daltedex.incallcore.incallui.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.daltedex.incallcore.R;

/** Notification builders on a channel, which is created first on Android O and later. */
public final class NotificationBuilders {

    private NotificationBuilders() {
    }

    public static NotificationCompat.Builder create(Context context, String channelId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel is created only when it is absent, so an existing channel is left as it
            // is and later calls skip creation.
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId,
                        context.getString(R.string.incall_channel_name), NotificationManager.IMPORTANCE_HIGH));
            }
        }
        return new NotificationCompat.Builder(context, channelId)
                .setCategory(NotificationCompat.CATEGORY_CALL);
    }
}
