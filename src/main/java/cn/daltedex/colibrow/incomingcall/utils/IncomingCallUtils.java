/*
 * Only writes a debug log entry when the first skin is used by default.
 */
package cn.daltedex.colibrow.incomingcall.utils;

public class IncomingCallUtils {
    /** The app fell back to its first skin because none was chosen. */
    public static void onDefaultSkinSelected() {
        LogUtils.log("default skin selected");
    }
}
