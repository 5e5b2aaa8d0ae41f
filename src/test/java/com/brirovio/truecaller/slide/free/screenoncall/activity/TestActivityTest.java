/*
 * Exercises TestActivity, a debug screen opened by its own action, through a TabsHost harness that
 * is closed after each test. Helpers build the activity, click a button found by its visible label
 * in the window's view tree and read the class of the latest started screen. The button test walks
 * each tool in turn: the debug flag, shortcut creation, the message reminder's torch blink, the
 * two guides and the privacy reset that restarts the splash.
 */
package com.brirovio.truecaller.slide.free.screenoncall.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.fragment.TabsHost;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.tark.privacy.PrivacyPolicyHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import daltedex.matrix.flashlight.activity.LedFlashActivity;
import daltedex.matrix.flashlight.activity.LedFlashGuideActivity;
import daltedex.matrix.flashlight.activity.NotiReminderGuideActivity;
import daltedex.matrix.flashlight.utils.ShutCutHelper;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    private final TabsHost host = new TabsHost();

    @After
    public void tearDown() {
        // Closed after every test, so each test gets a new harness.
        host.close();
    }

    private static TestActivity start(Intent intent) {
        return Robolectric.buildActivity(TestActivity.class, intent).setup().get();
    }

    private static void press(TestActivity a, String label) {
        // The button is found by its visible text, so changing a label breaks the lookup.
        TabsHost.find(a.getWindow().getDecorView(), label).performClick();
    }

    private static String nextStarted() {
        // Takes the latest started intent; it throws a NullPointerException when nothing was
        // started.
        return shadowOf(TabsHost.app()).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void opensOnlyWithItsAction() {
        // The action alone resolves to TestActivity inside the package. A start with that action
        // stays open, while an explicit start without the action finishes at once.
        Intent test = new Intent(TestActivity.ACTION_FLASHLIGHT_TEST).setPackage(TabsHost.app().getPackageName());
        assertEquals(TestActivity.class.getName(),
                TabsHost.app().getPackageManager().resolveActivity(test, 0).activityInfo.name);
        assertFalse(start(test).isFinishing());
        assertTrue(start(new Intent(TabsHost.app(), TestActivity.class)).isFinishing());
    }

    @Test
    public void buttonsReachTheirTargets() {
        // Called before the activity is created, so the start already sees it.
        TabsHost.giveFlash();
        TestActivity a = start(new Intent(TestActivity.ACTION_FLASHLIGHT_TEST));
        while (shadowOf(TabsHost.app()).getNextStartedActivity() != null) ;

        // The empty loop above drained every intent the start queued, so later reads see only what
        // the buttons start.
        TextView debug = a.findViewById(R.id.btn_test_debug);
        debug.performClick();
        assertTrue(SharePreUtils.getInstance().getBoolean("debug_key", false));
        assertEquals("Debug模式开启", debug.getText().toString());

        // The name is read from resources, so the check follows whatever label the app gives the
        // shortcut.
        String name = a.getString(R.string.short_cut_name);
        press(a, "Create flashlight shortcut");
        assertEquals("false", ((TextView) a.findViewById(R.id.is_shortcut)).getText().toString());
        assertTrue(ShutCutHelper.hasShortcut(a, name));

        // A message reminder blinks the torch while the light is off.
        press(a, "Message reminder");
        // host.run(10) lets the reminder's posted work run before the torch is checked.
        host.run(10);
        assertTrue(TabsHost.torchOn());

        press(a, "LED flash guide"); // J25: the guide's button leads to the feature's screen
        Intent guide = shadowOf(TabsHost.app()).getNextStartedActivity();
        assertEquals(LedFlashGuideActivity.class.getName(), guide.getComponent().getClassName());
        // The guide is built from its captured intent so its OK button can be clicked; that click
        // starts LedFlashActivity.
        Robolectric.buildActivity(LedFlashGuideActivity.class, guide).setup().get().findViewById(R.id.flash_guide_ok).performClick();
        assertEquals(LedFlashActivity.class.getName(), nextStarted());
        press(a, "Notification reminder guide");
        assertEquals(NotiReminderGuideActivity.class.getName(), nextStarted());

        // Consent is set first so the reset has something to clear; the reset then starts the
        // splash again and finishes this screen.
        PrivacyPolicyHelper.getInst(a.getApplication()).setAccepted(true);
        press(a, "Reset privacy flags and restart");
        assertFalse(bbase.gdprV2().isUserAcceptedPrivacyPolicy());
        assertEquals(FlashLightMainActivity.class.getName(), nextStarted());
        assertTrue(a.isFinishing());
    }
}
