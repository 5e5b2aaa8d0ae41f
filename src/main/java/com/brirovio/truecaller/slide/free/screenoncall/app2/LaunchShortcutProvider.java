/*
 * Supplies the launcher-shortcut settings that the ShortcutConfig consumer reads: the alias and
 * main activities, the shortcut's id, icon and label, and the intent it opens. Adding the shortcut
 * is turned off here.
 */
package com.brirovio.truecaller.slide.free.screenoncall.app2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.utils.hades.sdk.ShortcutConfig;
import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.activity.FlashLightMainActivity;

public class LaunchShortcutProvider implements ShortcutConfig {
    @Override
    public ComponentName getLaunchComponent(Context context) {
        // The alias activity is named by a string rather than a class literal, so it resolves only
        // if the manifest declares that name.
        return new ComponentName(context, "com.brirovio.truecaller.slide.free.screenoncall.activity.AliasLaunchActivity");
    }

    @Override
    public ComponentName getMainComponent(Context context) {
        return new ComponentName(context, FlashLightMainActivity.class);
    }

    @Override
    public boolean shouldAddShortcut(Context context) {
        // Always false, so the values below take effect only if the caller ignores this answer.
        return false;
    }

    @Override
    public String getShortcutId() {
        return "shortcut_callscreenshow";
    }

    @Override
    public int getShortcutIconRes() {
        return R.mipmap.ic_launcher;
    }

    @Override
    public String getShortcutLabel(Context context) {
        return context.getString(R.string.app_name);
    }

    @Override
    public Intent createShortcutIntent(Context context) {
        // The custom callscreenshow scheme URI must match an intent filter for the shortcut to
        // open anything; NEW_TASK lets it start from a non-activity context.
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN, Uri.parse("callscreenshow://launchactivity"));
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return shortcutIntent;
    }
}
