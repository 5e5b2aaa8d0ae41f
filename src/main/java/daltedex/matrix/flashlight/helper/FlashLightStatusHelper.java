/*
 * Starts the call reminder flash when ringing begins, if the LED flash setting is on and the
 * current hour is inside NotificationReminderService's reminder hours, and stops it when ringing
 * ends.
 */
package daltedex.matrix.flashlight.helper;

import android.content.Context;

import cn.daltedex.colibrow.incomingcall.callback.FlashStatusListener;

import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.common.FlashConstants;
import daltedex.matrix.flashlight.service.NotificationReminderService;
import daltedex.matrix.flashlight.utils.FlashLightToggler;

/**
 * LED flash on calls: blinks while an incoming call rings, when "open_led_flash" is on and the
 * hour is within the reminder hours.
 */
public class FlashLightStatusHelper implements FlashStatusListener {

    @Override
    public void onRingingChanged(Context context, boolean ringing) {
        // Stopping has no conditions, so a reminder started while the setting was on still ends if
        // the setting was turned off mid-ring.
        if (!ringing) {
            FlashLightToggler.stopReminder(context);
        } else if (SharePreUtils.getInstance().getBoolean(FlashConstants.PREF_OPEN_LED_FLASH, false)
                && NotificationReminderService.isInReminderHours()) {
            FlashLightToggler.startReminder(context, FlashConstants.FROM_PHONE_REMINDER);
        }
    }
}
