package cn.daltedex.colibrow.incomingcall.utils;

import android.app.Activity;
import android.content.Context;

public class ActivityUtils {
    /**
     * A null activity counts as destroyed, so callers can check before touching the UI without a
     * separate null check.
     */
    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * Both sizes are in pixels, taken from the context's current display metrics.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
