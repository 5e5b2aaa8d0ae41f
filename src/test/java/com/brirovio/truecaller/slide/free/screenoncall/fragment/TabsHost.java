/*
 * Test host that opens FlashLightHomeActivity on a named tab and runs the services the app starts.
 * Robolectric only records those starts, so run() hands each one to a real service instance.
 * open() fixes the tab group in preferences and builds the activity, and fragment() and run() act
 * on the activity it built. close() ends the activity and every service. Services are kept by
 * class name, created on the first start, reused for later starts and destroyed when they stop
 * themselves or the host closes.
 */
package com.brirovio.truecaller.slide.free.screenoncall.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirovio.truecaller.slide.free.screenoncall.activity.FlashLightHomeActivity;
import com.daltedex.business.utils.SharePreUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Opens the home screen on a tab the way the app does, and plays the host's part for the services it starts. */
public final class TabsHost {
    /**
     * Set by every open(); close() destroys the activity but keeps the controller.
     */
    ActivityController<FlashLightHomeActivity> home;
    /**
     * Holds only services that are still running; a service that stopped itself is removed so that
     * its next start creates a new instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A back camera with a flash, and the camera permission granted. */
    public static void giveFlash() {
        shadowOf(app()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(app().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraCharacteristics c = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(c).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(c).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        // The torch is read back through the same camera id "0".
        shadowOf((CameraManager) app().getSystemService(Context.CAMERA_SERVICE)).addCamera("0", c);
    }

    public static boolean torchOn() {
        return shadowOf((CameraManager) app().getSystemService(Context.CAMERA_SERVICE)).getTorchMode("0");
    }

    /** The tab group with the news tab: PHONESHOW, FLASHLIGHT, NEWS, SETTING (SCREENLIGHT swapped in). */
    FlashLightHomeActivity open(String tab) {
        // Written before the activity is built so that its creation reads this group.
        SharePreUtils.getInstance().putInt("ab_tabs_group", 1);
        Intent intent = FlashLightHomeActivity.createIntent(app()).putExtra("EXTRA_TAB_NAME", tab);
        // setup() takes the activity through create, start and resume until it is visible, and
        // idle() then runs whatever that posted.
        home = Robolectric.buildActivity(FlashLightHomeActivity.class, intent).setup();
        idle();
        return home.get();
    }

    <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment f : home.get().getSupportFragmentManager().getFragments()) {
            // Returns the first matching fragment, or null when the pager has not created that
            // page.
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** Runs the main looper for the given time, and hands every service start to its service. */
    public void run(long ms) {
        // Moves the looper clock forward by ms, running every task due within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        Intent intent;
        // Each recorded start is returned once, so the loop ends when no service has started
        // anything new.
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class)).create());
                } catch (ClassNotFoundException e) {
                    throw new AssertionError(e);
                }
            }
            // Delivers the intent with flags 0 and start id 1, as for a running service started
            // again.
            ServiceController<? extends Service> service = services.get(name).withIntent(intent).startCommand(0, 1);
            // A service that called stopSelf is destroyed and dropped, so its next start creates a
            // new instance.
            if (shadowOf(service.get()).isStoppedBySelf()) {
                services.remove(name).destroy();
            }
            // Runs work posted by the service, and any services that work starts are picked up by
            // the same loop.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void tap(View v, float x, float y) {
        // The up comes 10 ms after the down at the same point, with no move between, so views
        // treat it as a tap.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** The TextView (or Button) under root that shows the text, or null. */
    public static View find(View root, CharSequence text) {
        // Texts are compared as strings. Children are searched depth first, so the first match in
        // view order wins.
        if (root instanceof TextView && text.toString().equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void close() {
        // home is null when no open() came before, for example in tests that never open a tab.
        if (home != null) home.pause().stop().destroy();
        for (ServiceController<? extends Service> c : services.values()) c.destroy();
        services.clear();
        // Runs work posted during destruction so it cannot run inside the next test.
        idle();
    }
}
