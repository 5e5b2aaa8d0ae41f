/*
 * Pins, checks and removes a launcher shortcut that opens FlashShortcutActivity, with the shortcut
 * id built from the display name. On Android O and later, ShortcutManager's pinned list decides
 * whether the shortcut exists, and removal disables it instead of unpinning it. Below O the
 * launcher can't be asked, so a boolean preference under the same id records a successful pin
 * request or a removal broadcast. That preference is written on every version but read only below
 * O.
 */
package daltedex.matrix.flashlight.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.os.Build;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.activity.FlashShortcutActivity;

import java.util.Collections;

/**
 * The desktop flashlight shortcut: a tap toggles the light through {@link FlashShortcutActivity}.
 */
public class ShutCutHelper {
    private static final String ACTION_UNINSTALL_SHORTCUT = "com.android.launcher.action.UNINSTALL_SHORTCUT";

    public static boolean hasShortcut(Context context, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null) {
                for (ShortcutInfo info : manager.getPinnedShortcuts()) {
                    // A pinned but disabled shortcut, as removeShortcut leaves it, counts as
                    // absent.
                    if (idOf(name).equals(info.getId()) && info.isEnabled()) {
                        return true;
                    }
                }
            }
            return false;
        }
        // Below O this reflects only what this class last recorded, not what the launcher
        // currently shows.
        return SharePreUtils.getInstance().getBoolean(idOf(name), false);
    }

    public static void createShortcut(Context context, String name, int iconRes) {
        addShortcut(context, name, iconRes);
    }

    public static void addShortcut(Context context, String name, int iconRes) {
        ShortcutInfoCompat info = new ShortcutInfoCompat.Builder(context, idOf(name))
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(launchIntent(context))
                .build();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A shortcut disabled by removeShortcut is enabled first: pinning a disabled one throws.
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null) {
                manager.enableShortcuts(Collections.singletonList(idOf(name)));
            }
        }
        // A true result means the request was handed to the launcher, not that the user accepted
        // it; the flag is set all the same.
        if (ShortcutManagerCompat.requestPinShortcut(context, info, null)) {
            SharePreUtils.getInstance().putBoolean(idOf(name), true);
        }
    }

    /** Launchers from O on keep pinned shortcuts; the shortcut is disabled there instead. */
    public static void removeShortcut(Context context, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager != null) {
                manager.disableShortcuts(Collections.singletonList(idOf(name)));
            }
        } else {
            Intent remove = new Intent(ACTION_UNINSTALL_SHORTCUT);
            // launchIntent builds the same intent addShortcut pinned, so the broadcast names the
            // same target as well as the same label.
            remove.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
            remove.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launchIntent(context));
            context.sendBroadcast(remove);
        }
        SharePreUtils.getInstance().putBoolean(idOf(name), false);
    }

    private static String idOf(String name) {
        // Each label gets its own shortcut id, and that id is also its preference key.
        return "flash_shortcut_" + name;
    }

    private static Intent launchIntent(Context context) {
        // The action is set because the platform rejects shortcut intents that have no action.
        return new Intent(context, FlashShortcutActivity.class).setAction(Intent.ACTION_VIEW);
    }
}
