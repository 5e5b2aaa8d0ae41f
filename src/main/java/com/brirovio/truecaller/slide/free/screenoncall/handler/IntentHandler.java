/*
 * Passes the home screen's intent to NotificationBarManager.onIntentReceived and returns its
 * answer unchanged.
 */
package com.brirovio.truecaller.slide.free.screenoncall.handler;

import android.content.Context;
import android.content.Intent;

import com.brirovio.truecaller.slide.free.screenoncall.c.NotificationBarManager;

/**
 * Handles the actions the home screen is opened with; the shortcut bar's are the only ones with
 * work beyond choosing a tab.
 */
public class IntentHandler {

    /**
     * Returns true when the intent was a shortcut-bar action.
     */
    public static boolean onIntentReceived(Context context, Intent intent) {
        return NotificationBarManager.onIntentReceived(context, intent);
    }
}
