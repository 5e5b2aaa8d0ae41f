/*
 * Sends debug messages to the Android log under a tag prefixed with "CallShow-".
 */
package cn.daltedex.colibrow.incomingcall;

import android.util.Log;

/** Debug log of the call-show library. */
public class CallLog {
    public static void debug(String tag, String msg) {
        Log.d("CallShow-" + tag, msg);
    }
}
