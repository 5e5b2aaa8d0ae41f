/*
 * Runs before a call-show style is applied; one shared instance checks the phone and popup
 * permissions in turn.
 */
package daltedex.matrix.flashlight.apply;

import android.app.Activity;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.guide.PermissionGuideManager;
import daltedex.matrix.flashlight.permission.PermissionManager;
import daltedex.matrix.flashlight.permission.PermissionManager.PermissionItem;

/**
 * Lets a call-show style be applied only when the call screen can show: phone state and drawing
 * over other apps granted. Otherwise it opens the permission guide and refuses.
 */
public class ApplyManager {
    private static final ApplyManager INSTANCE = new ApplyManager();

    public static ApplyManager getInstance() {
        return INSTANCE;
    }

    private ApplyManager() {
    }

    public boolean tryApply(Activity activity, String source) {
        PermissionManager manager = PermissionManager.getInstance();
        // Phone is checked before popup, and the first missing one ends the loop, so only that one
        // is recorded; a permission for which isAvailable is false is skipped. Example: phone
        // granted and popup missing gives one "Apply_Permission_Missing" event with the popup id,
        // and false.
        for (PermissionItem item : new PermissionItem[]{manager.getPhonePermission(), manager.getPopupPermission()}) {
            if (item.isAvailable(activity) && !item.isGranted(activity)) {
                bbase.usage().record("Apply_Permission_Missing", item.getId());
                PermissionGuideManager.getInstance().showGuide(activity, source);
                return false;
            }
        }
        // True when each permission is either granted or not available.
        return true;
    }
}
