/*
 * Keeps the telecom calls handed to the in-call service, each wrapped once in a DialerCall, and
 * reports every change as a single onCallListChange that does not say what changed. onCallAdded
 * wraps a call and listens to it; onCallRemoved forces the call through DISCONNECTED and drops it.
 * Readers choose the call to show with getCurrentCall or getActiveOrBackgroundCall, which rank
 * calls by state through PRIORITY.
 */
package com.daltedex.incallcore.incallui.call;

import android.telecom.Call;

import com.daltedex.incallcore.incallui.call.state.DialerCallState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The calls the in-call service was handed, each wrapped in a DialerCall; tells its listeners when
 * a call is added, changes state or is removed.
 */
public class CallListManager {

    public static final CallListManager instance = new CallListManager();

    public interface Listener {
        void onCallListChange(CallListManager callListManager);
    }

    // A call that has just disconnected first (listeners see it once before it leaves the list), then ringing,
    // dialing, active, held and disconnecting calls.
    private static final int[] PRIORITY = {DialerCallState.DISCONNECTED, DialerCallState.INCOMING,
            DialerCallState.CALL_WAITING, DialerCallState.DIALING, DialerCallState.REDIALING, DialerCallState.PULLING,
            DialerCallState.CONNECTING, DialerCallState.SELECT_PHONE_ACCOUNT, DialerCallState.ACTIVE, DialerCallState.ONHOLD,
            DialerCallState.INVALID, DialerCallState.BLOCKED, DialerCallState.DISCONNECTING};

    /**
     * Insertion order matters: among calls in the same state, find returns the one added first.
     */
    private final Map<Call, DialerCall> calls = new LinkedHashMap<>();
    private final CopyOnWriteArrayList<Listener> listeners = new CopyOnWriteArrayList<>();

    public void addListener(Listener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    public DialerCall onCallAdded(Call telecomCall) {
        DialerCall dialerCall = new DialerCall(telecomCall, true);
        calls.put(telecomCall, dialerCall);
        // A change and a disconnect from any call both become the same list-wide notification.
        dialerCall.addListener(new DialerCallListener() {
            @Override
            public void onChanged() {
                notifyChanged();
            }

            @Override
            public void onDisconnected() {
                notifyChanged();
            }
        });
        notifyChanged();
        return dialerCall;
    }

    /** A removed call is over: listeners see it once as disconnected (10), then it leaves the list. */
    public void onCallRemoved(Call telecomCall) {
        DialerCall dialerCall = calls.get(telecomCall);
        // A call that was never added, or was already removed, is ignored.
        if (dialerCall == null) {
            return;
        }
        dialerCall.unregisterCallback();
        // Forcing DISCONNECTED and notifying while the call is still in the map gives listeners
        // one pass in which getActiveOrBackgroundCall can return it; the second notification
        // follows its removal.
        if (dialerCall.getState() != DialerCallState.DISCONNECTED) {
            dialerCall.setState(DialerCallState.DISCONNECTED);
            notifyChanged();
        }
        calls.remove(telecomCall);
        notifyChanged();
    }

    public List<DialerCall> getCalls() {
        // Returns a copy, so callers may change or keep the list without touching the map.
        return new ArrayList<>(calls.values());
    }

    /** The call to show: any call that is not disconnected yet, ringing and dialing calls first. */
    public DialerCall getCurrentCall() {
        return find(1);
    }

    /** Like getCurrentCall, but a disconnected call still in the list comes first. */
    public DialerCall getActiveOrBackgroundCall() {
        return find(0);
    }

    private DialerCall find(int from) {
        // State order wins over list order: the outer loop walks PRIORITY and the inner loop walks
        // the calls, so with a held and a dialing call, DIALING at index 3 is found before ONHOLD
        // at index 9. Calls in states not listed, such as NEW, IDLE and CONFERENCED, are never
        // returned.
        for (int i = from; i < PRIORITY.length; i++) {
            for (DialerCall call : calls.values()) {
                if (call.getState() == PRIORITY[i]) {
                    return call;
                }
            }
        }
        return null;
    }

    /**
     * Listeners get the manager itself and query it for what they need; the copy-on-write list
     * lets them unregister during the loop.
     */
    private void notifyChanged() {
        for (Listener listener : listeners) {
            listener.onCallListChange(this);
        }
    }
}
