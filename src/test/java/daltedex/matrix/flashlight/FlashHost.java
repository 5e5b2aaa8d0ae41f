/*
 * Stands in for the device and system around the flashlight services in Robolectric tests: a back
 * camera with a flash, an accelerometer, and routing of the service starts and stops the app
 * queues. A test builds a host, calls giveFlash if it needs a torch, and then alternates actions
 * with run(ms). run(ms) advances the main looper and hands each queued start to one kept
 * ServiceController per service class. onRuns and shake are built on run: onRuns samples the torch
 * over time, and shake feeds accelerometer events and then delivers whatever they started. Starts
 * of services other than the two handled ones are only recorded in others.
 */
package daltedex.matrix.flashlight;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;

import com.daltedex.business.utils.SharePreUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCameraCharacteristics;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import daltedex.matrix.flashlight.service.FlashLightService;
import daltedex.matrix.flashlight.service.WorkRunningService;

/**
 * Plays the device's and Android's part for the flashlight tests: a back camera with a flash, an
 * accelerometer, and one running instance of each of the app's torch and work services.
 */
public final class FlashHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /** Starts of other services, in order. */
    public final List<Intent> others = new ArrayList<>();
    /**
     * Holds one controller per class name, so repeated starts reach the same instance as with a
     * real running service. An entry is removed when its service stops, and the next start then
     * creates a fresh one.
     */
    private final Map<String, ServiceController<?>> running = new HashMap<>();
    private final SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    /**
     * A simulated sensor clock in ms, advanced only by shake. It keeps the event timestamps
     * increasing from one shake to the next.
     */
    private long sensorMs;

    public FlashHost() {
        shadowOf(sensors).addSensor(accelerometer);
        // Drains whatever the application queued at startup. others is then cleared, so tests see
        // only the starts that happen later.
        run(0); // what the app started on launch
        others.clear();
    }

    public FlashHost giveFlash() {
        // Grants the camera permission, declares the flash feature, and registers camera "0"
        // facing back with a flash available. torchOn reads the torch state of that same camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        CameraManager cameras = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        shadowOf(cameras).addCamera("0", c);
        try {
            // Sets a defined starting torch state. The checked exception is rethrown as
            // AssertionError, so a failed setup fails the test.
            cameras.setTorchMode("0", false); // the torch starts off
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return this;
    }

    public boolean torchOn() {
        return shadowOf((CameraManager) app.getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0");
    }

    public static String state() {
        // Returns null until anything has written the key. Tests use that null to show that the
        // user's light state was never touched.
        return SharePreUtils.getInstance().getString("flash_light_state", null);
    }

    public boolean sensorListened() {
        return !shadowOf(sensors).getListeners().isEmpty();
    }

    /** Runs the main looper for ms, handing every service start and stop to the one instance of that service. */
    public void run(long ms) {
        // Idles first, so callbacks due within ms run before the started-service queue is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Intent i;
        while ((i = shadowOf(app).getNextStartedService()) != null) {
            String name = i.getComponent().getClassName();
            if (name.equals(FlashLightService.class.getName()) || name.equals(WorkRunningService.class.getName())) {
                ServiceController<?> c = running.get(name);
                if (c == null) {
                    Class<? extends android.app.Service> type = name.equals(FlashLightService.class.getName())
                            ? FlashLightService.class : WorkRunningService.class;
                    running.put(name, c = Robolectric.buildService(type).create());
                }
                // Each delivery passes flags 0 and start id 1.
                c.withIntent(i).startCommand(0, 1);
                // A service that stopped itself during the command is destroyed and dropped at
                // once.
                if (shadowOf(c.get()).isStoppedBySelf()) stop(name);
            } else {
                others.add(i);
            }
            // Idles after each start, so work the service posts can queue further starts, which
            // this same loop picks up.
            shadowOf(Looper.getMainLooper()).idle();
        }
        while ((i = shadowOf(app).getNextStoppedService()) != null) stop(i.getComponent().getClassName());
    }

    private void stop(String name) {
        ServiceController<?> c = running.remove(name);
        if (c != null) c.destroy();
    }

    /** Turns the on/off runs of the torch over ms into their lengths in ms (sampled every 50 ms). */
    public List<Long> onRuns(long ms) {
        // Each sample counts 50 ms of light, so every length is a multiple of 50, and off gaps are
        // not recorded. Example: the torch is on at samples 0 to 200 and off at 250, so 5 × 50 =
        // 250 is added.
        List<Long> runs = new ArrayList<>();
        long on = 0;
        for (long t = 0; t < ms; t += 50) {
            if (torchOn()) {
                on += 50;
            } else if (on > 0) {
                runs.add(on);
                on = 0;
            }
            run(50);
        }
        // A run still lit when sampling ends is kept, so it may be cut short by ms.
        if (on > 0) runs.add(on);
        return runs;
    }

    /** Swings the phone: three readings 100 ms apart, each changing by strength (x100 per ms = strength). */
    public void shake(float strength) {
        // Moves the clock 2 s past the previous shake, so the readings of separate shakes never
        // overlap in time.
        sensorMs += 2000;
        for (int k = 0; k < 4; k++) {
            // x alternates 0, s, 0, s over four events 100 ms apart, with z held at 9.8. Each of
            // the three steps therefore changes x by s within 100 ms. The timestamp is converted
            // from ms to ns.
            float x = k % 2 == 0 ? 0 : strength;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                    .setTimestamp((sensorMs + 100L * k) * 1000000L).setValues(new float[]{x, 0, 9.8f}).build());
        }
        // Delivers any service start that a listener made in response to the events.
        run(0);
    }
}
