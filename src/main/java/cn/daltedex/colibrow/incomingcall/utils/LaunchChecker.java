/*
 * Decides from the activity's state and its starting intent alone; it neither finishes nor
 * redirects the activity.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.app.Activity;
import android.content.Intent;

/**
 * Checks a launch screen's start: false when the activity is gone, or when the launcher started it
 * again on top of the app's running task (the task then already shows the app).
 */
public class LaunchChecker {
    public static boolean check(Activity activity) {
        if (ActivityUtils.isActivityDestroyed(activity)) {
            return false;
        }
        Intent intent = activity.getIntent();
        boolean fromLauncher = intent != null && Intent.ACTION_MAIN.equals(intent.getAction())
                && intent.hasCategory(Intent.CATEGORY_LAUNCHER);
        // A fresh launcher start makes the activity task root, giving true; a launcher tap that
        // stacks it on a running task has fromLauncher true and isTaskRoot false, giving false; a
        // notification or any other intent gives true wherever it sits.
        return activity.isTaskRoot() || !fromLauncher;
    }
}
