/*
 * Each TelecomHost first clears call singletons left by an earlier test. It then creates
 * InCallServiceImpl, clears the service's own Phone and binds it. Finally it installs a
 * dynamic-proxy IInCallAdapter that records each request as "method firstArg". call and setState
 * send ParcelableCalls through the binder and then drain the main looper, so the app's posted work
 * runs before the test asserts. The static running controller lets the next host destroy the
 * previous service. The static notifications and usageLog helpers read state shared by the whole
 * Robolectric application.
 */
package cn.daltedex.colibrow.incomingcall.service;

import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.RemoteException;
import android.telecom.InCallService;
import android.telecom.ParcelableCall;

import com.android.internal.telecom.IInCallAdapter;
import com.android.internal.telecom.IInCallService;
import com.daltedex.incallcore.incallui.InCallPresenter;
import com.daltedex.incallcore.incallui.call.CallListManager;
import com.daltedex.incallcore.incallui.call.DialerCall;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays telecom for the in-call tests: binds InCallServiceImpl as the default dialer's in-call service, hands it
 * calls through its binder and keeps what the app asks of them ("answerCall c1", "rejectCall c1", ...).
 */
public class TelecomHost {
    /**
     * Requests are stored in arrival order, for example "answerCall c1" followed by
     * "disconnectCall c1", so tests can compare the whole list.
     */
    public final List<String> requests = new ArrayList<>();
    /**
     * Maps a call id to its number. setState uses it to resend the same handle, and call uses it
     * to tell a new id from a known one.
     */
    private final Map<String, String> numbers = new HashMap<>();
    private final IInCallService binder;
    /**
     * This field is static, so the next host's constructor can reach and destroy the service
     * started by the previous test.
     */
    private static ServiceController<InCallServiceImpl> running;

    public TelecomHost() throws RemoteException {
        clearProcessState();
        running = Robolectric.buildService(InCallServiceImpl.class).create();
        InCallServiceImpl service = running.get();
        // Robolectric's shadow gives the service a Phone of its own, so it would ignore telecom's adapter.
        ReflectionHelpers.setField(service, "mPhone", null);
        binder = IInCallService.Stub.asInterface(service.onBind(new Intent(InCallService.SERVICE_INTERFACE)));
        binder.setInCallAdapter((IInCallAdapter) Proxy.newProxyInstance(IInCallAdapter.class.getClassLoader(),
                new Class<?>[]{IInCallAdapter.class}, (proxy, method, args) -> {
                    // Object methods on the proxy are answered here and never recorded. equals
                    // compares identity, hashCode is 0 so it never returns null for an int, and
                    // toString returns "telecom".
                    if (method.getDeclaringClass() == Object.class) {
                        return method.getName().equals("equals") ? proxy == args[0]
                                : method.getName().equals("hashCode") ? (Object) 0 : "telecom";
                    }
                    // Only the first argument, the call id, is kept; a method with no arguments is
                    // recorded by its name alone.
                    requests.add(method.getName() + (args == null ? "" : " " + args[0]));
                    // Returning null suits the adapter's void methods.
                    return null;
                }));
        // Runs whatever the service posted while the adapter was being set.
        idle();
    }

    /** Adds the call, or updates it when telecom has handed it over already. */
    public void call(String id, String number, int state) throws RemoteException {
        // Map.put returns the previous value, so null means the id is new. For example, call("c1",
        // …) adds the call, and a later setState("c1", …) updates it.
        boolean added = numbers.put(id, number) == null;
        // Child and conferenceable ids are given as empty lists, so the call has no conference
        // relations.
        ParcelableCall call = new ParcelableCall.ParcelableCallBuilder().setId(id).setState(state)
                .setHandle(Uri.fromParts("tel", number, null))
                .setChildCallIds(Collections.emptyList()).setConferenceableCallIds(Collections.emptyList())
                .createParcelableCall();
        if (added) {
            binder.addCall(call);
        } else {
            binder.updateCall(call);
        }
        // Draining the looper here means a test can assert on the screen, notifications or
        // requests right after call returns.
        idle();
    }

    public void setState(String id, int state) throws RemoteException {
        call(id, numbers.get(id), state);
    }

    public static void idle() {
        // idle runs only the tasks that are already due; it does not move the looper clock
        // forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Joins every message logged under the "bbase.usage" tag, one per line, so tests can search
     * the result with contains.
     */
    public static String usageLog() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("bbase.usage")) {
            log.append(item.msg).append('\n');
        }
        return log.toString();
    }

    /**
     * The app's call singletons outlive Robolectric's application of one test; on a device they die with the
     * process. The service of an earlier test ends, its calls go, and the notification listener is made again for
     * this application.
     */
    private static void clearProcessState() {
        if (running != null) {
            // Destroying the previous service ends its lifecycle before a new one is created.
            running.destroy();
        }
        for (DialerCall call : CallListManager.instance.getCalls()) {
            // Each call is removed through the telecom Call it wraps, which empties
            // CallListManager.instance.
            CallListManager.instance.onCallRemoved(call.getTelecomCall());
        }
        // The presenter's notification field is private, so it is read and cleared by reflection.
        // A null field means there is nothing to unregister.
        Object notification = ReflectionHelpers.getField(InCallPresenter.INSTANCE, "notification");
        if (notification != null) {
            InCallPresenter.INSTANCE.removeListener((InCallPresenter.InCallStateListener) notification);
            ReflectionHelpers.setField(InCallPresenter.INSTANCE, "notification", null);
        }
    }
}
