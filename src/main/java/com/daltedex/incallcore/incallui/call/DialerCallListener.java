/*
 * Callback a DialerCall uses to report a change or a disconnect.
 */
package com.daltedex.incallcore.incallui.call;

/** Told by a DialerCall when its telecom call changes or is disconnected. */
public interface DialerCallListener {
    void onChanged();

    void onDisconnected();
}
