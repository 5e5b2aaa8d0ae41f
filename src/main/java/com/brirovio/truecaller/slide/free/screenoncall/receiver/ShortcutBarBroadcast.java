/*
 * Passes every broadcast to NotificationBarManager.onIntentReceived and ignores the result.
 */
package com.brirovio.truecaller.slide.free.screenoncall.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirovio.truecaller.slide.free.screenoncall.c.NotificationBarManager;

/**
 * Receives the shortcut bar's camera and flashlight taps.
 */
public class ShortcutBarBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is passed on, so anything the handler keeps outlives this
        // broadcast.
        NotificationBarManager.onIntentReceived(context.getApplicationContext(), intent);
    }
}
