/*
 * Builds pin-shortcut info from LaunchShortcutProvider, with its id, label, icon and intent, and
 * asks the launcher to pin it. The shortcut is recorded as created in SettingPreferences only when
 * the request is accepted.
 */
package com.brirovio.truecaller.slide.free.screenoncall.shortcut;

import android.content.Context;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.brirovio.truecaller.slide.free.screenoncall.app2.LaunchShortcutProvider;
import com.brirovio.truecaller.slide.free.screenoncall.common.SettingPreferences;

/**
 * Asks the launcher to pin the app's own shortcut (callscreenshow://launchactivity).
 */
public class ShortcutHelper {

    public static void requestCreateShortcut(Context context) {
        // When the launcher does not support pinning, the method returns and nothing is recorded,
        // so a later call can try again.
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(context)) {
            return;
        }
        LaunchShortcutProvider config = new LaunchShortcutProvider();
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, config.getShortcutId())
                .setShortLabel(config.getShortcutLabel(context))
                .setIcon(IconCompat.createWithResource(context, config.getShortcutIconRes()))
                .setIntent(config.createShortcutIntent(context))
                .build();
        // A true result means the request reached the launcher, not that the user pinned the
        // shortcut. With a null callback, the app never hears the user's choice.
        if (ShortcutManagerCompat.requestPinShortcut(context, info, null)) {
            SettingPreferences.markMainShortcutCreated();
        }
    }
}
