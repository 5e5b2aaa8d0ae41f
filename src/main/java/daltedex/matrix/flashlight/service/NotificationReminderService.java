/*
 * Listens to posted and removed notifications once the user has granted notification access. A
 * call notification starts the phone reminder flash, and its removal stops it. Other new,
 * non-ongoing notifications from other apps start the message reminder, which ends on its own
 * timer. Both depend on their own setting and on isInReminderHours, which FlashLightStatusHelper
 * also uses.
 */
package daltedex.matrix.flashlight.service;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.provider.Settings;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.common.FlashConstants;
import daltedex.matrix.flashlight.utils.FlashLightToggler;

import java.util.Calendar;

/**
 * Flashes the torch for new notifications: a call's ("open_led_flash") until it goes away, any
 * other ("open_noti_reminder") for the reminder duration; only within the reminder hours.
 */
public class NotificationReminderService extends NotificationListenerService {
    private static final String TAG = "vz-NotificationReminderService";

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        if (sbn == null) {
            return;
        }
        Notification notification = sbn.getNotification();
        SharePreUtils prefs = SharePreUtils.getInstance();
        // Calls are recognised only by CATEGORY_CALL, so a call notification without that category
        // is handled like an ordinary one.
        if (isCall(notification)) {
            if (prefs.getBoolean(FlashConstants.PREF_OPEN_LED_FLASH, false) && isInReminderHours()) {
                bbase.log(TAG, "call from " + sbn.getPackageName());
                FlashLightToggler.startReminder(this, FlashConstants.FROM_PHONE_REMINDER);
            }
        } else if (!sbn.isOngoing() && !getPackageName().equals(sbn.getPackageName()) && prefs.getBoolean(FlashConstants.PREF_OPEN_NOTI_REMINDER, false)
                && isInReminderHours()) {
            bbase.log(TAG, "notification from " + sbn.getPackageName());
            FlashLightToggler.startReminder(this, FlashConstants.FROM_MESSAGE_REMINDER);
        }
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        if (sbn != null && isCall(sbn.getNotification())) {
            FlashLightToggler.stopReminder(this);
        }
    }

    private static boolean isCall(Notification notification) {
        return notification != null && Notification.CATEGORY_CALL.equals(notification.category);
    }

    /** Hours run from "reminder_start_time" (incl.) to "reminder_stop_time" (excl.), 0 to 24 by default. */
    public static boolean isInReminderHours() {
        int start = SharePreUtils.getInstance().getInt(FlashConstants.PREF_REMINDER_START_TIME, 0);
        int stop = SharePreUtils.getInstance().getInt(FlashConstants.PREF_REMINDER_STOP_TIME, 24);
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // For example, start 8 and stop 22 match 8:00 through 21:59, while equal start and stop
        // values match no hour.
        return hour >= start && hour < stop;
    }

    /** Whether the user has given this service notification access. */
    public static boolean isEnabled(Context context) {
        String flat = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
        String me = new ComponentName(context, NotificationReminderService.class).flattenToString();
        // A substring check on the colon-separated list of flattened component names held in
        // secure settings.
        return flat != null && flat.contains(me);
    }
}
