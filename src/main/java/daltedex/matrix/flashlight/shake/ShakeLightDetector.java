/*
 * Turns accelerometer readings into shake events. Each accepted reading is compared with the
 * previous accepted one; a large enough change counts as a hit, and enough hits close together
 * fire onShake, followed by a quiet second. The listener is asked on every reading and is cleared
 * by stop, after which nothing more is reported. Sensitivity is read from preferences on each
 * reading, so a change applies at once.
 */
package daltedex.matrix.flashlight.shake;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.common.FlashConstants;

/**
 * Listens to the accelerometer from construction until {@link #stop()} and reports a shake: three
 * readings in a row, each within 500 ms of the last, whose change of acceleration per ms (x100)
 * reaches the sensitivity stored under "shake_limit_speed".
 */
public class ShakeLightDetector implements SensorEventListener {

    public interface ShakeLightListener {
        void onShake();

        boolean shouldDetect();
    }

    public static final int DEFAULT_SENSITIVITY = 60;
    private static final long SAMPLE_INTERVAL_MS = 50;
    private static final long SHAKE_GAP_MS = 500;
    private static final long QUIET_AFTER_SHAKE_MS = 1000;
    private static final int SHAKE_COUNT = 3;

    private final SensorManager sensorManager;
    private ShakeLightListener listener;
    private long lastSampleTime;
    private long lastHitTime;
    /**
     * Starts one quiet period before zero so the first shake is not blocked.
     */
    private long lastShakeTime = -QUIET_AFTER_SHAKE_MS;
    private int hits;
    private float lastX, lastY, lastZ;
    /**
     * The first reading only stores its values, since there is nothing to compare it with.
     */
    private boolean hasLast;

    public static int getShakeSensitivity() {
        return SharePreUtils.getInstance().getInt(FlashConstants.PREF_SHAKE_LIMIT_SPEED, DEFAULT_SENSITIVITY);
    }

    public static void setShakeSensitivity(int sensitivity) {
        SharePreUtils.getInstance().putInt(FlashConstants.PREF_SHAKE_LIMIT_SPEED, sensitivity);
    }

    public ShakeLightDetector() {
        this(bbase.app());
    }

    public ShakeLightDetector(Context context) {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager == null ? null : sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (sensor != null) {
            sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    public void setShakeListener(ShakeLightListener listener) {
        this.listener = listener;
    }

    public void stop() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
        listener = null;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        if (listener == null || !listener.shouldDetect()) {
            return;
        }
        // Sensor timestamps are in nanoseconds; dividing by 1,000,000 gives ms.
        long now = event.timestamp / 1000000L;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (!hasLast) {
            hasLast = true;
        } else {
            long diff = now - lastSampleTime;
            // A reading closer than 50 ms to the last accepted one is dropped without updating the
            // stored values, so the next diff spans from that accepted reading.
            if (diff < SAMPLE_INTERVAL_MS) {
                return;
            }
            float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
            // Example: a change of 4 in magnitude over 50 ms gives 4 / 50 * 100 = 8, far below the
            // default 60; the default needs a change of 30 over 50 ms.
            double speed = Math.sqrt(dx * dx + dy * dy + dz * dz) / diff * 100;
            if (speed >= getShakeSensitivity() && now - lastShakeTime >= QUIET_AFTER_SHAKE_MS) {
                // A hit more than 500 ms after the previous one starts a new count at 1; hits
                // inside the quiet second after a shake are not counted at all.
                hits = now - lastHitTime <= SHAKE_GAP_MS ? hits + 1 : 1;
                lastHitTime = now;
                if (hits >= SHAKE_COUNT) {
                    hits = 0;
                    lastShakeTime = now;
                    listener.onShake();
                }
            }
        }
        lastSampleTime = now;
        lastX = x;
        lastY = y;
        lastZ = z;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
