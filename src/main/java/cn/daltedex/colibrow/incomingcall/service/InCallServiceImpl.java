/*
 * Bridges telecom calls into the in-call core and reports ringing to the call-show library.
 * onCreate gives InCallPresenter an intent factory for InCallActivity and then sets it up. Added
 * and removed calls go straight to CallListManager, and the presenter's state changes come back
 * through ringingListener. The listener is added in onCreate and removed in onDestroy, so it lives
 * exactly as long as the service.
 */
package cn.daltedex.colibrow.incomingcall.service;

import android.content.Context;
import android.content.Intent;
import android.telecom.Call;
import android.telecom.InCallService;

import cn.daltedex.colibrow.incomingcall.activity.InCallActivity;
import cn.daltedex.colibrow.incomingcall.callback.FlashStatusListener;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import com.daltedex.incallcore.incallui.InCallPresenter;
import com.daltedex.incallcore.incallui.call.CallListManager;

/**
 * The in-call service telecom binds while this app is the default dialer: each call it hands over
 * becomes a DialerCall in CallListManager, whose changes reach InCallPresenter and its listeners
 * (the in-call notification among them). The in-call screen is InCallActivity.
 */
public class InCallServiceImpl extends InCallService {

    @Override
    public void onCreate() {
        super.onCreate();
        // The intent provider is installed before setUp, so the presenter can already open
        // InCallActivity when the first call arrives.
        InCallPresenter.Companion.setInCallIntentProvider(new InCallPresenter.InCallIntentProvider() {
            @Override
            public Intent getIntent(Context context, boolean showDialpad, boolean isOutgoing) {
                return InCallActivity.createIntent(context, showDialpad, isOutgoing);
            }
        });
        InCallPresenter.INSTANCE.setUp(this);
        InCallPresenter.INSTANCE.addListener(ringingListener);
    }

    @Override
    public void onDestroy() {
        // The listener is removed before super.onDestroy, so no state change reaches a service
        // that is shutting down.
        InCallPresenter.INSTANCE.removeListener(ringingListener);
        super.onDestroy();
    }

    /** Tells the call-show library's flash-status listener (LED flash on calls) when ringing starts and stops. */
    private final InCallPresenter.InCallStateListener ringingListener = new InCallPresenter.InCallStateListener() {
        @Override
        public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
                                  CallListManager callListManager) {
            // This fires only when INCOMING is entered or left. For example, INCOMING to ACTIVE
            // reports false and OUTGOING to INCOMING reports true, while INCOMING to INCOMING
            // reports nothing.
            boolean ringing = newState == InCallPresenter.InCallState.INCOMING;
            // The listener is looked up on every change, so one registered later is still reached.
            // While none is registered, changes are dropped.
            FlashStatusListener listener = CallViewManager.getInstance(InCallServiceImpl.this).getFlashStatusListener();
            if (listener != null && ringing != (oldState == InCallPresenter.InCallState.INCOMING)) {
                listener.onRingingChanged(InCallServiceImpl.this, ringing);
            }
        }
    };

    @Override
    public void onCallAdded(Call call) {
        CallListManager.instance.onCallAdded(call);
    }

    @Override
    public void onCallRemoved(Call call) {
        CallListManager.instance.onCallRemoved(call);
    }

    @Override
    public void onBringToForeground(boolean showDialpad) {
        // The screen opens in outgoing mode only when the presenter's current state is OUTGOING.
        InCallPresenter.INSTANCE.showInCall(showDialpad,
                InCallPresenter.INSTANCE.getInCallState() == InCallPresenter.InCallState.OUTGOING);
    }
}
