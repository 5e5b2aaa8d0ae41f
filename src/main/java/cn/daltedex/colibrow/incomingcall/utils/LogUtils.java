/*
 * Debug and error logging under the library's single tag.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "IncomingCall";

    public static void log(String msg) {
        // String.valueOf writes a null message as "null" instead of passing null to Log.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
