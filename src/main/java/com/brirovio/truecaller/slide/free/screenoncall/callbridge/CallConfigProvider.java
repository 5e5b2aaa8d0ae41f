/*
 * Gives the call-show library a single apply listener, created once, so every request receives the
 * same object.
 */
package com.brirovio.truecaller.slide.free.screenoncall.callbridge;

import cn.daltedex.colibrow.incomingcall.IncomingCallManager;
import cn.daltedex.colibrow.incomingcall.callback.ApplyListener;

import daltedex.matrix.flashlight.common.AbstractApplyListener;

/**
 * The app's configuration of the call-show library: applying a style is gated by the flashlight
 * app's ApplyManager (the call screen's permissions).
 */
public class CallConfigProvider implements IncomingCallManager.ConfigProvider {

    /**
     * An anonymous subclass with no overrides, so all its behaviour is AbstractApplyListener's.
     */
    private final ApplyListener applyListener = new AbstractApplyListener() {
    };

    @Override
    public ApplyListener getApplyListener() {
        return applyListener;
    }
}
