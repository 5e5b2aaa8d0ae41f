/*
 * Checks the unlock announcement of call-show styles. On ACTION_USER_PRESENT, LockAlarmMgr posts a
 * notification for a style whose unlock time has passed since install, and it does so only once.
 * The notification's tap intent opens CallDetailActivity for that style, and its apply button
 * makes that style the applied one. CallShowHost supplies the application, idling, activity
 * opening and permission grants. newProcess resets cached singleton state to act like a fresh
 * process.
 */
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
import cn.daltedex.colibrow.incomingcall.data.CallStyleRepository;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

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
            // Unlock notifications are recognised by their title matching
            // unlock_notification_title. The app's other notifications are skipped.
            if (app().getString(R.string.unlock_notification_title).equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                unlocks.add(n);
            }
        }
        return unlocks;
    }

    /** A new process: no style list loaded, no next time cached; the daemon's polling still runs. */
    private static void newProcess() {
        // Clears the loaded style list and sets LockAlarmMgr's private nextNotifyTime to -1 by
        // reflection. The next check therefore has nothing cached, while the polling itself keeps
        // running.
        CallStyleRepository.getInstance().setStyles(null);
        ReflectionHelpers.setField(LockAlarmMgr.getInstance(), "nextNotifyTime", -1L);
    }

    private static void unlockPhone() {
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Idles so the receiver's work, including any notification it posts, has finished before
        // the test looks.
        idle();
    }

    /**
     * J18: unlocking the phone announces a style whose unlock time has come, once, in a process that never
     * opened the call-show tab; the notification's tap opens that style in a new process, and it applies.
     */
    @Test
    public void dueStyleIsAnnouncedOnceAndItsTapOpensIt() {
        idle();
        // Installed 25 hours ago: Galaxy (24 h) is due, Fireworks (72 h) is not.
        app().getSharedPreferences("incoming_call_prefs", Context.MODE_PRIVATE).edit()
                .putLong("initial_time", System.currentTimeMillis() - 25 * HOUR).commit();
        // Drops any cached state built before the install time was backdated, so the check reads
        // the new time.
        newProcess();
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);

        unlockPhone();
        List<Notification> posted = unlocks(notifications);
        // Exactly one notification is posted: the due style, and not the one still waiting.
        assertEquals(1, posted.size());
        Notification unlock = posted.get(0);

        // Cancelling everything first means the zero count below shows that nothing new was
        // posted, rather than the old notification still being present.
        manager.cancelAll();
        unlockPhone();
        assertEquals(0, unlocks(notifications).size());

        // Resets state again before the tap, so the detail screen has to load the styles itself.
        newProcess();
        // The intent is taken from the PendingIntent's shadow and used to open the activity
        // directly.
        Intent tap = shadowOf(unlock.contentIntent).getSavedIntent();
        CallDetailActivity detail = open(CallDetailActivity.class, tap);
        assertEquals("Galaxy", ((TextView) detail.findViewById(cn.daltedex.colibrow.incomingcall.R.id.title_view)).getText().toString());
        // Permissions are granted through CallShowHost before applying.
        grant(true, true);
        detail.findViewById(cn.daltedex.colibrow.incomingcall.R.id.btnApply).performClick();
        assertEquals("Galaxy", CallViewManager.getInstance(app()).getAppliedTitle());
    }
}
