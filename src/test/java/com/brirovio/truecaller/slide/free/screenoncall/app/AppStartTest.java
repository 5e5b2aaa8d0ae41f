/*
 * Checks what MainApplication's start leaves behind; Robolectric runs that start before each test
 * through TestMainApplication. The first test reads the first-launch flag, reloads the style
 * repository through the app's loader and switches call show through the app's setting. The second
 * test sets the prefs the daily poll reads and drains the main looper so the posted poll runs. It
 * then waits up to about 5 s for the events the poll logs from a background thread.
 */
package com.brirovio.truecaller.slide.free.screenoncall.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.brirovio.truecaller.slide.free.screenoncall.c.NotificationBarManager;
import com.brirovio.truecaller.slide.free.screenoncall.callbridge.IncomingCallSettings;
import com.daltedex.business.utils.SharePreUtils;

import cn.daltedex.colibrow.incomingcall.data.CallStyleRepository;
import cn.daltedex.colibrow.incomingcall.service.TelecomHost;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import daltedex.matrix.flashlight.common.FlashConstants;
import daltedex.matrix.flashlight.lockalarm.LockAlarmMgr;

/** J1 the app's start (MainApplication, run by Robolectric before each test) and J2 the bbase polling it hands over. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startHandsTheCallShowLibraryTheAppsLoaderAndSettings() {
        // The start has already stored false, so the default true is not what comes back.
        assertFalse(SharePreUtils.getInstance().getBoolean(FlashConstants.PREF_APP_FIRST_LAUNCH, true));
        // the library's online list comes through the app's loader, from the remote config
        CallStyleRepository.getInstance().setStyles(null);
        // Clearing and then loading forces a fresh read through the app's loader; Neon is first in
        // the remote config's list.
        CallStyleRepository.getInstance().load(app, null);
        assertEquals("Neon", CallStyleRepository.getInstance().getStyles().get(0).getTitle());
        // call show on/off is the app's setting (the in-call listeners: InCallServiceTest)
        CallViewManager calls = CallViewManager.getInstance(app);
        // The manager follows IncomingCallSettings, so changing the setting changes it without any
        // call on the manager.
        assertFalse(calls.isEnabled());
        IncomingCallSettings.getInstance().setEnabled(true);
        assertTrue(calls.isEnabled());
    }

    private static boolean recorded(String key) {
        return ShadowLog.getLogsForTag("bbase.usage").stream().anyMatch(l -> l.msg.startsWith(key));
    }

    @Test
    public void firstPollOfTheDayRecordsStatsAndPollingAnnouncesUnlockedStyles() throws Exception {
        // set before the polling the start posted runs
        SharePreUtils.getInstance().putBoolean("open_shake_flash", true);
        IncomingCallSettings.getInstance().setEnabled(true);
        NotificationBarManager.setEnabled(true);
        // An initial_time 25 h back passes the 24 h unlock of Galaxy but not the 72 h unlock of
        // Fireworks.
        app.getSharedPreferences("incoming_call_prefs", 0).edit()
                .putLong("initial_time", System.currentTimeMillis() - 25 * 3600_000L).commit();
        CallStyleRepository.getInstance().load(app, null);
        ReflectionHelpers.setField(LockAlarmMgr.getInstance(), "nextNotifyTime", -1L); // as in a new process
        // Clears earlier logs, so only events from this poll count.
        ShadowLog.clear();

        // Runs the poll the start posted; its listeners run on another thread, hence the wait
        // below.
        shadowOf(Looper.getMainLooper()).idle();
        // At most 250 tries of 20 ms each, about 5 s, stopping once the last event shows.
        for (int i = 0; i < 250 && !recorded("Notification_Bar_Show_UV"); i++) {
            Thread.sleep(20); // FlashOnPollListener hears DayPollEvent on EventBus's background thread, bar last
        }
        assertTrue(recorded("Notification_Bar_Show_UV"));
        assertTrue(recorded("Call_Show_State_Enabled"));
        assertTrue(recorded("Shake_Use_UV"));
        // The shake flag set above logs Shake_Use_UV, but LED flash was never used, so its event
        // is absent.
        assertFalse(recorded("Led_Flash_Use_UV"));
        // "Galaxy" unlocks 24 h after the first start, "Fireworks" after 72 h
        assertNotNull(TelecomHost.notifications().getNotification("Galaxy".hashCode()));
        // Notifications are keyed by the hashCode of the style title.
        assertNull(TelecomHost.notifications().getNotification("Fireworks".hashCode()));
    }
}
