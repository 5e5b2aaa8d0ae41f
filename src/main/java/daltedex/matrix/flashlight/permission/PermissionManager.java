/*
 * Holds one PermissionItem each for phone state, drawing over other apps and notification access,
 * in that fixed order, which is the order PermissionGuideManager lists them in. Each item can tell
 * whether it applies on this Android version and whether it is granted. It requests phone state by
 * system prompt and the other two by opening a settings screen. showPermissionGuide then toasts
 * the text saying what to switch on and records that it was shown.
 */
package daltedex.matrix.flashlight.permission;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.service.NotificationReminderService;

import java.util.ArrayList;

/**
 * The permissions call show and the reminders need: phone state, drawing over other apps
 * ("popup") and notification access. The same item objects are handed out on every call.
 */
public class PermissionManager {
    public static final String ID_PHONE = "phone";
    public static final String ID_POPUP = "popup";
    public static final String ID_NOTIFICATION = "notification";
    /**
     * Request code passed with the phone-state prompt; the user's answer comes back to the
     * activity's onRequestPermissionsResult under this code.
     */
    private static final int REQUEST_PHONE = 7101;

    private static final PermissionManager INSTANCE = new PermissionManager();

    private final PermissionItem phone = new PermissionItem(ID_PHONE, R.string.flash_permission_phone, R.string.flash_permission_phone_guide);
    private final PermissionItem popup = new PermissionItem(ID_POPUP, R.string.flash_permission_popup, R.string.flash_permission_popup_guide);
    private final PermissionItem notification = new PermissionItem(ID_NOTIFICATION, R.string.flash_permission_notification, R.string.flash_permission_notification_guide);
    private final ArrayList<PermissionItem> permissions = new ArrayList<>();

    public static PermissionManager getInstance() {
        return INSTANCE;
    }

    private PermissionManager() {
        permissions.add(phone);
        permissions.add(popup);
        permissions.add(notification);
    }

    /**
     * Returns the shared list itself, so a caller that changes it changes it for every later
     * caller.
     */
    public ArrayList<PermissionItem> getPermissions() {
        return permissions;
    }

    public PermissionItem getPhonePermission() {
        return phone;
    }

    public PermissionItem getPopupPermission() {
        return popup;
    }

    public PermissionItem getNotificationPermission() {
        return notification;
    }

    /** Shown over the settings screen a request opened: what to switch on there. */
    public void showPermissionGuide(Activity activity, String id, CharSequence guideText, String from) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The toast is made with the application context, not the activity, which by now sits
        // behind the screen the request opened. The usage event name joins the caller's from
        // value, and the permission id is the value.
        Toast.makeText(activity.getApplicationContext(), guideText, Toast.LENGTH_LONG).show();
        bbase.usage().record("Permission_Guide_Show_" + from, id);
    }

    public static class PermissionItem {
        private final String id;
        private final int titleRes;
        private final int guideRes;

        PermissionItem(String id, int titleRes, int guideRes) {
            this.id = id;
            this.titleRes = titleRes;
            this.guideRes = guideRes;
        }

        public String getId() {
            return id;
        }

        public CharSequence getTitle(Activity activity) {
            return activity.getText(titleRes);
        }

        public CharSequence getGuideText(Activity activity) {
            return activity.getText(guideRes);
        }

        /** Below Android M the phone and popup permissions are granted at install. */
        public boolean isAvailable(Activity activity) {
            // Notification access applies on every version, while phone and popup apply only from
            // M on, so older devices list a single row.
            return ID_NOTIFICATION.equals(id) || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
        }

        public boolean isGranted(Activity activity) {
            // Order matters: notification access is always checked against the enabled listener
            // list. The pre-M shortcut covers only the other two. canDrawOverlays, which exists
            // from M on, is reached only there.
            if (ID_NOTIFICATION.equals(id)) {
                return NotificationReminderService.isEnabled(activity);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return true;
            }
            return ID_PHONE.equals(id)
                    ? ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                    : Settings.canDrawOverlays(activity);
        }

        /**
         * The phone item raises the system prompt and returns. Popup opens the overlay screen for
         * this package, and notification opens the notification listener settings. If no activity
         * handles that screen, the general settings screen opens instead.
         */
        public void request(Activity activity) {
            if (ID_PHONE.equals(id)) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE);
                return;
            }
            Intent intent = ID_POPUP.equals(id)
                    ? new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName()))
                    : new Intent(Settings.ACTION_NOTIFICATION_LISTENER_SETTINGS);
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        }
    }
}
