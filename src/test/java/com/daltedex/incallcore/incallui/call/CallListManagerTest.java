/*
 * Drives the call list through TelecomHost, which reports calls the way telecom would, and checks
 * which call CallListManager treats as current, which state InCallPresenter reports, and which
 * notifications are shown. Both tests read the process-wide CallListManager.instance and
 * InCallPresenter.INSTANCE rather than objects of their own. Each test disconnects every call it
 * adds, so the shared list is left with no calls.
 */
package com.daltedex.incallcore.incallui.call;

import static cn.daltedex.colibrow.incomingcall.service.TelecomHost.notifications;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.telecom.Call;

import cn.daltedex.colibrow.incomingcall.service.TelecomHost;

import com.daltedex.incallcore.R;
import com.daltedex.incallcore.incallui.InCallPresenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CallListManagerTest {
    /**
     * The shared instance that the host's calls feed. It is not built per test, so what it holds
     * depends on earlier calls reaching it.
     */
    private final CallListManager calls = CallListManager.instance;

    @Test
    public void waitingCallIsShownFirstAndEveryNotificationGoesWithItsCall() throws Exception {
        // telecom binds while a call is already active, then a second call rings
        TelecomHost host = new TelecomHost();
        host.call("a", "5550001", Call.STATE_ACTIVE);
        // A call that is already active when telecom binds is enough to put the presenter in
        // INCALL.
        assertEquals(InCallPresenter.InCallState.INCALL, InCallPresenter.INSTANCE.getInCallState());
        host.call("b", "5550002", Call.STATE_RINGING);
        // The ringing second call takes over as current even though the first is still active, and
        // the state moves to INCOMING.
        assertEquals("5550002", calls.getCurrentCall().getNumber());
        assertEquals(InCallPresenter.InCallState.INCOMING, InCallPresenter.INSTANCE.getInCallState());
        // There is one notification per live call: the ringing one and the ongoing one.
        assertEquals(2, notifications().getAllNotifications().size());

        // Ending the waiting call hands "current" back to the active call. Only the ongoing-call
        // notification, with the noti_ongoing_call text, remains.
        host.setState("b", Call.STATE_DISCONNECTED);
        assertEquals("5550001", calls.getCurrentCall().getNumber());
        assertEquals(InCallPresenter.InCallState.INCALL, InCallPresenter.INSTANCE.getInCallState());
        assertEquals(1, notifications().getAllNotifications().size());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noti_ongoing_call),
                notifications().getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        host.setState("a", Call.STATE_DISCONNECTED);
        // Once the last call disconnects, there is no current call, no list entry and no
        // notification.
        assertNull(calls.getCurrentCall());
        assertTrue(calls.getCalls().isEmpty());
        assertTrue(notifications().getAllNotifications().isEmpty());
    }

    @Test
    public void outgoingCallOpensScreenAndShowsOngoingNotification() throws Exception {
        TelecomHost host = new TelecomHost();
        // A dialing call alone yields OUTGOING and starts InCallActivity, read back as the next
        // started activity from the shadow application.
        host.call("o", "5550003", Call.STATE_DIALING);
        assertEquals(InCallPresenter.InCallState.OUTGOING, InCallPresenter.INSTANCE.getInCallState());
        assertEquals("cn.daltedex.colibrow.incomingcall.activity.InCallActivity", org.robolectric.Shadows
                .shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.noti_ongoing_call),
                notifications().getAllNotifications().get(0).extras.getString(Notification.EXTRA_TEXT));

        // hanging up shows the call as ending before telecom answers
        calls.getCurrentCall().disconnect();
        // disconnect() changes the call's state to 9 locally, before telecom reports anything. The
        // ongoing notification is already gone at this point.
        assertEquals(9, calls.getCurrentCall().getState());
        assertTrue(notifications().getAllNotifications().isEmpty());
        // Only telecom's own disconnect brings the presenter to NO_CALLS.
        host.setState("o", Call.STATE_DISCONNECTED);
        assertEquals(InCallPresenter.InCallState.NO_CALLS, InCallPresenter.INSTANCE.getInCallState());
    }
}
