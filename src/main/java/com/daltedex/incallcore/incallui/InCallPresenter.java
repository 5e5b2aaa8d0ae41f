/*
 * Turns call list changes into a coarse in-call state and passes each change on to its listeners.
 * The single instance registers with CallListManager.instance as it is built. Each
 * onCallListChange recomputes the state from the list's current call and opens the in-call screen
 * on entering a ringing or dialing state. It then notifies listeners with the old and new states.
 * setUp must run before the screen can open or the notification listener exists; the intent
 * provider, event callback and usage recorder are static and set through the Companion.
 */
package com.daltedex.incallcore.incallui;

import android.content.Context;
import android.content.Intent;

import com.daltedex.incallcore.incallui.call.CallListManager;
import com.daltedex.incallcore.incallui.call.DialerCall;
import com.daltedex.incallcore.incallui.call.state.DialerCallState;
import com.daltedex.incallcore.incallui.notification.InCallNotification;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the call list, works out the in-call state and tells its listeners after every change;
 * opens the in-call screen when a call starts ringing or dialing.
 * Java reaches it as {@code InCallPresenter.INSTANCE} and {@code InCallPresenter.Companion}, Kotlin
 * through the static functions.
 */
public class InCallPresenter implements CallListManager.Listener {

    public static final InCallPresenter INSTANCE = new InCallPresenter();
    public static final Companion Companion = new Companion();

    public enum InCallState { NO_CALLS, INCOMING, OUTGOING, INCALL }

    public interface InCallStateListener {
        void onStateChange(InCallState oldState, InCallState newState, CallListManager callListManager);
    }

    public interface EventCallback {
        void onEvent(String event);
    }

    public interface InCallIntentProvider {
        Intent getIntent(Context context, boolean showDialpad, boolean isOutgoing);
    }

    public interface Recorder {
        void record(String event, String value);
    }

    private static EventCallback eventCallback;
    private static InCallIntentProvider inCallIntentProvider;
    private static Recorder usageRecorder;

    /**
     * Copy-on-write lets a listener add or remove listeners while the loop in onCallListChange
     * runs; addIfAbsent keeps each listener in the list at most once.
     */
    private final CopyOnWriteArrayList<InCallStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Starts at NO_CALLS and changes only in onCallListChange.
     */
    private InCallState inCallState = InCallState.NO_CALLS;
    /**
     * Null until setUp runs; showInCall does nothing while it is null.
     */
    private Context context;
    private InCallNotification notification;

    private InCallPresenter() {
        // Registration happens once, as INSTANCE is built, so changes reported by
        // CallListManager.instance reach this presenter from the first use of the class.
        CallListManager.instance.addListener(this);
    }

    public static EventCallback getEventCallback() {
        return eventCallback;
    }

    public static InCallIntentProvider getInCallIntentProvider() {
        return inCallIntentProvider;
    }

    /** Called by the in-call service: keeps the application context and posts the call notification. */
    public void setUp(Context context) {
        // The application context is kept, not the caller's own context, so the static INSTANCE
        // holds nothing tied to the caller's lifetime.
        this.context = context.getApplicationContext();
        // The null check creates and registers the notification only on the first setUp; later
        // calls still replace the kept context.
        if (notification == null) {
            notification = new InCallNotification(this.context);
            addListener(notification);
        }
    }

    public void addListener(InCallStateListener listener) {
        listeners.addIfAbsent(listener);
    }

    public void removeListener(InCallStateListener listener) {
        listeners.remove(listener);
    }

    public InCallState getInCallState() {
        return inCallState;
    }

    @Override
    public void onCallListChange(CallListManager callListManager) {
        InCallState oldState = inCallState;
        InCallState newState = getStateOf(callListManager.getCurrentCall());
        inCallState = newState;
        // The screen opens only on a transition, so a second change while still ringing does not
        // start it again; going straight from INCOMING to OUTGOING opens it again with isOutgoing
        // true.
        if (newState != oldState && (newState == InCallState.INCOMING || newState == InCallState.OUTGOING)) {
            showInCall(false, newState == InCallState.OUTGOING);
        }
        // Listeners run after the screen was asked to open and get both states, so they can tell a
        // real change from a repeat where oldState equals newState.
        for (InCallStateListener listener : listeners) {
            listener.onStateChange(oldState, newState, callListManager);
        }
    }

    public void showInCall(boolean showDialpad, boolean isOutgoing) {
        // Skips until setUp has run and a provider is set; a null intent from the provider is
        // skipped as well.
        if (context == null || inCallIntentProvider == null) {
            return;
        }
        Intent intent = inCallIntentProvider.getIntent(context, showDialpad, isOutgoing);
        if (intent != null) {
            // FLAG_ACTIVITY_NEW_TASK is required because the activity is started from an
            // application context, not from an activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Example: a held call plus a newly ringing one gives INCOMING, because getCurrentCall ranks
     * the ringing call first; a lone active, held or disconnecting call falls to the default and
     * gives INCALL.
     */
    private static InCallState getStateOf(DialerCall call) {
        if (call == null) {
            return InCallState.NO_CALLS;
        }
        switch (call.getState()) {
            case DialerCallState.INCOMING:
            case DialerCallState.CALL_WAITING:
                return InCallState.INCOMING;
            case DialerCallState.DIALING:
            case DialerCallState.REDIALING:
            case DialerCallState.SELECT_PHONE_ACCOUNT:
            case DialerCallState.CONNECTING:
            case DialerCallState.PULLING:
                return InCallState.OUTGOING;
            default:
                return InCallState.INCALL;
        }
    }

    /** The Kotlin-style companion that Java callers reach as {@code InCallPresenter.Companion}. */
    public static final class Companion {
        private Companion() {
        }

        public EventCallback getEventCallback() {
            return eventCallback;
        }

        public void setEventCallback(EventCallback callback) {
            // The setters write the presenter's static fields, so a value set here is also what
            // the static getters on InCallPresenter return.
            eventCallback = callback;
        }

        public InCallIntentProvider getInCallIntentProvider() {
            return inCallIntentProvider;
        }

        public void setInCallIntentProvider(InCallIntentProvider provider) {
            inCallIntentProvider = provider;
        }

        public Recorder getUsageRecorder() {
            return usageRecorder;
        }

        public void setUsageRecorder(Recorder recorder) {
            usageRecorder = recorder;
        }
    }
}
