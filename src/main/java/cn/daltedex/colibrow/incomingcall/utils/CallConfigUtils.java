/*
 * Copies the configured default style title into the applied-title setting when nothing is applied
 * yet.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.text.TextUtils;

import cn.daltedex.colibrow.incomingcall.config.CallViewConfig;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

public class CallConfigUtils {
    /**
     * Applies the library's configuration at start-up: before the user applied any style, the
     * configured default style is the applied one.
     */
    public static void apply(CallViewConfig config) {
        CallViewManager manager = CallViewManager.peek();
        // With no manager yet, no config or an empty default title, nothing is written.
        if (config == null || manager == null || TextUtils.isEmpty(config.getDefaultStyleTitle())) {
            return;
        }
        IncomingCallPrefs prefs = manager.getSettings();
        // Only an empty applied title is filled, so a style the user chose is never overwritten
        // and repeated calls change nothing.
        if (TextUtils.isEmpty(prefs.getAppliedTitle())) {
            prefs.setAppliedTitle(config.getDefaultStyleTitle());
        }
    }
}
