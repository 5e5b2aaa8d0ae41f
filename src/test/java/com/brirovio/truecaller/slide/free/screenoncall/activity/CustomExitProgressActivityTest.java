/*
 * Checks that the exit screen and the exit fragment finish their host after 2000 ms of main-looper
 * time. pass advances the looper clock so each test can look just before the deadline (1900 ms)
 * and at it (2000 ms). The fragment test also shows that pausing the host stops the count, and
 * that resuming starts it again from zero.
 */
package com.brirovio.truecaller.slide.free.screenoncall.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.brirovio.truecaller.slide.free.screenoncall.fragment.ExitFragment;
import com.brirovio.truecaller.slide.free.screenoncall.fragment.TabsHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CustomExitProgressActivityTest {

    private static void pass(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void exitScreenClosesAfterTwoSeconds() {
        // start is handed a bare activity. The intent it starts is then built into the real exit
        // activity.
        CustomExitProgressActivity.Companion.start(Robolectric.buildActivity(Activity.class).setup().get());
        Activity a = Robolectric.buildActivity(CustomExitProgressActivity.class,
                shadowOf(TabsHost.app()).getNextStartedActivity()).setup().get();
        pass(1900);
        assertFalse(a.isFinishing());
        pass(100);
        assertTrue(a.isFinishing());
    }

    @Test
    public void exitFragmentClosesItsHostTwoSecondsAfterResumeOnly() {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        // A plain activity hosts the fragment, so only the fragment can make it finish.
        host.get().getFragmentManager().beginTransaction()
                .add(android.R.id.content, ExitFragment.Companion.newInstance()).commitNow();
        pass(1500);
        // Leaving the screen stops the count; coming back starts it again.
        host.pause();
        // The host stays paused for 1000 ms, which takes it to 2500 ms after being added. Not
        // finishing here shows the count stopped while paused.
        pass(1000);
        assertFalse(host.get().isFinishing());
        host.resume();
        // After resuming, 1900 ms is not enough; the host finishes only at 2000 ms, so the count
        // restarts and does not go on from 1500.
        pass(1900);
        assertFalse(host.get().isFinishing());
        pass(100);
        assertTrue(host.get().isFinishing());
    }
}
