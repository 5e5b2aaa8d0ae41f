/*
 * Keeps a ShakeLightDetector alive while the shake setting is on. Each start command may first
 * switch the stored setting; syncShake then creates or stops the detector to match it. A detected
 * shake toggles the light. With START_STICKY the system may restart the service with a null
 * intent, which simply resyncs from the stored setting.
 */
package daltedex.matrix.flashlight.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.common.FlashConstants;
import daltedex.matrix.flashlight.shake.ShakeLightDetector;
import daltedex.matrix.flashlight.utils.FlashLightToggler;

/**
 * The process's long-running work: shake to light while "open_shake_flash" is on.
 */
public class WorkRunningService extends Service {
    private static final String TAG = "vz-WorkRunningService";

    private ShakeLightDetector detector;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String action = intent == null ? null : intent.getStringExtra(FlashConstants.EXTRA_SERVICE_ACTION);
        bbase.log(TAG, "onStartCommand " + action);
        if (FlashConstants.ACTION_OPEN_SHAKE_FLASH.equals(action)) {
            SharePreUtils.getInstance().putBoolean(FlashConstants.PREF_OPEN_SHAKE_FLASH, true);
        } else if (FlashConstants.ACTION_CLOSE_SHAKE_FLASH.equals(action)) {
            SharePreUtils.getInstance().putBoolean(FlashConstants.PREF_OPEN_SHAKE_FLASH, false);
        }
        syncShake();
        return START_STICKY;
    }

    private void syncShake() {
        boolean enabled = isShakeEnabled();
        // Only one detector exists at a time, so repeated open commands reuse it.
        if (enabled && detector == null) {
            detector = new ShakeLightDetector(this);
            detector.setShakeListener(new ShakeLightDetector.ShakeLightListener() {
                @Override
                public void onShake() {
                    // Toggles the light through FlashLightToggler and records a usage event for
                    // each detected shake.
                    FlashLightToggler.toggle(WorkRunningService.this, "from_shake");
                    bbase.usage().record("Shake_Light_Toggle");
                }

                @Override
                public boolean shouldDetect() {
                    // Rereads the preference on every sensor reading, so readings are ignored as
                    // soon as the setting is off, even before a close command stops the detector.
                    return isShakeEnabled();
                }
            });
        } else if (!enabled && detector != null) {
            detector.stop();
            detector = null;
        }
    }

    private static boolean isShakeEnabled() {
        return SharePreUtils.getInstance().getBoolean(FlashConstants.PREF_OPEN_SHAKE_FLASH, false);
    }

    @Override
    public void onDestroy() {
        // Unregisters the sensor listener so readings stop once the service is gone.
        if (detector != null) {
            detector.stop();
            detector = null;
        }
        super.onDestroy();
    }
}
