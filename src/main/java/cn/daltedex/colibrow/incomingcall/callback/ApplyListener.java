/*
 * Implemented by the app and handed to the library through IncomingCallManager's ConfigProvider.
 */
package cn.daltedex.colibrow.incomingcall.callback;

import android.app.Activity;

/** Asked before a style is applied from a detail screen; false refuses the apply. */
public interface ApplyListener {
    boolean onApply(Activity activity);
}
