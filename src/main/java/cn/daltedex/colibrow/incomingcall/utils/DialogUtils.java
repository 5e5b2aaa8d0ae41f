/*
 * Null-tolerant dialog helpers: a null dialog counts as not showing, and dismiss acts only on a
 * showing dialog and logs rather than throws when its window was removed.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.app.Activity;
import android.app.Dialog;

public class DialogUtils {
    public static boolean isActivityFinishing(Activity activity) {
        return ActivityUtils.isActivityDestroyed(activity);
    }

    public static boolean isShowing(Dialog dialog) {
        return dialog != null && dialog.isShowing();
    }

    public static void dismiss(Dialog dialog) {
        if (isShowing(dialog)) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already gone with its activity.
                LogUtils.logError("dismiss: " + e);
            }
        }
    }
}
