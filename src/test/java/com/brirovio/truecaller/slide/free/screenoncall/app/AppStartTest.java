package com.brirovio.truecaller.slide.free.screenoncall.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.telecom.Call;

import com.brirovio.truecaller.slide.free.screenoncall.c.NotificationBarManager;
import com.brirovio.truecaller.slide.free.screenoncall.callbridge.IncomingCallSettings;
import com.daltedex.business.utils.SharePreUtils;

import cn.daltedex.colibrow.incomingcall.IncomingCallManager;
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
import daltedex.matrix.flashlight.helper.FlashLightStatusHelper;
import daltedex.matrix.flashlight.lockalarm.LockAlarmMgr;

/** J1 the app's start (MainApplication, run by Robolectric before each test) and J2 the bbase polling it hands over. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void startWiresTheCallShowLibraryAndTheInCallListeners() throws Exception {
        assertFalse(SharePreUtils.getInstance().getBoolean(FlashConstants.PREF_APP_FIRST_LAUNCH, true));
        // the library's online list comes through the app's loader, from the remote config
        CallStyleRepository.getInstance().setStyles(null);
        CallStyleRepository.getInstance().load(app, null);
        assertEquals("Neon", CallStyleRepository.getInstance().getStyles().get(0).getTitle());
        // call show on/off is the app's setting, applying is gated by the app, the flash state is the flashlight's
        CallViewManager calls = CallViewManager.getInstance(app);
        assertFalse(calls.isEnabled());
        IncomingCallSettings.getInstance().setEnabled(true);
        assertTrue(calls.isEnabled());
        assertNotNull(IncomingCallManager.getInstance().getApplyListener());
        assertTrue(calls.getFlashStatusListener() instanceof FlashLightStatusHelper);

        // the in-call listeners: each state change is recorded, a call's end asks for the call-end ad
        TelecomHost telecom = new TelecomHost();
        ShadowLog.clear();
        telecom.call("c", "5550100", Call.STATE_RINGING);
        telecom.setState("c", Call.STATE_DISCONNECTED);
        String log = TelecomHost.usageLog();
        assertTrue(log, log.contains("INCALL_STATE_CHANGE NO_CALLS_INCOMING"));
        assertTrue(log, log.contains("ad_feature_pv"));
    }

    private static boolean recorded(String key) {
        return ShadowLog.getLogsForTag("bbase.usage").stream().anyMatch(l -> l.msg.startsWith(key));
    }

    @Test
    public void firstPollOfTheDayRecordsStatsAndPollingAnnouncesUnlockedStyles() throws Exception {
        // set before the polling the start posted runs
        SharePreUtils.getInstance().putBoolean("open_shake_flash", true);
        IncomingCallSettings.getInstance().setEnabled(true);
        NotificationBarManager.setEnabled(false);
        app.getSharedPreferences("incoming_call_prefs", 0).edit()
                .putLong("initial_time", System.currentTimeMillis() - 25 * 3600_000L).commit();
        CallStyleRepository.getInstance().load(app, null);
        ReflectionHelpers.setField(LockAlarmMgr.getInstance(), "nextNotifyTime", -1L); // as in a new process
        ShadowLog.clear();

        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 250 && !recorded("Call_Show_State_Enabled"); i++) {
            Thread.sleep(20); // FlashOnPollListener hears DayPollEvent on EventBus's background thread
        }
        assertTrue(recorded("Call_Show_State_Enabled"));
        assertTrue(recorded("Shake_Use_UV"));
        assertFalse(recorded("Led_Flash_Use_UV"));
        assertFalse(recorded("Notification_Bar_Show_UV"));
        // "Galaxy" unlocks 24 h after the first start, "Fireworks" after 72 h
        assertNotNull(TelecomHost.notifications().getNotification("Galaxy".hashCode()));
        assertNull(TelecomHost.notifications().getNotification("Fireworks".hashCode()));
    }
}
