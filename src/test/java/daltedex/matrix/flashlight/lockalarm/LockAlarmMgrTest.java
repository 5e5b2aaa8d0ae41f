package daltedex.matrix.flashlight.lockalarm;

import static cn.daltedex.colibrow.incomingcall.CallShowHost.app;
import static cn.daltedex.colibrow.incomingcall.CallShowHost.grant;
import static cn.daltedex.colibrow.incomingcall.CallShowHost.idle;
import static cn.daltedex.colibrow.incomingcall.CallShowHost.open;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.activity.CallDetailActivity;
import cn.daltedex.colibrow.incomingcall.loader.ContentLoader;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import com.daltedex.business.bbase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import daltedex.matrix.flashlight.common.R;

@RunWith(RobolectricTestRunner.class)
public class LockAlarmMgrTest {
    private static final long HOUR = 3600_000L;

    /** The unlock notifications among those the app shows (the notification bar is another). */
    private static List<Notification> unlocks(ShadowNotificationManager notifications) {
        List<Notification> unlocks = new ArrayList<>();
        for (Notification n : notifications.getAllNotifications()) {
            if (app().getString(R.string.unlock_notification_title).equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                unlocks.add(n);
            }
        }
        return unlocks;
    }

    /**
     * J18: the polling action announces a style whose unlock time has come, once; the notification's tap opens
     * that style, now unlocked, and it applies.
     */
    @Test
    public void dueStyleIsAnnouncedOnceAndItsTapOpensIt() {
        idle();
        // Installed 25 hours ago: Galaxy (24 h) is due, Fireworks (72 h) is not. The manager's cached next time
        // outlives Robolectric's application of one test; a new process starts with none (NOT_SET).
        app().getSharedPreferences("incoming_call_prefs", Context.MODE_PRIVATE).edit()
                .putLong("initial_time", System.currentTimeMillis() - 25 * HOUR).commit();
        ReflectionHelpers.setField(LockAlarmMgr.getInstance(), "nextNotifyTime", -1L);
        ContentLoader.load(app());
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        bbase.ibc().getBBasePolling().pollingAction();
        List<Notification> posted = unlocks(notifications);
        assertEquals(1, posted.size());
        Notification unlock = posted.get(0);

        manager.cancelAll();
        bbase.ibc().getBBasePolling().pollingAction();
        assertEquals(0, unlocks(notifications).size());

        Intent tap = shadowOf(unlock.contentIntent).getSavedIntent();
        CallDetailActivity detail = open(CallDetailActivity.class, tap);
        assertEquals("Galaxy", ((TextView) detail.findViewById(cn.daltedex.colibrow.incomingcall.R.id.title_view)).getText().toString());
        grant(true, true);
        detail.findViewById(cn.daltedex.colibrow.incomingcall.R.id.btnApply).performClick();
        assertEquals("Galaxy", CallViewManager.getInstance(app()).getAppliedTitle());
    }
}
