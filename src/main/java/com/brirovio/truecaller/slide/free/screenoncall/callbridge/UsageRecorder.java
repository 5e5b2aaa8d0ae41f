/*
 * Sends in-call events to bbase.usage(). Constructing one registers it as the presenter's usage
 * recorder and event callback. onStateChange records only real state changes.
 */
package com.brirovio.truecaller.slide.free.screenoncall.callbridge;

import com.daltedex.business.bbase;
import com.daltedex.incallcore.incallui.InCallPresenter;
import com.daltedex.incallcore.incallui.call.CallListManager;

/**
 * Records the in-call events through bbase.usage(): each change of the in-call state, and,
 * as the presenter's usage recorder and event callback, the default-dialer events.
 */
public class UsageRecorder implements InCallPresenter.InCallStateListener,
        InCallPresenter.Recorder, InCallPresenter.EventCallback {

    public UsageRecorder() {
        // The presenter's setters are static on Companion, so creating the instance is all the
        // registration needs.
        InCallPresenter.Companion.setUsageRecorder(this);
        InCallPresenter.Companion.setEventCallback(this);
    }

    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
                              CallListManager callListManager) {
        // The value joins the two states' strings, e.g. NO_CALLS to a state S gives "NO_CALLS_S".
        // An unchanged state records nothing.
        if (oldState != newState) {
            record("INCALL_STATE_CHANGE", oldState + "_" + newState);
        }
    }

    @Override
    public void record(String event, String value) {
        bbase.usage().record(event, value);
    }

    @Override
    public void onEvent(String event) {
        bbase.usage().record(event);
    }
}
