// Stand-in for the hades ad SDK (com.android.utils.hades, not served): the launcher shortcut the
// app describes (LaunchShortcutProvider implements it).
package com.android.utils.hades.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public interface ShortcutConfig extends IIconAssist {
    ComponentName getLaunchComponent(Context context);

    ComponentName getMainComponent(Context context);

    boolean shouldAddShortcut(Context context);

    String getShortcutId();

    int getShortcutIconRes();

    String getShortcutLabel(Context context);

    Intent createShortcutIntent(Context context);
}
