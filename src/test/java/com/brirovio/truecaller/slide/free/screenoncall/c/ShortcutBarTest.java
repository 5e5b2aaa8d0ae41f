/*
 * Tests the notification shortcut bar: whether remote config and the user's setting post it, and
 * what each button does. The bar is read back from the notification posted with id 10001. Its
 * RemoteViews are inflated into a real view tree so clicks fire their PendingIntents, and
 * FlashHost runs the resulting work after each tap. The static shown flag is reset before each
 * test, as a new process would start with it false.
 */
package com.brirovio.truecaller.slide.free.screenoncall.c;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.activity.FlashLightHomeActivity;
import com.brirovio.truecaller.slide.free.screenoncall.manager.RemoteConfigManager;
import com.brirovio.truecaller.slide.free.screenoncall.utils.ABTestExperiment;

import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import daltedex.matrix.flashlight.FlashHost;
import kotlin.Unit;

/** J3 remote config -> shortcut bar and style list; J28 the shortcut bar (NotificationBarManager, ShortcutBarBroadcast, IntentHandler). */
@RunWith(RobolectricTestRunner.class)
public class ShortcutBarTest {
    private final FlashHost host = new FlashHost().giveFlash();

    @Before
    public void newProcess() {
        ReflectionHelpers.setStaticField(NotificationBarManager.class, "shown", false);
    }

    private Notification posted() {
        // Null when the bar is not posted.
        return shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10001);
    }

    /** The bar as the status bar draws it; its buttons send their PendingIntents when clicked. */
    private View bar() {
        return posted().contentView.apply(host.app, new FrameLayout(host.app));
    }

    private void tap(int button) {
        bar().findViewById(button).performClick();
        // Runs the work the click sent, so the caller sees its effects.
        host.run(0);
    }

    private int flashIcon() {
        // Returns the resource id the flashlight icon was created from, which switches between the
        // on and off mipmaps.
        return shadowOf(((ImageView) bar().findViewById(R.id.iv_shortcut_flashlight)).getDrawable()).getCreatedFromResId();
    }

    private static boolean recorded(String key) {
        return ShadowLog.getLogsForTag("bbase.usage").stream().anyMatch(l -> l.msg.startsWith(key));
    }

    @Test
    public void remoteConfigFetchDecidesTheBarAndRefreshesTheStyleList() {
        List<String> titles = new ArrayList<>();
        // The callback gets the refreshed styles and must return Unit.INSTANCE, as the Kotlin
        // function type it implements requires.
        RemoteConfigManager.getInstance().fetchConfig(host.app, new ABTestExperiment(), styles -> {
            for (CallViewStyleEnum s : styles) titles.add(s.getTitle());
            return Unit.INSTANCE;
        });
        // Nothing is posted until the harness runs the fetch's work.
        assertNull(posted());
        host.run(0);
        assertNotNull(posted()); // flashlight_notification_bar is on in the config
        // The callback receives the styles in the config's order.
        assertEquals("[Neon, Galaxy, Fireworks]", titles.toString());

        NotificationBarManager.setEnabled(false); // the user's choice wins over the config
        RemoteConfigManager.getInstance().fetchConfig(host.app, new ABTestExperiment(), null);
        host.run(0);
        assertNull(posted());
    }

    @Test
    public void eachButtonReachesItsTabOrFlashActionAndTheBarFollowsTheFlash() {
        host.run(1000); // the start checks the bar after 1 s
        assertEquals(R.mipmap.icon_notification_flashlight_off, flashIcon());
        // Each tap switches the torch and posts the bar again with the matching icon.
        tap(R.id.iv_shortcut_flashlight);
        assertTrue(host.torchOn());
        assertEquals(R.mipmap.icon_notification_flashlight_on, flashIcon());
        tap(R.id.iv_shortcut_flashlight);
        assertFalse(host.torchOn());
        assertEquals(R.mipmap.icon_notification_flashlight_off, flashIcon());
        assertTrue(recorded("Notification_Light_Click_PV"));

        tap(R.id.iv_shortcut_camera);
        // The camera button starts the still-image camera action.
        assertEquals(MediaStore.INTENT_ACTION_STILL_IMAGE_CAMERA, shadowOf(host.app).getNextStartedActivity().getAction());
        assertTrue(recorded("Notification_Camera_Click_PV"));

        // home opens on the action's tab (HomeTest) and records the click
        tap(R.id.iv_shortcut_phone_show);
        Intent phoneShow = shadowOf(host.app).getNextStartedActivity();
        assertEquals(NotificationBarManager.ACTION_PHONE_SHOW, phoneShow.getAction());
        // Building home from the phone-show intent is what logs that click.
        ActivityController<FlashLightHomeActivity> home = Robolectric.buildActivity(FlashLightHomeActivity.class, phoneShow).setup();
        assertTrue(recorded("Notification_Phoneshow_Click_PV"));
        tap(R.id.iv_shortcut_cancel);
        Intent settings = shadowOf(host.app).getNextStartedActivity();
        assertEquals(FlashLightHomeActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(NotificationBarManager.ACTION_SHOW_CANCEL_SETTING, settings.getAction());
        // The cancel-setting action reaches the same home through newIntent, which logs the cancel
        // click.
        home.newIntent(settings);
        assertTrue(recorded("Notification_Cancel_Click_PV"));
    }
}
