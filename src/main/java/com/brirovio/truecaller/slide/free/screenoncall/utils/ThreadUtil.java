/*
 * Posts runnables to the main thread through a new main-looper Handler on each call. The delay is
 * in milliseconds, and a null Long fails when unboxed.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadUtil {
    /**
     * runOnUiThread
     */
    public static void runOnUiThread(Runnable action) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(action);
    }

    /**
     * runOnUiThreadDelayed
     */
    public static void runOnUiThreadDelayed(Runnable action, Long delay) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(action, delay);
    }
}
