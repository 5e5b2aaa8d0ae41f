/*
 * Computes when styles unlock relative to the library's first run: getNotifyDelay turns a style's
 * unlock offset into a delay from a base time, and getDueStyles applies it to every repository
 * style to find those that unlocked between the base time and now.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import cn.daltedex.colibrow.incomingcall.data.CallStyleRepository;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import java.util.ArrayList;

/**
 * Styles unlock some hours after the first launch (their unlock time); each one is announced once
 * by an unlock notification. Times are wall-clock milliseconds.
 */
public class UnlockTimeUtils {
    public static long getInitialTime() {
        CallViewManager manager = CallViewManager.peek();
        // Without a manager the current time is used, so every unlock offset then counts from this
        // moment.
        return manager != null ? manager.getSettings().getInitialTime() : getCurrentTime();
    }

    public static long getCurrentTime() {
        return System.currentTimeMillis();
    }

    /** Time from baseTime until the style unlocks; 0 or less when it unlocked by then or never does. */
    public static long getNotifyDelay(CallViewStyleEnum style, long baseTime) {
        if (style == null || style.getUnlockTime() <= 0) {
            // Styles with no positive unlock time get no delay, so getDueStyles never reports
            // them.
            return 0;
        }
        // With a first run at 1,000, an unlock time of 3,600 and baseTime 2,000 the result is
        // 2,600 ms; with baseTime 5,000 it is -400, so the style had already unlocked.
        return getInitialTime() + style.getUnlockTime() - baseTime;
    }

    /** Styles that unlocked after baseTime and by now. */
    public static ArrayList<CallViewStyleEnum> getDueStyles(long baseTime) {
        ArrayList<CallViewStyleEnum> due = new ArrayList<>();
        long now = getCurrentTime();
        for (CallViewStyleEnum style : CallStyleRepository.getInstance().getStyles()) {
            long delay = getNotifyDelay(style, baseTime);
            // baseTime + delay is the unlock moment: a positive delay keeps out styles that
            // unlocked before baseTime, and <= now keeps out those still locked; with the numbers
            // above and baseTime 2,000 the style is due once now reaches 4,600.
            if (delay > 0 && baseTime + delay <= now) {
                due.add(style);
            }
        }
        return due;
    }
}
