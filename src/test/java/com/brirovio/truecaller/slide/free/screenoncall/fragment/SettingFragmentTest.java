/*
 * Tests the rows of the settings tab. open() shows the tab, runs the looper for 1.5 s and then
 * drains every activity started during opening, so next() returns only starts caused by a later
 * click. click() runs the looper briefly after each click so that posted work lands. app() builds
 * the smallest ResolveInfo the shadow package manager needs to resolve an intent to a package.
 * Tests that change resolvable intents or the A/B user id set them before open(), so the fragment
 * reads them as it starts.
 */
package com.brirovio.truecaller.slide.free.screenoncall.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telecom.TelecomManager;
import android.view.View;

import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.activity.AboutFeedsActivity;
import com.brirovio.truecaller.slide.free.screenoncall.callbridge.IncomingCallSettings;
import com.daltedex.business.utils.SharePreUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import daltedex.matrix.flashlight.activity.LedFlashActivity;
import daltedex.matrix.flashlight.activity.NotiReminderActivity;

import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

@RunWith(RobolectricTestRunner.class)
public class SettingFragmentTest {
    private final TabsHost host = new TabsHost();
    private View root;

    @After
    public void tearDown() {
        host.close();
    }

    private void open() {
        host.open("SETTING");
        root = host.fragment(SettingFragment.class).getView();
        host.run(1500);
        while (shadowOf(TabsHost.app()).getNextStartedActivity() != null) ;
    }

    private void click(int row) {
        root.findViewById(row).performClick();
        host.run(10);
    }

    private static Intent next() {
        return shadowOf(TabsHost.app()).getNextStartedActivity();
    }

    private static ResolveInfo app(String pkg) {
        ResolveInfo ri = new ResolveInfo();
        ri.activityInfo = new ActivityInfo();
        ri.activityInfo.packageName = pkg;
        ri.activityInfo.name = pkg + ".Main";
        ri.activityInfo.applicationInfo = new ApplicationInfo();
        // Both the activity and its application info carry the package, which covers callers that
        // read the package from either place.
        ri.activityInfo.applicationInfo.packageName = pkg;
        return ri;
    }

    @Test
    public void enableRowSwitchesCallShowAndAsksToBeDefaultDialerInHybridGroup() {
        SharePreUtils.getInstance().putString("ab_test_user_id", "user0"); // the "hybrid" in-call group
        // Makes the default-apps settings intent resolve in the shadow package manager.
        shadowOf(TabsHost.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS), app("com.android.settings"));
        open();
        assertFalse(IncomingCallSettings.getInstance().isEnabled());

        click(R.id.sv_enable_show);
        assertTrue(IncomingCallSettings.getInstance().isEnabled());
        // Turning the row on also asks to become the default dialer, with this app's own package
        // name in the extra.
        Intent ask = next();
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, ask.getAction());
        assertEquals(TabsHost.app().getPackageName(),
                ask.getStringExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME));

        click(R.id.sv_enable_show);
        // The second click turns call show off again.
        assertFalse(IncomingCallSettings.getInstance().isEnabled());
    }

    @Test
    public void inForceGroupTheAcceptedDefaultDialerRoleTurnsCallShowOn() {
        SharePreUtils.getInstance().putString("ab_test_user_id", "user2"); // the "force" in-call group
        shadowOf(TabsHost.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS), app("com.android.settings"));
        open();
        click(R.id.sv_enable_show);
        assertEquals(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER, next().getAction());
        // In this group the click only asks for the role; call show stays off until the role is
        // held.
        assertFalse(CallViewManager.getInstance(TabsHost.app()).isEnabled());

        // the user accepts the system's dialog and comes back to the settings tab
        shadowOf(TabsHost.app().getSystemService(TelecomManager.class)).setDefaultDialerPackage(TabsHost.app().getPackageName());
        // Pausing and resuming the activity is what makes the app re-check the default dialer
        // after the system dialog.
        host.home.pause().resume();
        assertTrue(CallViewManager.getInstance(TabsHost.app()).isEnabled());
    }

    @Test
    public void lightOnStartupRowLightsTorchOnNextOpen() {
        TabsHost.giveFlash();
        open();
        click(R.id.sv_light_on_startup);
        // Closing destroys the activity, so the setting must survive until the next, separate
        // open.
        host.close();

        host.open("FLASHLIGHT");
        host.run(100);
        assertTrue(TabsHost.torchOn());
    }

    @Test
    public void notificationBarAndSoundRowsSwitchTheirFeatures() {
        open();
        NotificationManager nm = (NotificationManager) TabsHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Shown by the remote-config default: off, then on again.
        click(R.id.sv_notification_bar);
        // The shadow NotificationManager keeps posted notifications by id; null means none is
        // shown under 10001.
        assertNull(shadowOf(nm).getNotification(10001));
        click(R.id.sv_notification_bar);
        assertNotNull(shadowOf(nm).getNotification(10001));

        // The default of true lets this assert pass when the key is missing; the one after the
        // click needs a stored false.
        assertTrue(SharePreUtils.getInstance().getBoolean("sound_on_open", true));
        click(R.id.sv_sound);
        assertFalse(SharePreUtils.getInstance().getBoolean("sound_on_open", true));

        // No mail app is registered in this test, so feedback shows a toast instead of starting an
        // activity.
        click(R.id.sv_feedback); // no e-mail app
        assertTrue(ShadowToast.getTextOfLatestToast().endsWith("Please write to feedback@mail.example"));
    }

    @Test
    public void rowsOpenTheirScreens() {
        shadowOf(TabsHost.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:")), app("com.example.mail"));
        open();

        click(R.id.sv_led_flash);
        assertEquals(LedFlashActivity.class.getName(), next().getComponent().getClassName());
        click(R.id.sv_noti_reminder);
        Intent reminder = next();
        assertEquals(NotiReminderActivity.class.getName(), reminder.getComponent().getClassName());
        assertEquals("setting", reminder.getStringExtra("from_where"));

        click(R.id.sv_share);
        // The started intent wraps the send intent in EXTRA_INTENT, as a chooser does, so the send
        // intent is read from there.
        Intent share = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(TabsHost.app().getString(R.string.app_share), share.getStringExtra(Intent.EXTRA_TEXT));

        click(R.id.sv_feedback);
        Intent mail = next();
        assertEquals("com.example.mail", mail.getPackage());
        assertArrayEquals(new String[]{"feedback@mail.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));

        click(R.id.sv_support_us);
        Dialog rate = ShadowDialog.getLatestDialog();
        // Looks for a TextView reading "Rate" anywhere in the dialog's view tree.
        assertTrue(rate.isShowing() && TabsHost.find(rate.getWindow().getDecorView(), "Rate") != null);
        rate.dismiss();

        click(R.id.sv_permission_guide);
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing() && TabsHost.find(guide.getWindow().getDecorView(),
                TabsHost.app().getString(R.string.flash_permission_guide_title)) != null);
        // Each dialog is dismissed so the next getLatestDialog check cannot pass on a dialog left
        // showing.
        guide.dismiss();

        click(R.id.sv_policy);
        assertEquals(Intent.ACTION_VIEW, next().getAction());
        click(R.id.sv_settings_feeds);
        assertEquals(AboutFeedsActivity.class.getName(), next().getComponent().getClassName());
    }
}
