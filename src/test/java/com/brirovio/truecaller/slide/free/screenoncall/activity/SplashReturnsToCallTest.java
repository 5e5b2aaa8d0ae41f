/*
 * Checks that the splash screen reopens the in-call screen only while a call is live and this app
 * is the default dialer. A TelecomHost places an active call, and a fresh splash is built for each
 * check. The class of the screen that splash starts is then compared with InCallActivity in three
 * states: not the default dialer, the default dialer, and the call disconnected.
 */
package com.brirovio.truecaller.slide.free.screenoncall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.telecom.Call;
import android.telecom.TelecomManager;

import cn.daltedex.colibrow.incomingcall.activity.InCallActivity;
import cn.daltedex.colibrow.incomingcall.service.TelecomHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashReturnsToCallTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Builds and resumes a new splash and runs TelecomHost.idle() before reading. It returns the
     * class name of the screen that splash started, or null when it started none.
     */
    private String startedBySplash() {
        FlashLightMainActivity splash = Robolectric.buildActivity(FlashLightMainActivity.class).setup().get();
        TelecomHost.idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void callInProgressReopensInCallScreenOnlyAsDefaultDialer() throws Exception {
        TelecomHost host = new TelecomHost();
        host.call("s", "5550123", Call.STATE_ACTIVE);
        assertNotEquals(InCallActivity.class.getName(), startedBySplash());

        // Making this package the default dialer is the only change between the first two checks,
        // so the role alone turns the reopen on.
        shadowOf((TelecomManager) app.getSystemService(Context.TELECOM_SERVICE)).setDefaultDialerPackage(app.getPackageName());
        assertEquals(InCallActivity.class.getName(), startedBySplash());

        // The call ends while the dialer role is still held, which shows that a live call is
        // needed as well as the role.
        host.setState("s", Call.STATE_DISCONNECTED);
        assertNotEquals(InCallActivity.class.getName(), startedBySplash());
    }
}
