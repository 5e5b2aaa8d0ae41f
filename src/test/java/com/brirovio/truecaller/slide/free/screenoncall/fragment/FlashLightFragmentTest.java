/*
 * Robolectric tests that drive the flashlight tab through TabsHost: each test opens the home
 * activity on FLASHLIGHT, clicks or touches its views, then advances the main looper with host.run
 * so that posted work and started services take effect before anything is asserted. Torch state is
 * read from the shadow camera manager, and the light's mode from the shared preference
 * "flash_light_state". Every test except the no-flash one calls TabsHost.giveFlash before opening;
 * without a flash the tab shows the no-flash dialog instead. The after-test hook closes the host.
 * Shared singletons such as DaySettingManager outlive the application, so tests that change them
 * reset them by hand.
 */
package com.brirovio.truecaller.slide.free.screenoncall.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.bean.CallStyleBean;
import com.brirovio.truecaller.slide.free.screenoncall.bean.DaySettingBean;
import com.brirovio.truecaller.slide.free.screenoncall.manager.DaySettingManager;
import com.brirovio.truecaller.slide.free.screenoncall.manager.WindmillManager;
import com.brirovio.truecaller.slide.free.screenoncall.utils.SkinHelper;
import com.brirovio.truecaller.slide.free.screenoncall.widget.StringScrollPicker;
import com.brirovio.truecaller.slide.free.screenoncall.widget.VerticalSwitchButton;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.tark.windmill.LuckyWindmill;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Constructor;

import daltedex.matrix.flashlight.utils.FlashLightToggler;

@RunWith(RobolectricTestRunner.class)
public class FlashLightFragmentTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own host and
     * service map.
     */
    private final TabsHost host = new TabsHost();

    @After
    public void tearDown() {
        // Runs even when an assertion failed, so the activity and any services started by host.run
        // never leak into the next test.
        host.close();
    }

    private static String state() {
        // Null means the fragment has not written a mode yet.
        return SharePreUtils.getInstance().getString("flash_light_state", null);
    }

    @Test
    public void switchTurnsTorchOnAndOffAndPickerChangesFrequency() {
        TabsHost.giveFlash();
        host.open("FLASHLIGHT");
        View root = host.fragment(FlashLightFragment.class).getView();
        VerticalSwitchButton sw = root.findViewById(R.id.flashlight_btn);
        StringScrollPicker picker = root.findViewById(R.id.frequency_ssp);
        // The switch starts off because the torch and the saved mode are both untouched in a fresh
        // application.
        assertFalse(sw.isSwitchOn());

        // The click alone only posts work; host.run(100) lets it finish and hands any started
        // service its start command before the torch is read.
        sw.performClick();
        host.run(100);
        assertTrue(TabsHost.torchOn());
        // Switching on saves the picker's position as the mode, and the picker starts at position
        // 0.
        assertEquals("0", state());
        // The first switch-on shows the finger guide; touching it hides it for good.
        View guide = root.findViewById(R.id.fgv_horizontal);
        assertEquals(View.VISIBLE, guide.getVisibility());
        TabsHost.tap(guide, 1, 1);
        assertNotEquals(View.VISIBLE, guide.getVisibility());
        // The guide flag is stored as false. Its default of true makes the assert fail if the key
        // was never written.
        assertFalse(SharePreUtils.getInstance().getBoolean("horizontal_guide_show", true));

        // A tap two items right of the middle picks frequency "2", which reaches the running light.
        float item = picker.getWidth() / 5f;
        TabsHost.tap(picker, picker.getWidth() / 2f + 2 * item, picker.getHeight() / 2f);
        // A whole second gives the picker time to settle on the tapped item before its position
        // and the saved mode are checked.
        host.run(1000);
        assertEquals(2, picker.getSelectedPosition());
        assertEquals("2", state());

        sw.performClick();
        host.run(100);
        assertFalse(TabsHost.torchOn());
        // Switching off writes "close" instead of removing the key, so state() is not null here.
        assertEquals("close", state());

        // A light switched on elsewhere (shake) moves the switch along.
        FlashLightToggler.toggle(TabsHost.app(), "from_shake");
        // The switch is never touched here; it turns on only because the fragment follows torch
        // changes made elsewhere.
        host.run(100);
        assertTrue(TabsHost.torchOn());
        assertTrue(sw.isSwitchOn());
    }

    @Test
    public void skinPickedInPopupRepaintsFlashlightTabAndHomeTabs() {
        TabsHost.giveFlash();
        host.open("FLASHLIGHT");
        View root = host.fragment(FlashLightFragment.class).getView();
        // The loop below needs at least one skin whose color differs from this one, or it runs
        // past the end of the list.
        CallStyleBean old = SkinHelper.getCurrentSkin();

        root.findViewById(R.id.skin_select_btn).performClick();
        host.run(100);
        // The popup is not part of the fragment's view tree, so it is fetched from the shadow
        // application.
        PopupWindow popup = shadowOf(TabsHost.app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        RecyclerView list = popup.getContentView().findViewById(R.id.skin_rv);
        int pick = 0;
        while (SkinHelper.getSkins().get(pick).color == old.color) pick++;
        CallStyleBean skin = SkinHelper.getSkins().get(pick);
        // Scrolling first and running the looper makes the RecyclerView bind a holder for pick; a
        // position off screen would give a null holder.
        list.scrollToPosition(pick);
        host.run(100);
        list.findViewHolderForAdapterPosition(pick).itemView.performClick();
        host.run(100);

        assertSame(skin, SkinHelper.getCurrentSkin());
        View background = root.findViewById(R.id.iv_flashlight_background);
        // Compares the resource id the background drawable was inflated from with the skin's
        // backgroundRes.
        assertEquals(skin.backgroundRes, shadowOf(background.getBackground()).getCreatedFromResId());
        // The selected home tab's title takes the skin colour (NullBean reaches the activity).
        ViewGroup tabs = host.home.get().findViewById(R.id.fragment_ctl);
        // Child 1 of the tab strip is the flashlight tab in the group TabsHost selects. Its first
        // child holds the icon and then the title at index 1.
        ViewGroup flashTab = (ViewGroup) ((ViewGroup) tabs.getChildAt(1)).getChildAt(0);
        assertEquals(skin.primaryColor, ((TextView) flashTab.getChildAt(1)).getCurrentTextColor());
    }

    @Test
    public void noFlashDialogWhenDeviceHasNoFlash() {
        // Only the permission is granted; with no flash feature and no camera added, opening the
        // tab shows the AlertDialog at once.
        shadowOf(TabsHost.app()).grantPermissions(android.Manifest.permission.CAMERA);
        host.open("FLASHLIGHT");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof AlertDialog && d.isShowing());
        assertEquals(TabsHost.app().getString(R.string.dialog_no_flash_message),
                ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button dismisses the dialog, and the run lets the dismissal finish.
        host.run(100);
        assertFalse(d.isShowing());
    }

    /** J21: the windmill app wall and the LED-off ad run to their end when the ad stand-in has no ad. */
    @Test
    public void windmillAndLedOffAdRunToTheirEndWithNoAdAndTheWallHidesAtTheDailyCap() {
        TabsHost.giveFlash();
        host.open("FLASHLIGHT");
        View root = host.fragment(FlashLightFragment.class).getView();
        View wall = root.findViewById(R.id.app_wall);
        // The count starts below the daily cap, so the wall is shown.
        assertEquals(View.VISIBLE, wall.getVisibility());
        assertNotNull("the windmill turns while the tab is shown", root.findViewById(R.id.app_wall_windmill).getAnimation());
        // Clearing the log first means the "luckwind" match can only come from the click below.
        ShadowLog.clear();
        wall.performClick();
        assertTrue(ShadowLog.getLogsForTag("bbase").stream().anyMatch(l -> l.msg.contains("luckwind")));
        // One click does not reach the cap, so the wall stays visible.
        assertEquals(View.VISIBLE, wall.getVisibility());

        VerticalSwitchButton sw = root.findViewById(R.id.flashlight_btn);
        sw.performClick();
        host.run(100);
        // Switching the light on and then off is what leads to the "ad_should_show" usage entry
        // checked below.
        sw.performClick();
        host.run(100);
        assertFalse(TabsHost.torchOn());
        assertTrue(ShadowLog.getLogsForTag("bbase.usage").stream().anyMatch(l -> l.msg.startsWith("ad_should_show")));

        try {
            for (int i = 0; i < 3; i++) {
                // Three more shows reach the daily cap. The fragment reads the count when it is
                // built, so the tab is closed and opened again before the check.
                DaySettingManager.getInstance().incrementWindmillCount();
            }
            host.close();
            host.open("FLASHLIGHT");
            assertEquals(View.GONE, host.fragment(FlashLightFragment.class).getView().findViewById(R.id.app_wall).getVisibility());
        } finally { // the manager outlives this test's application; a new process would start at 0
            // The count lives in the manager's private "daySetting" field and is zeroed there, so
            // later tests start below the cap.
            ReflectionHelpers.<DaySettingBean>getField(DaySettingManager.getInstance(), "daySetting").setWindmillCount(0);
        }
    }

    /** A tap after a drag that first went the wrong way and then switched the light still switches it. */
    @Test
    public void tapAfterTurnedBackDragStillSwitches() {
        TabsHost.giveFlash();
        host.open("FLASHLIGHT");
        VerticalSwitchButton sw = host.fragment(FlashLightFragment.class).getView().findViewById(R.id.flashlight_btn);
        // Every touch in this test is at the switch's horizontal centre, and y starts at its
        // vertical centre.
        float x = sw.getWidth() / 2f, y = sw.getHeight() / 2f;
        // While off, a downward move is ignored; the upward drag past half the travel switches on.
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // With a height of 100, y is 50. The finger goes down at 50, moves down to 60 (ignored
        // while off), moves up to -50, a rise of the full height, and lifts there.
        float[] ys = {y, y + 10, y - sw.getHeight(), y - sw.getHeight()};
        for (int i = 0; i < 4; i++) sw.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], x, ys[i], 0));
        host.run(100);
        assertTrue(sw.isSwitchOn());
        assertEquals("0", state());

        // A plain down and up at the same point, with no move between, must still switch off after
        // the drag above.
        TabsHost.tap(sw, x, y);
        host.run(100);
        assertFalse(sw.isSwitchOn());
        assertEquals("close", state());
    }

    /** J19: after the flashlight page left the pager and comes back, the picker shows the running frequency. */
    @Test
    public void rebuiltFlashlightPageShowsTheRunningFrequency() {
        TabsHost.giveFlash();
        host.open("FLASHLIGHT");
        FlashLightFragment first = host.fragment(FlashLightFragment.class);
        ((VerticalSwitchButton) first.getView().findViewById(R.id.flashlight_btn)).performClick();
        host.run(100);
        StringScrollPicker picker = first.getView().findViewById(R.id.frequency_ssp);
        // Same tap as in the first test, two item widths right of centre, which selects position
        // 2.
        TabsHost.tap(picker, picker.getWidth() / 2f + 2 * picker.getWidth() / 5f, picker.getHeight() / 2f);
        host.run(1000);
        assertEquals("2", state());

        ViewPager pager = host.home.get().findViewById(R.id.fragment_vp);
        // Moving to item 3 and back to item 1 makes the pager drop the flashlight page and build a
        // new one; assertNotSame below checks this.
        pager.setCurrentItem(3, false);
        host.run(100);
        pager.setCurrentItem(1, false);
        host.run(100);
        FlashLightFragment again = host.fragment(FlashLightFragment.class);
        assertNotSame(first, again);
        // The new page reads the running mode "2" back into its picker and switch instead of
        // starting at position 0 and off.
        assertEquals(2, ((StringScrollPicker) again.getView().findViewById(R.id.frequency_ssp)).getSelectedPosition());
        assertTrue(((VerticalSwitchButton) again.getView().findViewById(R.id.flashlight_btn)).isSwitchOn());
        assertEquals("2", state());
    }

    /** J21: windmill ads shown after midnight count for the new day, so its third show hides the wall. */
    @Test
    public void windmillShowsAfterMidnightCountForTheNewDay() throws Exception {
        // Holds the manager's live DaySettingBean, so every change below acts on the count the
        // fragment checks.
        DaySettingBean day = ReflectionHelpers.getField(DaySettingManager.getInstance(), "daySetting");
        // Kept so the finally block can restore the count whatever the test does.
        int kept = day.getWindmillCount();
        try {
            day.setWindmillCount(0);
            TabsHost.giveFlash();
            host.open("FLASHLIGHT");
            FlashLightFragment fragment = host.fragment(FlashLightFragment.class);
            View wall = fragment.getView().findViewById(R.id.app_wall);
            WindmillManager manager = ReflectionHelpers.getField(fragment, "appWallController");
            // The listener is a private inner class. Its constructor takes the enclosing
            // WindmillManager plus a WindmillManager argument, and both get the fragment's
            // controller.
            Constructor<?> c = Class.forName(WindmillManager.class.getName() + "$WindmillAdsListener")
                    .getDeclaredConstructor(WindmillManager.class, WindmillManager.class);
            c.setAccessible(true);
            LuckyWindmill.Listener ads = (LuckyWindmill.Listener) c.newInstance(manager, manager);
            // Two shows yesterday; the tab stayed open past midnight.
            day.setDate("20000101");
            day.setWindmillCount(2);
            // The wall is still visible before each of the three shows, so the count restarted at
            // 0 for the new day: shows 1, 2 and 3 give counts 1, 2 and 3, and the third reaches
            // the cap.
            for (int i = 0; i < 3; i++) {
                assertEquals(View.VISIBLE, wall.getVisibility());
                ads.onAdsShow();
            }
            assertEquals(View.GONE, wall.getVisibility());
        } finally {
            day.setWindmillCount(kept);
        }
    }
}
