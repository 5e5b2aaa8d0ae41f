/*
 * One callback for both edges: ringing is true when ringing starts and false when it stops.
 */
package cn.daltedex.colibrow.incomingcall.callback;

import android.content.Context;

/** Told when an incoming call starts or stops ringing, so the flashlight can flash with it. */
public interface FlashStatusListener {
    void onRingingChanged(Context context, boolean ringing);
}
