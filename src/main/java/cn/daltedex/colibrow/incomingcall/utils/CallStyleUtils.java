/*
 * Decides whether a style may be applied, and applies one without a screen. Service callers such
 * as StylePluginService save through applyStyle, which checks the same lock the detail screen
 * checks.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

public class CallStyleUtils {
    /** Locked: unknown, a DIY style without its video, or a style before its unlock time. */
    public static boolean isStyleLocked(CallViewStyleEnum style) {
        if (style == null) {
            return true;
        }
        if (style.getType() == CallViewStyleEnum.TYPE_DIY && TextUtils.isEmpty(style.getPath())) {
            return true;
        }
        // The style unlocks a fixed time after the initial time. For example, with unlockHours 2
        // it stays locked until 7,200,000 ms after UnlockTimeUtils.getInitialTime. Zero hours
        // never locks.
        return style.getUnlockTime() > 0 && UnlockTimeUtils.getCurrentTime() < UnlockTimeUtils.getInitialTime() + style.getUnlockTime();
    }

    /** Stores the style as the applied one (no screen, so no apply gate). */
    public static boolean applyStyle(Context context, CallViewStyleEnum style) {
        // The lock check comes first, so a locked style is never saved and the result is false.
        return !isStyleLocked(style) && CallViewManager.getInstance(context).saveApplied(style);
    }
}
