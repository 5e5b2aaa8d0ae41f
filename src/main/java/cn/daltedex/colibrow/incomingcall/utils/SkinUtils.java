/*
 * Reports a missing skin through DebugUtils, which logs an error with the stack that reached it.
 */
package cn.daltedex.colibrow.incomingcall.utils;

public class SkinUtils {
    /** The app has no current skin where one is needed; colours fall back to 0. */
    public static void onSkinMissing() {
        DebugUtils.reportError("call-show skin missing");
    }
}
