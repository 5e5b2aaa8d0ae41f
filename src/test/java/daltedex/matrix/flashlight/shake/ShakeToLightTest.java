/*
 * Checks shake to light. The settings tab of FlashLightHomeActivity switches it and sets its
 * sensitivity through a seek bar, and FlashHost.shake feeds swings of a given strength. A shake
 * stronger than the sensitivity toggles the torch, and a weaker one does nothing. A nested
 * application class covers a start with the setting already on. Turning the setting off also
 * covers both the stored flag and the work service, each on its own.
 */
package daltedex.matrix.flashlight.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.daltedex.business.utils.SharePreUtils;
import com.brirovio.truecaller.slide.free.screenoncall.activity.FlashLightHomeActivity;
import com.brirovio.truecaller.slide.free.screenoncall.app.TestMainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import daltedex.matrix.flashlight.FlashHost;

/** J24 shake to light, switched and tuned in the settings tab (issue 3 item 7: the chosen sensitivity is kept). */
@RunWith(RobolectricTestRunner.class)
public class ShakeToLightTest {

    private final FlashHost host = new FlashHost().giveFlash();

    private FlashLightHomeActivity openSettings() {
        // Opens straight on the settings tab through EXTRA_TAB_NAME. run(0) delivers the services
        // that start at launch.
        FlashLightHomeActivity home = Robolectric.buildActivity(FlashLightHomeActivity.class,
                FlashLightHomeActivity.createIntent(host.app).putExtra("EXTRA_TAB_NAME", "SETTING")).setup().get();
        host.run(0);
        return home;
    }

    private static void drag(View bar, float fraction) {
        float r = 10 * bar.getResources().getDisplayMetrics().density; // the thumb's radius
        // Maps the fraction onto the track between the thumb centres at r and width − r. For
        // example, with a width of 500 px at density 1, fraction 0.9 gives x = 10 + 480 × 0.9 =
        // 442. Down, move and up all happen at that x.
        float x = r + (bar.getWidth() - 2 * r) * fraction;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, 10, 0));
    }

    @Test
    public void shakeTogglesTheTorchPastTheSensitivityTheUserSet() {
        FlashLightHomeActivity home = openSettings();
        host.shake(70); // shake is off by default
        assertFalse(host.torchOn());
        View rate = home.findViewById(R.id.shake_rate_rl);
        // The sensitivity row stays hidden while shake is off.
        assertEquals(View.GONE, rate.getVisibility());

        home.findViewById(R.id.sv_shake).performClick();
        host.run(0);
        // Strength 70 is above the default, so the shake toggles the torch on. 40 below leaves it,
        // and 70 again toggles it off.
        host.shake(70); // default sensitivity 60
        assertTrue(host.torchOn());
        host.shake(40);
        assertTrue(host.torchOn());
        host.shake(70);
        assertFalse(host.torchOn());

        View bar = home.findViewById(R.id.shake_rate_seekbar);
        assertEquals(View.VISIBLE, rate.getVisibility());
        // Idles so layout gives the bar a width. Without it, drag would compute x from a width of
        // 0.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertTrue(bar.getWidth() > 0);
        drag(bar, 0.9f);
        // 0.9 of the track gives 90, within 1.
        assertEquals(90, ShakeLightDetector.getShakeSensitivity(), 1);
        drag(bar, 0.2f); // under 30 is not taken
        // 0.2 would give 20, below the floor of 30, so the value stays at 90.
        assertEquals(90, ShakeLightDetector.getShakeSensitivity(), 1);
        // With sensitivity 90, a shake of 70 no longer toggles, but 95 does.
        host.shake(70);
        assertFalse(host.torchOn());
        host.shake(95);
        assertTrue(host.torchOn());
    }

    /** An app whose earlier run left shake to light on. */
    public static class ShakeOnFromEarlierRun extends TestMainApplication {
        @Override
        public void onCreate() {
            // The flag is written before super.onCreate, so the app's own startup already sees the
            // setting on.
            SharePreUtils.getInstance(this).putBoolean("open_shake_flash", true);
            super.onCreate();
        }
    }

    /** After a restart the daemon starts the process's work through IProcessMain, so a shake lights at once. */
    @Test
    @Config(application = ShakeOnFromEarlierRun.class)
    public void shakeStillLightsAfterTheAppRestarts() {
        // Nothing is opened and nothing runs beyond the host's constructor, so the work must
        // already be listening from startup.
        host.shake(70);
        assertTrue(host.torchOn());
    }

    @Test
    public void switchingShakeOffStopsListeningAtOnce() {
        FlashLightHomeActivity home = openSettings();
        home.findViewById(R.id.sv_shake).performClick();
        host.run(0);
        home.findViewById(R.id.sv_shake).performClick();
        // The second click hides the sensitivity row at once.
        assertEquals(View.GONE, home.findViewById(R.id.shake_rate_rl).getVisibility());
        // No run(0) has happened yet, so the work service has not received the stop, and the shake
        // still does nothing.
        host.shake(70); // the setting is off before the work service hears of it
        assertFalse(host.torchOn());
        host.run(0);
        // Once the work service has stopped, writing the flag back on is not enough to listen
        // again.
        SharePreUtils.getInstance().putBoolean("open_shake_flash", true); // the work service is not told
        host.shake(70);
        assertFalse(host.torchOn());
    }
}
