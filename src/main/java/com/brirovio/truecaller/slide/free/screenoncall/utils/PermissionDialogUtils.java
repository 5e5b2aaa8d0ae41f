/*
 * Static helpers for several screens: a usage-access check through AppOpsManager and a jump to its
 * settings page, a two-button confirm dialog, intents for the home settings tab and for sharing
 * text, and popup placement. The one confirm dialog is kept in a static field. showConfirmDialog
 * closes any earlier dialog before showing its own, and dismissDialog closes and forgets it.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils;

import android.app.Activity;
import android.app.AppOpsManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.activity.FlashLightHomeActivity;
import com.brirovio.truecaller.slide.free.screenoncall.manager.ShakeLightGuide;

/**
 * Dialogs, permission checks and popup placement shared by the screens. At most one confirm
 * dialog is held, so dismissDialog can close it when its screen goes away.
 */
public class PermissionDialogUtils {

    private static final String TAG = "PermissionDialogUtils";

    private static AlertDialog confirmDialog;

    public static boolean hasUsageStatsPermission(Context context) {
        // The usage-stats app op exists only from API 21, so older versions report no permission.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        if (appOps == null) {
            return false;
        }
        // checkOpNoThrow returns a mode instead of throwing, and only MODE_ALLOWED counts, so
        // ignored, errored and default modes all give false.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS,
                android.os.Process.myUid(), context.getPackageName());
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    /**
     * Crashes on purpose (test screen), to check crash reporting.
     */
    public static void logDebugNull() {
        String value = null;
        Log.d(TAG, value.trim());
    }

    /**
     * Opens the system page where the usage-access permission is granted.
     */
    public static void showPermissionDialog(Context context) {
        Intent intent = new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS);
        // NEW_TASK lets a context that is not an activity start the settings page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // A device without this settings screen only logs the failure, and nothing opens.
            Log.w(TAG, "no usage access settings", e);
        }
    }

    public static void showConfirmDialog(Activity activity, String message,
                                         DialogInterface.OnClickListener onOk,
                                         DialogInterface.OnClickListener onLater) {
        // A missing or finishing activity gets no dialog, and any earlier dialog is left as it is.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // Closing the previous dialog first means the static field never loses track of one that
        // is still showing.
        dismissDialog();
        confirmDialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.confirm_dialog_ok, onOk)
                .setNegativeButton(R.string.confirm_dialog_later, onLater)
                .create();
        confirmDialog.show();
    }

    public static void dismissDialog() {
        if (confirmDialog != null) {
            if (confirmDialog.isShowing()) {
                confirmDialog.dismiss();
            }
            // Cleared even when the dialog is not showing, so the field no longer holds the dialog
            // or its activity.
            confirmDialog = null;
        }
    }

    /**
     * Opens the settings tab of the home screen with its shake row highlighted.
     */
    public static void openFlashLightSettings(Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = FlashLightHomeActivity.createIntent(activity);
        intent.setAction(ShakeLightGuide.SHOW_SETTING_SHAKE_ACTION);
        // SINGLE_TOP with CLEAR_TOP brings back a running home screen and closes the screens above
        // it, instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
    }

    public static void shareText(String text, Activity activity) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null title leaves the chooser with its default heading.
        activity.startActivity(Intent.createChooser(intent, null));
    }

    /**
     * Screen position {x, y} for a popup of the given content next to the anchor: below it when
     * there is room, otherwise above it. x right-aligns the popup with the screen.
     */
    public static int[] calculatePopupPosition(View anchor, View content) {
        int[] anchorLocation = new int[2];
        anchor.getLocationOnScreen(anchorLocation);
        DisplayMetrics metrics = anchor.getResources().getDisplayMetrics();
        // Measured without limits, so the content's natural size is known before it is placed.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentHeight = content.getMeasuredHeight();
        int contentWidth = content.getMeasuredWidth();
        int anchorBottom = anchorLocation[1] + anchor.getHeight();
        // Example: screen 1920 high, anchor bottom 1700, popup 300 high. Only 220 px are free
        // below, so y becomes the anchor top minus 300.
        boolean showAbove = metrics.heightPixels - anchorBottom < contentHeight;
        int[] position = new int[2];
        position[0] = metrics.widthPixels - contentWidth;
        position[1] = showAbove ? anchorLocation[1] - contentHeight : anchorBottom;
        return position;
    }
}
