/*
 * Checks that ending a call shows no call-end ad once today's count has reached three. It sets the
 * count to 3 on the manager's private daySetting, ends an active call and reads the usage log. The
 * log must hold no ad event but still the no-calls state change. The old count is put back in
 * finally, so later tests in the same process see it unchanged.
 */
package com.brirovio.truecaller.slide.free.screenoncall.callbridge;

import static cn.daltedex.colibrow.incomingcall.service.TelecomHost.usageLog;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.telecom.Call;

import cn.daltedex.colibrow.incomingcall.service.TelecomHost;

import com.brirovio.truecaller.slide.free.screenoncall.bean.DaySettingBean;
import com.brirovio.truecaller.slide.free.screenoncall.manager.DaySettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CallEndAdPresenterTest {

    @Test
    public void noCallEndAdAfterThreeToday() throws Exception {
        // getField returns the object the manager holds, so changes to it reach whatever reads the
        // manager's day setting.
        DaySettingBean today = ReflectionHelpers.getField(DaySettingManager.getInstance(), "daySetting");
        int shown = today.getCallshowGGShowCount();
        try {
            TelecomHost host = new TelecomHost();
            host.call("e", "5550111", Call.STATE_ACTIVE);
            today.setCallshowGGShowCount(3);
            // Clears earlier logs, so only the events of the disconnect are read.
            ShadowLog.clear();
            host.setState("e", Call.STATE_DISCONNECTED);
            String log = usageLog();
            assertFalse(log, log.contains("ad_feature_pv"));
            assertTrue(log, log.contains("INCALL_STATE_CHANGE INCALL_NO_CALLS"));
        } finally {
            today.setCallshowGGShowCount(shown);
        }
    }
}
