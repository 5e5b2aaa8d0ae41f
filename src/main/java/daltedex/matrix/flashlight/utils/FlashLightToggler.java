/*
 * Sends every torch command by packing an action and at most one extra into an Intent that starts
 * FlashLightService; shake on and off go the same way to WorkRunningService. setFrequency stores
 * the last chosen mode in shared preferences, and turnOn reads it back when no mode is given.
 * toggle reads the on/off state under PREF_FLASH_LIGHT_STATE, which this class never writes
 * itself. Start failures are logged and swallowed, so callers never learn whether a command
 * arrived.
 */
package daltedex.matrix.flashlight.utils;

import android.content.Context;
import android.content.Intent;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.common.FlashConstants;
import daltedex.matrix.flashlight.service.FlashLightService;
import daltedex.matrix.flashlight.service.WorkRunningService;

/**
 * The one way into the torch: every call becomes a command to {@link FlashLightService}, shake
 * commands go to {@link WorkRunningService}.
 */
public class FlashLightToggler {
    private static final String TAG = "vz-FlashLightToggler";
    /**
     * Preference key for the last mode passed to setFrequency; turnOn falls back to it.
     */
    private static final String PREF_LAST_FREQUENCY = "flash_last_frequency";

    /** Turns the light on in the given mode ("0" to "5" or "SOS"), or switches the mode. */
    public static void setFrequency(Context context, String frequency) {
        // Stored before sending, so the mode is remembered even when the service can't be started.
        SharePreUtils.getInstance().putString(PREF_LAST_FREQUENCY, frequency);
        send(context, FlashConstants.ACTION_OPEN_FLASH_LIGHT, FlashConstants.EXTRA_FREQUENCY, frequency);
    }

    /** A null frequency reopens the last mode chosen. */
    public static void turnOn(Context context, String frequency) {
        if (frequency == null) {
            // With nothing stored yet, mode FREQUENCY_VALUE_0 is used.
            frequency = SharePreUtils.getInstance().getString(PREF_LAST_FREQUENCY, FlashConstants.FREQUENCY_VALUE_0);
        }
        setFrequency(context, frequency);
    }

    public static void turnOff(Context context) {
        // The origin extra is still put, with a null value.
        turnOff(context, null);
    }

    public static void turnOff(Context context, String from) {
        send(context, FlashConstants.ACTION_CLOSE_FLASH_LIGHT, FlashConstants.EXTRA_STOPSERVICE_FROM, from);
    }

    /** Turns the light off and ends the service. */
    public static void closeFlash(Context context, String from) {
        send(context, FlashConstants.ACTION_STOP_SERVICE, FlashConstants.EXTRA_STOPSERVICE_FROM, from);
    }

    /** Brings the stored state and its listeners in line with the torch. */
    public static void refreshState(Context context) {
        send(context, FlashConstants.ACTION_INIT_FLASH_LIGHT, null, null);
    }

    /** Blinks for a call ("from_phone_reminder") or a message ("from_message_reminder"). */
    public static void startReminder(Context context, String from) {
        send(context, FlashConstants.ACTION_REMINDER_FLASH, FlashConstants.EXTRA_REMINDER_FROM, from);
    }

    public static void stopReminder(Context context) {
        send(context, FlashConstants.ACTION_STOP_REMINDER, null, null);
    }

    /** Frees the torch and opens the camera, the front one when mirror. */
    public static void openCamera(Context context, boolean mirror) {
        send(context, mirror ? FlashConstants.ACTION_RELEASE_AND_START_FACING_CAMERA
                : FlashConstants.ACTION_RELEASE_AND_START_CAMERA, null, null);
    }

    public static void enableShake(Context context) {
        startWork(context, FlashConstants.ACTION_OPEN_SHAKE_FLASH);
    }

    public static void disableShake(Context context) {
        startWork(context, FlashConstants.ACTION_CLOSE_SHAKE_FLASH);
    }

    /** Shake to light: switches the light to the other state. */
    public static void toggle(Context context, String from) {
        // A missing state counts as off, so the first toggle turns the light on.
        String state = SharePreUtils.getInstance().getString(FlashConstants.PREF_FLASH_LIGHT_STATE, FlashConstants.CLOSE_VALUE);
        if (FlashConstants.CLOSE_VALUE.equals(state)) {
            // Shake always turns on in FREQUENCY_VALUE_0 and, through setFrequency, stores it as
            // the last mode, replacing whatever mode was stored before.
            turnOn(context, FlashConstants.FREQUENCY_VALUE_0);
        } else {
            turnOff(context, from);
        }
    }

    private static void startWork(Context context, String action) {
        Intent intent = new Intent(context, WorkRunningService.class);
        intent.putExtra(FlashConstants.EXTRA_SERVICE_ACTION, action);
        start(context, intent);
    }

    private static void send(Context context, String action, String key, String value) {
        Intent intent = new Intent(context, FlashLightService.class);
        intent.putExtra(FlashConstants.EXTRA_SERVICE_ACTION, action);
        // Payload-free actions pass a null key and carry no extra besides the action.
        if (key != null) {
            intent.putExtra(key, value);
        }
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (Exception e) {
            // Starting from the background is refused on newer systems.
            bbase.loge(TAG, "startService failed: " + e);
        }
    }
}
