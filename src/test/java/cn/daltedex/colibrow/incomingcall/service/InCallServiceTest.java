/*
 * Drives the in-call flow from start to finish under Robolectric. Each test builds a fresh
 * TelecomHost, which binds the in-call service and feeds it calls, then checks what the app does
 * in response. A ringing call must start InCallActivity, which openScreen builds from the started
 * intent. Later states pushed with host.setState update that screen, the single notification and
 * the app's call list. Button clicks only show up as the requests the host records, so each test
 * pushes the matching state itself after a click. Order matters: create the host, then place the
 * call, then call openScreen.
 */
package cn.daltedex.colibrow.incomingcall.service;

import static cn.daltedex.colibrow.incomingcall.service.TelecomHost.notifications;
import static cn.daltedex.colibrow.incomingcall.service.TelecomHost.usageLog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.telecom.Call;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.activity.InCallActivity;
import cn.daltedex.colibrow.incomingcall.data.CallStyleDefaultList;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;
import cn.daltedex.colibrow.incomingcall.view.FullScreenView;

import com.daltedex.incallcore.incallui.call.CallListManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class InCallServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The ringing call telecom hands over opens the in-call screen (J17). */
    private InCallActivity openScreen() {
        // getNextStartedActivity takes the intent off the application's queue, so openScreen can
        // only be called once for each started screen.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(InCallActivity.class.getName(), intent.getComponent().getClassName());
        // setup runs create, start and resume, so the views exist and are bound when the test
        // looks them up.
        return Robolectric.buildActivity(InCallActivity.class, intent).setup().get();
    }

    private static String text(InCallActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Asserting exactly one notification after each state change shows that the ringing and
     * ongoing notifications replace each other and do not pile up.
     */
    private static Notification onlyNotification() {
        assertEquals(1, notifications().getAllNotifications().size());
        return notifications().getAllNotifications().get(0);
    }

    @Test
    public void ringingCallShowsAppliedStyleIsAnsweredAndHungUp() throws Exception {
        TelecomHost host = new TelecomHost();
        // Saving hot style index 1 before the call is what makes the ringing screen show it; the
        // drawable check below expects that index to map to callshow_style_2.
        assertTrue(CallViewManager.getInstance(app).saveApplied(CallStyleDefaultList.getHotStyles().get(1)));
        host.call("c1", "5550100", Call.STATE_RINGING);

        InCallActivity screen = openScreen();
        FullScreenView style = screen.findViewById(R.id.incall_style);
        assertEquals(View.VISIBLE, style.getVisibility());
        // getCreatedFromResId gives the resource that the style view's first child was drawn from.
        // This ties the shown image to the applied style.
        assertEquals(R.drawable.callshow_style_2,
                shadowOf(((ImageView) style.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals("5550100", text(screen, R.id.incall_name));
        assertEquals(app.getString(R.string.noti_incoming_call), text(screen, R.id.incall_state));
        Notification ringing = onlyNotification();
        assertEquals(app.getString(R.string.noti_incoming_call), ringing.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(InCallActivity.class.getName(),
                shadowOf(ringing.contentIntent).getSavedIntent().getComponent().getClassName());

        // The click only records "answerCall c1" on the adapter. The screen changes checked below
        // only follow once setState pushes STATE_ACTIVE.
        screen.findViewById(R.id.incall_answer).performClick();
        assertEquals(Collections.singletonList("answerCall c1"), host.requests);
        host.setState("c1", Call.STATE_ACTIVE);
        assertEquals(View.GONE, screen.findViewById(R.id.incall_answer_group).getVisibility());
        assertEquals(app.getString(R.string.incall_hang_up), text(screen, R.id.incall_reject_label));
        Notification answered = onlyNotification();
        // An answered call's notification shows a running timer;
        // ringingAfterAnsweredCallShowsNoTimer checks that this does not carry over to the next
        // call.
        assertTrue(answered.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        assertEquals(app.getString(R.string.noti_ongoing_call), answered.extras.getString(Notification.EXTRA_TEXT));

        // Once the call is active, the reject button acts as hang-up and sends disconnectCall.
        // While the call is still ringing it sends rejectCall, as the next test shows.
        screen.findViewById(R.id.incall_reject).performClick();
        assertEquals(Arrays.asList("answerCall c1", "disconnectCall c1"), host.requests);
        host.setState("c1", Call.STATE_DISCONNECTED);
        assertTrue(notifications().getAllNotifications().isEmpty());
        assertTrue(screen.isFinishing());
        // The disconnected call must also leave the shared CallListManager, or it would leak into
        // the next test's call list.
        assertTrue(CallListManager.instance.getCalls().isEmpty());
        // after the call: the call-end presenter's ad step (stand-in: no ad) and the usage recorder
        String log = usageLog();
        // The whole log is passed as the assertion message, so a failure prints every usage line
        // that was recorded.
        assertTrue(log, log.contains("ad_feature_pv") && log.contains("ad_load_fail"));
        assertTrue(log, log.contains("INCALL_STATE_CHANGE INCALL_NO_CALLS"));
    }

    @Test
    public void rejectedRingingCallClosesScreenAndNotification() throws Exception {
        TelecomHost host = new TelecomHost();
        // No style is saved here, so this call shows whatever style CallViewManager already holds.
        host.call("c2", "5550101", Call.STATE_RINGING);
        InCallActivity screen = openScreen();
        onlyNotification();

        screen.findViewById(R.id.incall_reject).performClick();
        // While the call is ringing, the same button sends rejectCall instead of disconnectCall.
        assertEquals(Collections.singletonList("rejectCall c2"), host.requests);
        host.setState("c2", Call.STATE_DISCONNECTED);
        assertTrue(notifications().getAllNotifications().isEmpty());
        assertTrue(screen.isFinishing());
        // A call that ends without being answered logs INCOMING_NO_CALLS, not the INCALL_NO_CALLS
        // seen after an answered call.
        assertTrue(usageLog().contains("INCALL_STATE_CHANGE INCOMING_NO_CALLS"));
    }

    /** The next call's ringing notification carries no call timer over from an answered call. */
    @Test
    public void ringingAfterAnsweredCallShowsNoTimer() throws Exception {
        // This test never opens the screen; it follows only the notification through two calls on
        // the same host.
        TelecomHost host = new TelecomHost();
        host.call("c3", "5550102", Call.STATE_RINGING);
        host.setState("c3", Call.STATE_ACTIVE);
        assertTrue(onlyNotification().extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
        // c3 is fully disconnected before c4 arrives, so exactly one notification exists at each
        // check.
        host.setState("c3", Call.STATE_DISCONNECTED);

        host.call("c4", "5550103", Call.STATE_RINGING);
        Notification ringing = onlyNotification();
        assertEquals(app.getString(R.string.noti_incoming_call), ringing.extras.getString(Notification.EXTRA_TEXT));
        // getBoolean returns false when the key is absent, so this passes whether the extra is
        // left out or set to false.
        assertFalse(ringing.extras.getBoolean(Notification.EXTRA_SHOW_CHRONOMETER));
    }
}
