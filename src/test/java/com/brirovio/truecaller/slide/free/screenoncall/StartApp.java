/*
 * One test walks the app's screens in the order a user meets them. Each step pops the intent the
 * previous screen started and builds that activity with controller. The idle steps move the main
 * looper clock forward so delayed posts, such as the splash's timed steps and tab switches, fire
 * in between. shot renders a root view into a bitmap and writes it as a PNG. Because every intent
 * is taken off its queue once, the steps cannot be reordered or repeated.
 */
package com.brirovio.truecaller.slide.free.screenoncall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.telecom.Call;
import android.telecom.TelecomManager;
import android.view.View;
import android.view.ViewGroup;

import com.brirovio.truecaller.slide.free.screenoncall.activity.FlashLightHomeActivity;
import com.brirovio.truecaller.slide.free.screenoncall.app.MainApplication;

import cn.daltedex.colibrow.incomingcall.service.TelecomHost;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app the way a user does, with Robolectric as the Android host: the application from the manifest,
 * the LAUNCHER activity, the privacy dialog accepted, the permissions granted, the home screen and each tab, a style's detail and the
 * in-call screen for a ringing call. Saves a PNG of each screen under target/screens/.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    /**
     * The path is relative to the working directory the test runs in.
     */
    private final File screens = new File("target/screens");

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Checks that Robolectric created the manifest's application class and not a default
        // Application.
        assertEquals(true, app instanceof MainApplication);
        // Runs tasks the application posted at startup without advancing the clock.
        idle(0);

        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The launcher activity is resolved from the manifest, so the test does not hard-code its
        // class.
        ResolveInfo info = app.getPackageManager().resolveActivity(launcher, 0);
        launcher.setClassName(app, info.activityInfo.name);
        Activity splash = launch(launcher);
        // The splash's privacy dialog is the most recent dialog shown.
        Dialog privacy = ShadowDialog.getLatestDialog();
        shot("01-splash-privacy", privacy.getWindow().getDecorView());
        privacy.findViewById(R.id.privacy_accept).performClick();
        // Advancing 3000 ms lets the splash's delayed steps run after the dialog is accepted.
        idle(3000);

        // the system's permission request: the user grants them all
        Intent ask = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash asks for permissions", ask);
        Activity asking = launch(ask);
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        // new int[n] is filled with zeros, which is PERMISSION_GRANTED, so every permission is
        // reported as granted. grantPermissions makes later permission checks agree with that.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
        idle(500);

        Intent homeIntent = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opens home", homeIntent);
        // The controller is kept so the home screen can be paused and resumed after the
        // default-dialer dialog.
        ActivityController<? extends Activity> homeController = controller(homeIntent);
        Activity home = homeController.get();
        ViewGroup tabs = home.findViewById(R.id.fragment_ctl);
        // Each tab is clicked in order and given 500 ms to switch before its screenshot.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            tabs.getChildAt(i).performClick();
            idle(500);
            shot("02-home-tab-" + i, home.getWindow().getDecorView());
        }

        // the user turns call show on in the settings tab, then opens a style in the call-show tab
        home.findViewById(R.id.sv_enable_show).performClick();
        idle(500);
        Intent roleRequest = shadowOf(home).getNextStartedActivity();
        // The dialer dialog step runs only if turning on call show actually asked for the
        // default-dialer role; otherwise the walk goes on.
        if (roleRequest != null && TelecomManager.ACTION_CHANGE_DEFAULT_DIALER.equals(roleRequest.getAction())) {
            // the system's default-dialer dialog: the user accepts, and the app resumes
            shadowOf(app.getSystemService(TelecomManager.class)).setDefaultDialerPackage(app.getPackageName());
            // Pausing and resuming simulates returning from the system dialog, so the home screen
            // sees the new default dialer.
            homeController.pause().resume();
            idle(500);
        }
        tabs.getChildAt(0).performClick();
        idle(1000);
        RecyclerView styles = home.findViewById(R.id.recycler_view);
        // The RecyclerView has no size yet, so it is measured and laid out at 1080 by 1920;
        // otherwise there is no view holder for position 0.
        styles.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        styles.layout(0, 0, 1080, 1920);
        styles.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertNotNull("a style opens its detail", detail);
        shot("03-style-detail", launch(detail).getWindow().getDecorView());

        // telecom hands a ringing call to the app's in-call service
        new TelecomHost().call("c1", "5550100", Call.STATE_RINGING);
        // The in-call intent is read from the application's queue, not the home activity's,
        // because the service starts it.
        Intent inCall = shadowOf(app).getNextStartedActivity();
        assertNotNull("a ringing call opens the in-call screen", inCall);
        shot("04-in-call", launch(inCall).getWindow().getDecorView());
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        return controller(intent).get();
    }

    private ActivityController<? extends Activity> controller(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(c, intent).setup();
        // Gives every newly set-up screen 500 ms of looper time before it is used.
        idle(500);
        return controller;
    }

    private static void idle(long ms) {
        // idleFor moves the clock forward by ms and runs every task that becomes due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void shot(String name, View root) throws Exception {
        screens.mkdirs();
        // A view that was never laid out, such as a dialog's decor, has zero width. It gets the
        // same 1080 by 1920 frame so the bitmap is not empty.
        if (root.getWidth() == 0) {
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 1080, 1920);
        }
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
