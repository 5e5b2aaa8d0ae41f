/*
 * Turns the camera torch on, off or into a repeating on/off pattern in response to startService
 * commands. A user mode (steady, five blink speeds or SOS) and a timed reminder blink share one
 * main-thread Handler and one blink loop; starting either first cancels every pending callback, so
 * they never run together. A reminder is refused while a user mode is on. Every user mode change
 * is saved to preferences and broadcast locally; reminders are not. The flash camera is looked up
 * once in onCreate.
 */
package daltedex.matrix.flashlight.service;

import android.app.Service;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.common.FlashConstants;
import daltedex.matrix.flashlight.utils.FlashLightToggler;

/**
 * Drives the camera torch. Commands arrive as {@link FlashConstants#EXTRA_SERVICE_ACTION}; the
 * user's mode ("0" steady, "1".."5" blinking, "SOS") is kept under "flash_light_state" ("close"
 * when off) and announced with the local broadcast "flash_state_change_action".
 */
public class FlashLightService extends Service {
    private static final String TAG = "vz-FlashLightService";

    public static final String ACTION_FLASH_STATE_CHANGE = "flash_state_change_action";
    public static final String EXTRA_FLASH_STATE = "flash_state_key";

    /** Blink periods (one on plus one off phase) of frequencies "1" to "5". */
    private static final int[] PERIODS = {FlashConstants.FLASH_PERIOD_750, FlashConstants.FLASH_PERIOD_600,
            FlashConstants.FLASH_PERIOD_450, FlashConstants.FLASH_PERIOD_300, FlashConstants.FLASH_PERIOD_200};

    /**
     * DOT and DASH are the on lengths of Morse dots and dashes; in SOS, DOT is also the gap inside
     * a letter and DASH the gap between letters.
     */
    private static final int DOT = FlashConstants.FLASH_DURATION_250;
    private static final int DASH = FlashConstants.FLASH_PERIOD_750;
    /** On and off durations of "... --- ...", the last pause before the pattern repeats. */
    private static final long[] SOS = {DOT, DOT, DOT, DOT, DOT, DASH, DASH, DOT, DASH, DOT, DASH, DASH,
            DOT, DOT, DOT, DOT, DOT, FlashConstants.FLASH_DURATION_1000};

    /** Reminder modes: on and off durations, fast to slow. */
    private static final long[][] REMINDER_MODES = {
            {FlashConstants.FLASH_DURATION_200, FlashConstants.FLASH_INTERVAL_150},
            {FlashConstants.FLASH_DURATION_250, FlashConstants.FLASH_INTERVAL_300},
            {FlashConstants.FLASH_DURATION_500, FlashConstants.FLASH_INTERVAL_500}};

    /**
     * Bound to the main looper, so the runnables run on the same thread as onStartCommand and the
     * state fields need no locking.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Null when no camera has a flash, which makes every setTorch call return without effect.
     */
    private String cameraId;
    /** The user's mode, null while closed. */
    private String frequency;
    /**
     * True only while a reminder pattern runs, so stopReminder and onDestroy know the torch was
     * lit by a reminder and not by the user.
     */
    private boolean reminding;
    /**
     * On and off durations in ms, with even indexes on and odd indexes off; step is the index of
     * the next phase to apply.
     */
    private long[] pattern;
    private int step;

    private final Runnable blinkRunnable = new Runnable() {
        @Override
        public void run() {
            // Because even steps are on and odd steps off, a pattern needs an even length so the
            // phases stay matched when step wraps to 0; SOS has 18 entries. With {375, 375}, step
            // 0 lights for 375 ms, step 1 darkens for 375 ms, and then it is back at step 0.
            setTorch(step % 2 == 0);
            long delay = pattern[step];
            step = (step + 1) % pattern.length;
            handler.postDelayed(this, delay);
        }
    };

    private final Runnable stopReminderRunnable = new Runnable() {
        @Override
        public void run() {
            // Posted by startReminder so the reminder ends after its stored duration.
            stopReminder();
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        cameraId = findTorchCamera(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or one without the action extra is ignored. START_NOT_STICKY means the
        // system does not recreate the service after killing it until a new command arrives.
        String action = intent == null ? null : intent.getStringExtra(FlashConstants.EXTRA_SERVICE_ACTION);
        bbase.log(TAG, "onStartCommand " + action);
        if (action == null) {
            return START_NOT_STICKY;
        }
        switch (action) {
            case FlashConstants.ACTION_OPEN_FLASH_LIGHT:
                open(intent.getStringExtra(FlashConstants.EXTRA_FREQUENCY));
                break;
            case FlashConstants.ACTION_CLOSE_FLASH_LIGHT:
                close(intent.getStringExtra(FlashConstants.EXTRA_STOPSERVICE_FROM));
                break;
            case FlashConstants.ACTION_STOP_SERVICE:
                close(intent.getStringExtra(FlashConstants.EXTRA_STOPSERVICE_FROM));
                // Closing before stopSelf saves and broadcasts the closed state now, so onDestroy
                // finds frequency null and skips a second save.
                stopSelf();
                break;
            case FlashConstants.ACTION_INIT_FLASH_LIGHT:
                // A restarted service has no mode, so a stored mode is no longer true.
                saveAndNotify(frequency);
                break;
            case FlashConstants.ACTION_REMINDER_FLASH:
                startReminder(intent.getStringExtra(FlashConstants.EXTRA_REMINDER_FROM));
                break;
            case FlashConstants.ACTION_STOP_REMINDER:
                stopReminder();
                break;
            case FlashConstants.ACTION_RELEASE_AND_START_CAMERA:
            case FlashConstants.ACTION_RELEASE_AND_START_FACING_CAMERA:
                // Closing first releases the torch before a camera app is launched; the second
                // action asks that app for the front camera.
                close("open_camera");
                startCamera(FlashConstants.ACTION_RELEASE_AND_START_FACING_CAMERA.equals(action));
                break;
            default:
        }
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // Removes both the blink loop and any pending reminder stop before the torch goes off, so
        // a queued blink step cannot light it again afterwards.
        handler.removeCallbacksAndMessages(null);
        if (frequency != null || reminding) {
            setTorch(false);
        }
        if (frequency != null) {
            saveAndNotify(null);
        }
        super.onDestroy();
    }

    private void open(String newFrequency) {
        // A null or empty frequency means steady light "0".
        if (TextUtils.isEmpty(newFrequency)) {
            newFrequency = FlashConstants.FREQUENCY_VALUE_0;
        }
        // Opening cancels a running reminder and any previous pattern. The mode is saved and
        // broadcast even when only the speed changed.
        reminding = false;
        handler.removeCallbacksAndMessages(null);
        frequency = newFrequency;
        long[] blink = patternOf(newFrequency);
        // Whatever patternOf does not know, "0" or an unknown string, is shown as steady light.
        if (blink == null) {
            setTorch(true);
        } else {
            startPattern(blink);
        }
        saveAndNotify(frequency);
    }

    private void close(String from) {
        // Always turns the torch off and saves the closed state, even if nothing was lit; from is
        // only logged.
        bbase.log(TAG, "close from " + from);
        handler.removeCallbacksAndMessages(null);
        reminding = false;
        frequency = null;
        setTorch(false);
        saveAndNotify(null);
    }

    /** Returns the on/off durations of a blinking mode, or null for the steady light. */
    static long[] patternOf(String frequency) {
        if (FlashConstants.FREQUENCY_VALUE_SOS.equals(frequency)) {
            return SOS;
        }
        int level;
        try {
            // Level n takes PERIODS[n - 1] and splits it into equal on and off halves by integer
            // division. A period of 601 ms would give {300, 300}; "0", "6" and "abc" return null.
            level = Integer.parseInt(frequency);
        } catch (NumberFormatException e) {
            return null;
        }
        if (level < 1 || level > PERIODS.length) {
            return null;
        }
        long half = PERIODS[level - 1] / 2;
        return new long[]{half, half};
    }

    private void startPattern(long[] blink) {
        // Starting at step 0 begins with the torch on. Calling run directly applies the first
        // phase at once instead of after a delay.
        pattern = blink;
        step = 0;
        blinkRunnable.run();
    }

    /** A reminder blinks only while the user's light is off, then leaves the torch off. */
    private void startReminder(String from) {
        // A reminder never interrupts the user's own light.
        if (frequency != null) {
            return;
        }
        SharePreUtils prefs = SharePreUtils.getInstance();
        // The mode index is clamped to 0..2, so a stored 7 uses the slowest mode, -1 the fastest,
        // and the default 1 the middle one. The duration defaults to 5 s and is multiplied by
        // 1000L, so a large value does not overflow int.
        int mode = prefs.getInt(FlashConstants.PREF_REMINDER_MODE, 1);
        int seconds = prefs.getInt(FlashConstants.PREF_REMINDER_DURATION, 5);
        bbase.log(TAG, "reminder " + from + " mode " + mode + " " + seconds + "s");
        handler.removeCallbacksAndMessages(null);
        reminding = true;
        startPattern(REMINDER_MODES[Math.max(0, Math.min(mode, REMINDER_MODES.length - 1))]);
        // The stop runnable shares the handler, so a later open, close or reminder removes it too;
        // a repeated reminder restarts the full duration.
        handler.postDelayed(stopReminderRunnable, seconds * 1000L);
    }

    private void stopReminder() {
        // Does nothing unless a reminder is running, so a stop that arrives while the user's own
        // mode is on leaves that light alone.
        if (reminding) {
            reminding = false;
            handler.removeCallbacksAndMessages(null);
            setTorch(false);
        }
    }

    private void saveAndNotify(String mode) {
        // The preference holds the mode string or CLOSE_VALUE. The broadcast carries only whether
        // the light is on, so the mode itself is available only from the preference.
        SharePreUtils.getInstance().putString(FlashConstants.PREF_FLASH_LIGHT_STATE,
                mode == null ? FlashConstants.CLOSE_VALUE : mode);
        Intent intent = new Intent(ACTION_FLASH_STATE_CHANGE);
        intent.putExtra(EXTRA_FLASH_STATE, mode != null);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void setTorch(boolean on) {
        // CameraManager.setTorchMode exists only from Android M, so on older versions the torch
        // never changes.
        if (cameraId == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        try {
            ((CameraManager) getSystemService(Context.CAMERA_SERVICE)).setTorchMode(cameraId, on);
        } catch (Exception e) {
            // The camera may be held by another app; the torch stays as it is.
            bbase.loge(TAG, "setTorchMode " + on + " failed: " + e);
        }
    }

    private void startCamera(boolean facing) {
        // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context; if no
        // camera app is found, this is only logged.
        Intent camera = new Intent(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA);
        if (facing) {
            camera.putExtra("android.intent.extras.CAMERA_FACING", CameraCharacteristics.LENS_FACING_FRONT);
        }
        camera.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            startActivity(camera);
        } catch (Exception e) {
            bbase.loge(TAG, "no camera app: " + e);
        }
    }

    /** The id of a camera with a flash, the back one first, or null. */
    private static String findTorchCamera(Context context) {
        // A back-facing camera with a flash is returned at once; otherwise the first flash camera
        // seen is returned. A failure while listing keeps whatever was found before it.
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        if (manager == null) {
            return null;
        }
        String found = null;
        try {
            for (String id : manager.getCameraIdList()) {
                CameraCharacteristics c = manager.getCameraCharacteristics(id);
                if (Boolean.TRUE.equals(c.get(CameraCharacteristics.FLASH_INFO_AVAILABLE))) {
                    Integer facing = c.get(CameraCharacteristics.LENS_FACING);
                    if (facing != null && facing == CameraCharacteristics.LENS_FACING_BACK) {
                        return id;
                    }
                    if (found == null) {
                        found = id;
                    }
                }
            }
        } catch (Exception e) {
            bbase.loge(TAG, "camera list failed: " + e);
        }
        return found;
    }

    public static boolean isFlashSupported(Context context) {
        // Needs both the system flash feature and an actual flash camera found through
        // CameraManager.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)
                && findTorchCamera(context) != null;
    }

    /**
     * Closes the light when the app in front is a camera app, which needs the camera the torch
     * holds. Reads usage stats of the last 10 s, so it runs off the main thread.
     */
    public static void checkTopActivity(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
            return;
        }
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (usm == null) {
            return;
        }
        long now = System.currentTimeMillis();
        UsageEvents events = usm.queryEvents(now - 10000, now);
        UsageEvents.Event event = new UsageEvents.Event();
        String top = null;
        // Events arrive oldest first, so the last MOVE_TO_FOREGROUND in the 10 s window names the
        // app now in front. With no such event, top stays null and nothing happens.
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                top = event.getPackageName();
            }
        }
        bbase.log(TAG, "top package " + top);
        // This app being in front never closes the light.
        if (top == null || top.equals(context.getPackageName())) {
            return;
        }
        // An app counts as a camera app when it has an activity for ACTION_IMAGE_CAPTURE. Closing
        // goes through FlashLightToggler because this static method has no service instance.
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).setPackage(top);
        if (!context.getPackageManager().queryIntentActivities(capture, 0).isEmpty()) {
            FlashLightToggler.closeFlash(context, "from_camera_on_top");
        }
    }
}
