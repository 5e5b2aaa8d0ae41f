/*
 * Tests the screen light page, reached by clicking the selected flashlight tab again and then its
 * popup. The window brightness starts at 0.5. A drag on the circle dial changes it only when the
 * finger lifts. A detach and attach of the same fragment resets it to 0.5. Leaving for another tab
 * gives back BRIGHTNESS_OVERRIDE_NONE. brightness() reads the home activity's window attributes,
 * so every check is on the value the window would apply.
 */
package com.brirovio.truecaller.slide.free.screenoncall.fragment;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.activity.FlashLightHomeActivity;
import com.brirovio.truecaller.slide.free.screenoncall.widget.CircleLightView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreenLightFragmentTest {
    private final TabsHost host = new TabsHost();

    @After
    public void tearDown() {
        host.close();
    }

    private float brightness() {
        // Reads the live window attributes on each call, so it sees changes made after the page
        // opened.
        return host.home.get().getWindow().getAttributes().screenBrightness;
    }

    @Test
    public void dialSetsWindowBrightness() {
        FlashLightHomeActivity home = host.open("FLASHLIGHT");
        // Tapping the selected flashlight tab again offers the screen light, which takes its place.
        ViewGroup tabs = home.findViewById(R.id.fragment_ctl);
        tabs.getChildAt(1).performClick();
        host.run(100);
        // The popup's content view itself takes the click that swaps the screen light page in.
        shadowOf(TabsHost.app()).getLatestPopupWindow().getContentView().performClick();
        host.run(100);

        ScreenLightFragment f = host.fragment(ScreenLightFragment.class);
        assertNotNull(f);
        // Opening the page sets the window to half brightness, whatever the dial shows.
        assertEquals(0.5f, brightness(), 0.001f);

        // Dragging the dial up by half its height from 35 % gives 85 % once the finger lifts.
        CircleLightView dial = f.getView().findViewById(R.id.circlelight_clv);
        float h = dial.getHeight();
        // With a height of 400 the finger goes down at 300 and moves to 100, a rise of 200 or half
        // the height.
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, h * 0.75f, 0));
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, h * 0.25f, 0));
        // The move alone leaves the window unchanged; only ACTION_UP applies the dial's level.
        assertEquals(0.5f, brightness(), 0.001f);
        dial.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, h * 0.25f, 0));
        assertEquals(0.85f, brightness(), 0.001f);
        // The first drag also ends the finger guide.
        assertNotEquals(View.VISIBLE, f.getView().findViewById(R.id.fgv_vertical).getVisibility());

        // The same page given a new view (detached and attached again) is shown anew at 0.5.
        home.getSupportFragmentManager().beginTransaction().detach(f).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(f).commitNow();
        assertEquals(0.5f, brightness(), 0.001f);

        // Leaving the page gives the window back to the user's brightness setting.
        tabs.getChildAt(3).performClick();
        host.run(100);
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, brightness(), 0.001f);
    }
}
