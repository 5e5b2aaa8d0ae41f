/*
 * Switches the launch component on or off. getComponent asks LaunchShortcutProvider which
 * component that is, and enable and disable set its state explicitly through PackageManager.
 */
package com.brirovio.truecaller.slide.free.screenoncall.shortcut;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;

import com.brirovio.truecaller.slide.free.screenoncall.app2.LaunchShortcutProvider;

/**
 * Turns the launch alias (activity.AliasLaunchActivity) on and off.
 */
public class ComponentHelper {

    public static ComponentName getComponent(Context context) {
        return new LaunchShortcutProvider().getLaunchComponent(context);
    }

    public static void enable(Context context, ComponentName component) {
        setState(context, component, PackageManager.COMPONENT_ENABLED_STATE_ENABLED);
    }

    public static void disable(Context context, ComponentName component) {
        setState(context, component, PackageManager.COMPONENT_ENABLED_STATE_DISABLED);
    }

    private static void setState(Context context, ComponentName component, int state) {
        // DONT_KILL_APP keeps the app's process alive when the state changes; without it the
        // system may kill the app.
        context.getPackageManager().setComponentEnabledSetting(component, state,
                PackageManager.DONT_KILL_APP);
    }
}
