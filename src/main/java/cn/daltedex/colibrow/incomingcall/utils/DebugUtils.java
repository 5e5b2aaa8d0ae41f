/*
 * Logs an error with a new, unthrown exception attached, so the log carries the calling stack
 * while the app keeps running.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.util.Log;

/** Reports a programming error with the stack that led to it. */
public class DebugUtils {
    public static void reportError(String msg) {
        Log.e("IncomingCall", msg, new IllegalStateException(msg));
    }
}
