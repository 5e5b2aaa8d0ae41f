/*
 * Builds and posts the ongoing shortcut notification, whose custom layout carries camera,
 * phone-show, cancel and flashlight buttons. The constructor creates the notification channel on
 * Android O and later, builds a non-clearable notification around one RemoteViews instance, and
 * binds the click PendingIntents of the fixed buttons from NotificationBarManager.
 * setFlashlightState sets the flashlight icon and its toggling click target and then posts, so
 * nothing appears until it is called on a new instance. cancel removes the notification using the
 * same id.
 */
package com.brirovio.truecaller.slide.free.screenoncall.c;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.common.Constants;
import com.brirovio.truecaller.slide.free.screenoncall.utils.NotificationConstants;

/**
 * 开关通知栏
 */

public class ShortcutBarNotification {
    private static final boolean logEnabled = false;
    private static final boolean traceEnabled = false;

    private final RemoteViews remoteViews;
    private Notification notification;


    public ShortcutBarNotification(@NonNull Context context) {
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_shortcut_bar);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not duplicate it, which matters
            // because a new instance is built on every refresh.
            NotificationChannel notificationChannel = new NotificationChannel(Constants.NOTIFICATION_CHANNEL_ID, Constants.NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW);

            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
        }

        notification = new NotificationCompat.Builder(context, Constants.NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(getIconRes())
                .setAutoCancel(false)
                .setOngoing(true)
                .setCustomContentView(remoteViews)
                .build();
        // Together with setOngoing, FLAG_NO_CLEAR keeps the bar from being removed by clear-all.
        notification.flags |= Notification.FLAG_NO_CLEAR;

        remoteViews.setOnClickPendingIntent(R.id.iv_shortcut_camera, NotificationBarManager.getShowPendingIntent(context, false));
        remoteViews.setOnClickPendingIntent(R.id.iv_shortcut_phone_show, NotificationBarManager.getPhoneShowPendingIntent(context));
        remoteViews.setOnClickPendingIntent(R.id.iv_shortcut_cancel, NotificationBarManager.getCancelPendingIntent(context));
    }

    /**
     * The icon and the click target both follow on: true shows the on icon and wires
     * ACTION_CLOSE_LIGHT, false shows the off icon and wires ACTION_OPEN_LIGHT.
     */
    public void setFlashlightState(Context context, boolean on) {
        int resId = on ? R.mipmap.icon_notification_flashlight_on : R.mipmap.icon_notification_flashlight_off;
        remoteViews.setImageViewResource(R.id.iv_shortcut_flashlight, resId);

        PendingIntent pendingIntent = NotificationBarManager.getLightPendingIntent(context, !on);
        remoteViews.setOnClickPendingIntent(R.id.iv_shortcut_flashlight, pendingIntent);

        // Passes NOTIFICATION_ID, the same id that cancel uses.
        NotificationConstants.showNotification(context, NotificationConstants.NOTIFICATION_ID, Constants.NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_LOW, notification, true);
    }

    public static void cancel(Context context) {
        NotificationConstants.cancelNotification(context, NotificationConstants.NOTIFICATION_ID);
    }

    private int getIconRes() {
        // Lollipop and later get the dedicated small icon; older versions use the launcher icon.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? R.mipmap.small : R.mipmap.ic_launcher;
    }
}
