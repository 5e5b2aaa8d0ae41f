/*
 * Builds and shows a dialog of the permissions that apply on this Android version, one row per
 * permission saying whether it is granted. Tapping a missing one starts its request through
 * PermissionManager. Half a second later it shows that permission's guide text, so the text
 * appears over the screen the request opened. Each showing is counted in AppPreferences and
 * recorded as a usage event tagged with the caller's from value.
 */
package daltedex.matrix.flashlight.guide;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.common.AppPreferences;
import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.permission.PermissionManager;
import daltedex.matrix.flashlight.permission.PermissionManager.PermissionItem;

import java.util.ArrayList;

/**
 * A dialog listing the permissions with their state; a tap on one that is missing requests it.
 */
public class PermissionGuideManager {
    private static final PermissionGuideManager INSTANCE = new PermissionGuideManager();

    public static PermissionGuideManager getInstance() {
        return INSTANCE;
    }

    private PermissionGuideManager() {
    }

    /**
     * A null or finishing activity cannot host a dialog, so it returns before anything is counted
     * or recorded.
     */
    public void showGuide(final Activity activity, final String from) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // items and rows are parallel lists, so the click index which picks the PermissionItem at
        // the same position as the row tapped.
        final ArrayList<PermissionItem> items = new ArrayList<>();
        ArrayList<CharSequence> rows = new ArrayList<>();
        for (PermissionItem item : PermissionManager.getInstance().getPermissions()) {
            if (item.isAvailable(activity)) {
                items.add(item);
                rows.add(activity.getString(item.isGranted(activity) ? R.string.flash_permission_granted
                        : R.string.flash_permission_missing, item.getTitle(activity)));
            }
        }
        // The count rises on every showing, even when everything is granted and the dialog only
        // says so.
        AppPreferences.setPermissionGuideCount(AppPreferences.getPermissionGuideCount() + 1);
        bbase.usage().record("Permission_Guide_Show", from);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(R.string.flash_permission_guide_title);
        if (items.isEmpty()) {
            builder.setMessage(R.string.flash_permission_all_granted);
        } else {
            builder.setItems(rows.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A tap on a row that is already granted does nothing.
                    final PermissionItem item = items.get(which);
                    if (item.isGranted(activity)) {
                        return;
                    }
                    item.request(activity);
                    // Posting on the activity's window runs the guide on the UI thread once the
                    // settings screen or system prompt has come up, and showPermissionGuide
                    // re-checks that the activity is still usable.
                    activity.getWindow().getDecorView().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            PermissionManager.getInstance().showPermissionGuide(activity, item.getId(),
                                    item.getGuideText(activity), from);
                        }
                    }, 500);
                }
            });
        }
        builder.setNegativeButton(android.R.string.ok, null).show();
    }
}
