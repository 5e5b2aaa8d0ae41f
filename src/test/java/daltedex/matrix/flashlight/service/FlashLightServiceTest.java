/*
 * Exercises FlashLightService through FlashLightToggler on a host with a flash. It checks the mode
 * stored as flash_light_state, the local "flash_state_change_action" broadcast carrying
 * flash_state_key, and the blink patterns sampled by onRuns. It also covers the things that turn
 * the light off: turnOff, closeFlash, and a camera app coming to the front. Every toggler call is
 * followed by host.run(0), so the resulting service start reaches the running instance before
 * anything is asserted.
 */
package daltedex.matrix.flashlight.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;

import com.daltedex.business.utils.SharePreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import daltedex.matrix.flashlight.FlashHost;
import daltedex.matrix.flashlight.utils.FlashLightToggler;

/** J19: the torch, its modes, and the state the rest of the app follows. */
@RunWith(RobolectricTestRunner.class)
public class FlashLightServiceTest {

    /**
     * Field initialisers run per test instance, so each test gets a fresh host and camera.
     */
    private final FlashHost host = new FlashHost().giveFlash();

    private List<Boolean> listenToState() {
        final List<Boolean> seen = new ArrayList<>();
        LocalBroadcastManager.getInstance(host.app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records each broadcast's flag in arrival order, which gives a history of on and
                // off changes. A missing extra reads as false.
                seen.add(intent.getBooleanExtra("flash_state_key", false));
            }
        }, new IntentFilter("flash_state_change_action"));
        return seen;
    }

    @Test
    public void torchTurnsOnSteadyAtFrequencyZeroAndOffWithStateAndBroadcast() {
        List<Boolean> seen = listenToState();
        FlashLightToggler.setFrequency(host.app, "0");
        host.run(0);
        assertTrue(host.torchOn());
        // While the light is on, the frequency string itself is stored as the state. "close" means
        // off.
        assertEquals("0", FlashHost.state());
        assertEquals(asList(true), seen);
        // All 60 samples of 3000 ms are lit, giving one single run.
        assertEquals(Collections.singletonList(3000L), host.onRuns(3000)); // steady, no blinking

        FlashLightToggler.turnOff(host.app);
        host.run(0);
        assertFalse(host.torchOn());
        assertEquals("close", FlashHost.state());
        assertEquals(asList(true, false), seen);

        // turnOn(null) comes back in the last mode chosen
        FlashLightToggler.setFrequency(host.app, "SOS");
        FlashLightToggler.turnOff(host.app);
        FlashLightToggler.turnOn(host.app, null);
        host.run(0);
        // Because the mode was set to SOS before turning off, turnOn(null) reuses the stored mode
        // rather than "0".
        assertEquals("SOS", FlashHost.state());
    }

    @Test
    public void sosBlinksDotsAndDashesAndAnotherModeReplacesIt() {
        FlashLightToggler.setFrequency(host.app, "SOS");
        host.run(0);
        // ... --- ... then a pause of 1 s, and again
        assertEquals(asList(250L, 250L, 250L, 750L, 750L, 750L, 250L, 250L, 250L), host.onRuns(7750));
        assertTrue(host.torchOn());

        FlashLightToggler.setFrequency(host.app, "5"); // 200 ms period
        host.run(0);
        // Half of the 200 ms period is lit. Over 500 ms that is on 0–100, 200–300 and 400–500, and
        // the last run is kept by onRuns at the end.
        assertEquals(asList(100L, 100L, 100L), host.onRuns(500));

        FlashLightToggler.turnOff(host.app);
        host.run(0);
        // No sample over 2000 ms is lit, so no blink is left scheduled.
        assertEquals(Collections.<Long>emptyList(), host.onRuns(2000));
    }

    @Test
    public void stateFollowsTheServiceAcrossRestartsAndStops() {
        assertTrue(FlashLightService.isFlashSupported(host.app));
        List<Boolean> seen = listenToState();

        // a process that died with the light on left "0" behind: refreshing clears it
        SharePreUtils.getInstance().putString("flash_light_state", "0");
        FlashLightToggler.refreshState(host.app);
        host.run(0);
        assertEquals("close", FlashHost.state());
        // Refreshing both rewrites the state to "close" and broadcasts false.
        assertEquals(asList(false), seen);

        // closeFlash turns the light off and ends the service
        FlashLightToggler.setFrequency(host.app, "3");
        FlashLightToggler.closeFlash(host.app, "from_lockscreen");
        host.run(0);
        assertFalse(host.torchOn());
        assertEquals("close", FlashHost.state());
        // The history is false from the refresh, true from setFrequency "3", and false from
        // closeFlash.
        assertEquals(asList(false, true, false), seen);
        // The service has ended, so mode "3" does not resume blinking.
        assertEquals(Collections.<Long>emptyList(), host.onRuns(1000));

        // a reminder does not take over the user's light
        FlashLightToggler.setFrequency(host.app, "0");
        FlashLightToggler.startReminder(host.app, "from_message_reminder");
        host.run(0);
        // The reminder is started while the steady light is on. A single unbroken 6000 ms run
        // shows that the reminder never blinked the torch.
        assertEquals(Collections.singletonList(6000L), host.onRuns(6000));

        // the camera app in front gets the camera: the light goes out
        String camera = "com.example.camera";
        ResolveInfo capture = new ResolveInfo();
        capture.activityInfo = new ActivityInfo();
        capture.activityInfo.packageName = camera;
        capture.activityInfo.name = camera + ".Capture";
        // Registers the package as the handler of ACTION_IMAGE_CAPTURE.
        shadowOf(host.app.getPackageManager()).addResolveInfoForIntent(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).setPackage(camera), capture);
        UsageStatsManager usm = (UsageStatsManager) host.app.getSystemService(Context.USAGE_STATS_SERVICE);
        // Another app moved to the front 2 s ago, so the check leaves the light on.
        shadowOf(usm).addEvent("com.example.notes", System.currentTimeMillis() - 2000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        FlashLightService.checkTopActivity(host.app);
        host.run(0);
        assertTrue(host.torchOn());
        // The camera package's event, 1 s ago, is now the latest, so the check turns the light off
        // and writes "close".
        shadowOf(usm).addEvent(camera, System.currentTimeMillis() - 1000, UsageEvents.Event.MOVE_TO_FOREGROUND);
        FlashLightService.checkTopActivity(host.app);
        host.run(0);
        assertFalse(host.torchOn());
        assertEquals("close", FlashHost.state());
    }
}
