/*
 * Each test opens the home activity through launch. launch pins the ab_tabs_group preference to 0,
 * so tabs 0, 1 and 2 are always the call-show, flashlight and setting tabs. It then builds the
 * activity visible and runs the host's pending work. page, shown and tab read the pager and the
 * tab strip of whichever activity home holds last. click and every host.run(0) drain posted work
 * so assertions see its result. Tests also read and write the same SharePreUtils preferences the
 * app uses.
 */
package com.brirovio.truecaller.slide.free.screenoncall.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.c.NotificationBarManager;
import com.brirovio.truecaller.slide.free.screenoncall.fragment.CallMainFragment;
import com.brirovio.truecaller.slide.free.screenoncall.fragment.FlashLightFragment;
import com.brirovio.truecaller.slide.free.screenoncall.fragment.ScreenLightFragment;
import com.brirovio.truecaller.slide.free.screenoncall.fragment.SettingFragment;
import com.daltedex.business.utils.SharePreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import daltedex.matrix.flashlight.FlashHost;

/** J9-J12: the home screen (FlashLightHomeActivity) and its tabs PHONESHOW, FLASHLIGHT (SCREENLIGHT aside), SETTING. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private final FlashHost host = new FlashHost().giveFlash();
    private final SharePreUtils prefs = SharePreUtils.getInstance();
    /**
     * Every launch replaces this field, so newIntent calls always reach the most recently opened
     * screen.
     */
    private ActivityController<FlashLightHomeActivity> home;

    private FlashLightHomeActivity open(String action) {
        return launch(FlashLightHomeActivity.createIntent(host.app).setAction(action));
    }

    private FlashLightHomeActivity launch(Intent intent) {
        prefs.putInt("ab_tabs_group", 0);
        // visible() attaches the window, so popups can show and rows can be pressed.
        home = Robolectric.buildActivity(FlashLightHomeActivity.class, intent).setup().visible();
        host.run(0);
        return home.get();
    }

    private ViewPager pager() {
        return home.get().findViewById(R.id.fragment_vp);
    }

    private int page() {
        return pager().getCurrentItem();
    }

    /** The current page's fragment (the adapter hands back the one it holds). */
    private Fragment shown() {
        return (Fragment) pager().getAdapter().instantiateItem(pager(), page());
    }

    private View tab(int i) {
        return ((ViewGroup) home.get().findViewById(R.id.fragment_ctl)).getChildAt(i);
    }

    private void click(View v) {
        v.performClick();
        host.run(0);
    }

    @Test
    public void tabsSwitchPagesClearRedDotsAndFlashlightReselectSwapsInScreenLight() {
        launch(FlashLightHomeActivity.createIntent(host.app).putExtra("EXTRA_TAB_NAME", "NEWS")); // not in this group
        assertEquals(0, page());
        assertTrue(shown() instanceof CallMainFragment);
        // The setting tab's second child is its red dot. Clicking the tab hides the dot and stores
        // false, so it stays hidden.
        View settingDot = ((ViewGroup) tab(2)).getChildAt(1);
        assertEquals(View.VISIBLE, settingDot.getVisibility());

        click(tab(2));
        assertTrue(shown() instanceof SettingFragment);
        assertEquals(View.GONE, settingDot.getVisibility());
        assertFalse(prefs.getBoolean("setting_red_point_show", true));

        click(tab(1));
        assertTrue(shown() instanceof FlashLightFragment);
        click(tab(1)); // reselect: the swap popup
        PopupWindow popup = shadowOf(host.app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Clicking the popup keeps page 1 but puts ScreenLightFragment in it and renames the tab
        // title.
        click(popup.getContentView());
        assertFalse(popup.isShowing());
        assertEquals(1, page());
        assertTrue(shown() instanceof ScreenLightFragment);
        TextView title = (TextView) ((ViewGroup) ((ViewGroup) tab(1)).getChildAt(0)).getChildAt(1);
        assertEquals(host.app.getString(R.string.screenlight_tab), title.getText().toString());

        click(tab(1));
        // Reselecting the tab and clicking the popup again swaps FlashLightFragment back in.
        click(shadowOf(host.app).getLatestPopupWindow().getContentView());
        assertTrue(shown() instanceof FlashLightFragment);
    }

    @Test
    public void shortcutBarActionsOpenTheirTabAndPointAtTheSettingRow() {
        open(NotificationBarManager.ACTION_PHONE_SHOW);
        click(tab(1));
        // The shortcut action works through newIntent on a running screen as well, moving from
        // page 1 back to page 0.
        home.newIntent(FlashLightHomeActivity.createIntent(host.app).setAction(NotificationBarManager.ACTION_PHONE_SHOW));
        assertEquals(0, page());

        home.newIntent(FlashLightHomeActivity.createIntent(host.app).setAction(NotificationBarManager.ACTION_SHOW_CANCEL_SETTING));
        assertEquals(2, page());
        View row = home.get().findViewById(R.id.sv_notification_bar);
        // 750 ms covers the 200 ms scroll plus the 500 ms blink delay, with 50 ms to spare.
        host.run(750); // scrolled to after 200 ms, blinks 500 ms later
        assertTrue(row.isPressed());
    }

    @Test
    public void backToastsThenOffersTheRateDialogOnceWhenSw95IsOnElseExits() {
        FlashLightHomeActivity a = open(null);
        // The first back press only shows the toast.
        a.onBackPressed();
        assertEquals(host.app.getString(R.string.exit_app_press_two), ShadowToast.getTextOfLatestToast());
        a.onBackPressed(); // sw95 is off
        assertTrue(a.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());

        // commit writes synchronously, so the next opened screen sees the switch.
        host.app.getSharedPreferences("bbase_switches", 0).edit().putBoolean("sw95", true).commit();
        a = open(null);
        a.onBackPressed();
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Showing the rate dialog counts once in rate_dialog_show.
        assertEquals(1, prefs.getInt("rate_dialog_show", 0));
        ShadowDialog.getLatestDialog().dismiss();
        a.onBackPressed(); // offered once on this screen
        assertTrue(a.isFinishing());
    }

    @Test
    public void firstLaunchShakeGuideLeadsToTheSettingsShakeRow() {
        FlashLightHomeActivity a = open(null);
        // The first launch stores a non-zero timestamp.
        assertNotEquals(0L, prefs.getLong("flashlight_first_launch", 0L));
        // A shake on this first launch brings up the guide dialog.
        host.shake(70);
        AlertDialog guide = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        click(guide.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent settings = shadowOf(a).getNextStartedActivity();
        // The positive button restarts the home activity with a settings intent, which is fed back
        // through newIntent.
        assertEquals(FlashLightHomeActivity.class.getName(), settings.getComponent().getClassName());

        home.newIntent(settings);
        host.run(0);
        assertEquals(2, page());
        // The shake row is highlighted with a ColorDrawable background of this color.
        assertEquals(0x40FFFFFF, ((ColorDrawable) a.findViewById(R.id.sv_shake).getBackground()).getColor());
        host.shake(70); // one guide per install
        // assertSame shows no new dialog was created by the second shake.
        assertSame(guide, ShadowDialog.getLatestDialog());

        // the next launch has no guide
        open(null);
        host.shake(70);
        assertSame(guide, ShadowDialog.getLatestDialog());
    }
}
