/*
 * Checks the two reminder features that blink the torch. LED flash reacts to ringing calls
 * reported by TelecomHost. The notification reminder is fed by calling
 * NotificationReminderService's posted and removed callbacks by hand. Both features are switched
 * on through their screens by switchOn, which also picks fast blinking for 3 s. Both are limited
 * to reminder hours, which outOfHours moves away from the current time. The tests also check that
 * reminders never write flash_light_state.
 */
package daltedex.matrix.flashlight.service;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Notification;
import android.content.Intent;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.telecom.Call;
import android.support.v7.widget.SwitchCompat;
import android.widget.RadioButton;

import com.daltedex.business.utils.SharePreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Collections;

import cn.daltedex.colibrow.incomingcall.service.TelecomHost;
import daltedex.matrix.flashlight.FlashHost;
import daltedex.matrix.flashlight.activity.LedFlashActivity;
import daltedex.matrix.flashlight.activity.NotiReminderActivity;
import daltedex.matrix.flashlight.common.R;

/** J25: LED flash on calls and the notification reminder, switched and set on their screens. */
@RunWith(RobolectricTestRunner.class)
public class NotificationReminderServiceTest {

    /**
     * A fresh host with a flash for each test.
     */
    private final FlashHost host = new FlashHost().giveFlash();

    /** Switches the screen's feature on, with fast blinking for 3 s. */
    private void switchOn(Class<? extends Activity> screen, Intent intent) {
        // setup() brings the screen to resumed before the three clicks. The run(0) afterwards
        // delivers any service start that the clicks caused.
        Activity a = Robolectric.buildActivity(screen, intent).setup().get();
        ((SwitchCompat) a.findViewById(R.id.flash_switch)).performClick();
        ((RadioButton) a.findViewById(R.id.flash_mode_fast)).performClick();
        ((RadioButton) a.findViewById(R.id.flash_duration_3)).performClick();
        host.run(0);
    }

    /** Reminder hours that hold neither this hour nor the next, so a new hour starting meanwhile changes nothing. */
    private static void outOfHours() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        // Example: at hour 10 this stores start 12 and stop 24. From hour 22 on, stop becomes the
        // current hour, so hour 23 stores start 1 and stop 23.
        SharePreUtils.getInstance().putInt("reminder_start_time", (hour + 2) % 24);
        SharePreUtils.getInstance().putInt("reminder_stop_time", hour < 22 ? 24 : hour);
    }

    private static StatusBarNotification posted(String pkg, String category, boolean ongoing) {
        Notification n = new Notification();
        n.category = category;
        if (ongoing) n.flags |= Notification.FLAG_ONGOING_EVENT;
        // Builds a notification for the given package with id 1, no tag, the given category and
        // optionally the ongoing flag, under the current user.
        return new StatusBarNotification(pkg, pkg, 1, null, 0, 0, n, Process.myUserHandle(), null, 0);
    }

    @Test
    public void ringingCallFlashesWithinTheHoursWhenLedFlashIsOn() throws Exception {
        TelecomHost telecom = new TelecomHost();
        telecom.call("a", "5550100", Call.STATE_RINGING);
        host.run(0);
        // This first call is ended before the feature is switched on, so it does not affect later
        // calls.
        assertFalse(host.torchOn()); // LED flash is off by default
        telecom.setState("a", Call.STATE_DISCONNECTED);

        switchOn(LedFlashActivity.class, null);
        // Clicking the switch persists open_led_flash.
        assertTrue(SharePreUtils.getInstance().getBoolean("open_led_flash", false));
        telecom.call("b", "5550101", Call.STATE_RINGING);
        host.run(0);
        // fast: 200 ms on, 150 ms off, for 3 s
        assertEquals(asList(200L, 200L, 200L, 200L, 200L, 200L, 200L, 200L, 200L), host.onRuns(3500));
        telecom.setState("b", Call.STATE_DISCONNECTED);

        telecom.call("c", "5550102", Call.STATE_RINGING);
        host.run(0);
        assertTrue(host.torchOn());
        telecom.setState("c", Call.STATE_ACTIVE); // answered
        // Answering stops the blinking at once, so 1000 ms of samples finds no light.
        host.run(0);
        assertEquals(Collections.<Long>emptyList(), host.onRuns(1000));
        telecom.setState("c", Call.STATE_DISCONNECTED);

        outOfHours();
        telecom.call("d", "5550103", Call.STATE_RINGING);
        host.run(0);
        assertFalse(host.torchOn());
        // Out of hours, a ringing call leaves the torch dark. The null state shows that reminders
        // never wrote the user's light state.
        assertNull(FlashHost.state()); // reminders leave the user's light alone
    }

    @Test
    public void notificationsFlashPerTheReminderSettings() {
        // The service is created directly rather than through FlashHost, so its callbacks are
        // called by hand.
        NotificationReminderService service = Robolectric.buildService(NotificationReminderService.class).create().get();
        service.onNotificationPosted(posted("com.example.chat", null, false));
        host.run(0);
        assertFalse(host.torchOn()); // reminder off by default

        // The screen is opened with from_where "setting".
        switchOn(NotiReminderActivity.class, new Intent().putExtra("from_where", "setting"));
        assertTrue(SharePreUtils.getInstance().getBoolean("open_noti_reminder", false));
        service.onNotificationPosted(posted("com.example.chat", null, false));
        host.run(0);
        // The same nine fast runs as for a ringing call.
        assertEquals(9, host.onRuns(3500).size());

        // not for ongoing ones, nor the app's own, nor calls while LED flash is off
        service.onNotificationPosted(posted("com.example.music", null, true));
        service.onNotificationPosted(posted(host.app.getPackageName(), null, false));
        service.onNotificationPosted(posted("com.example.dialer", Notification.CATEGORY_CALL, false));
        // None of the three notifications lights the torch: an ongoing one, one from the app's own
        // package, and a call while LED flash is off.
        host.run(0);
        assertFalse(host.torchOn());

        // a call notification flashes with LED flash on, until it goes away
        SharePreUtils.getInstance().putBoolean("open_led_flash", true);
        service.onNotificationPosted(posted("com.example.dialer", Notification.CATEGORY_CALL, false));
        host.run(0);
        assertTrue(host.torchOn());
        // Removing the call notification ends its blinking.
        service.onNotificationRemoved(posted("com.example.dialer", Notification.CATEGORY_CALL, false));
        host.run(0);
        assertFalse(host.torchOn());

        outOfHours();
        // Outside the hours, even an ordinary notification is ignored.
        service.onNotificationPosted(posted("com.example.chat", null, false));
        host.run(0);
        assertFalse(host.torchOn());
    }
}
