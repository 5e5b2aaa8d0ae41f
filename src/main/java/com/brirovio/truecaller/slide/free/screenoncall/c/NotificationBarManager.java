/*
 * Decides whether the persistent shortcut notification should be shown, posts or removes it, keeps
 * its flashlight icon in step with the flash state, and handles the taps that come back from it.
 * checkToShow calls shouldShow, which combines a stored user mode with a remote config default. It
 * then either registers a local receiver for flash-state broadcasts and posts the bar, or
 * unregisters the receiver and cancels the bar. The static shown flag is the shared state:
 * checkToShow, hide and refreshNotification are synchronized on the class and read it, so the
 * receiver is registered at most once and refreshes happen only while the bar is up. The
 * PendingIntent factories build the actions that onIntentReceived later dispatches.
 */
package com.brirovio.truecaller.slide.free.screenoncall.c;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.brirovio.truecaller.slide.free.screenoncall.activity.FlashLightHomeActivity;
import com.brirovio.truecaller.slide.free.screenoncall.common.Constants;
import com.brirovio.truecaller.slide.free.screenoncall.manager.RemoteConfigManager;
import com.brirovio.truecaller.slide.free.screenoncall.receiver.ShortcutBarBroadcast;
import com.brirovio.truecaller.slide.free.screenoncall.utils.ThreadUtil;

import daltedex.matrix.flashlight.utils.FlashLightToggler;

public class NotificationBarManager {

    private static final String TAG = "vz-NotificationBarMgr";

    /**
     * True from a post in checkToShow until the next hide; it guards receiver registration and
     * refreshes.
     */
    private static boolean shown = false;

    /**
     * Every action built here starts with this prefix, and onIntentReceived uses it to reject
     * other intents before its switch.
     */
    private static final String ACTION_PREFIX = "action_shortcut_bar_";

    public static final String ACTION_SHOW_CANCEL_SETTING = ACTION_PREFIX + "show_cancel_setting";

    private static final String ACTION_TOGGLE_WIFI = ACTION_PREFIX + "toggle_wf";

    private static final String ACTION_SHOW_CAMERA = ACTION_PREFIX + "show_camera";

    private static final String ACTION_SHOW_MIRROR = ACTION_PREFIX + "show_mirror";

    private static final String ACTION_CLOSE_LIGHT = ACTION_PREFIX + "close_light";

    private static final String ACTION_OPEN_LIGHT = ACTION_PREFIX + "open_light";

    public static final String ACTION_PHONE_SHOW = ACTION_PREFIX + "phone_show";

    /**
     * Values stored under KEY_NOTIFICATION_BAR_SETTING: 0 defers to remote config, 1 forces the
     * bar on, 2 forces it off.
     */
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_SHOW = 1;
    private static final int MODE_HIDE = 2;

    public static void checkToShowDelayed(final Context context, long delay) {
        // Runs checkToShow on the UI thread after delay milliseconds; the captured context is held
        // until the runnable runs.
        ThreadUtil.runOnUiThreadDelayed(new Runnable() {
            @Override
            public void run() {
                checkToShow(context);
            }
        }, delay);
    }

    /**
     * Repeated calls while the bar is shown do nothing. When shouldShow is false, this hides the
     * bar.
     */
    public static synchronized void checkToShow(Context context) {
        boolean should = shouldShow();
        bbase.log(TAG + "checkToShow " + should);
        if (!should) {
            hide(context);
        } else {
            if (!shown) {
                // Registration happens only on the change from hidden to shown, so repeated calls
                // never register the receiver twice; hide undoes it.
                IntentFilter filter = new IntentFilter();
                filter.addAction("flash_state_change_action");
                LocalBroadcastManager.getInstance(context.getApplicationContext()).registerReceiver(receiver, filter);

                // Posts the bar with the flashlight drawn as off, so the icon assumes the light is
                // off until a flash_state_change_action broadcast arrives.
                new ShortcutBarNotification(context).setFlashlightState(context, false);
                shown = true;
                bbase.loge(TAG, "checkToShow --- " + shown);
            }
        }
    }

    /**
     * Broadcasts that arrive after hide are ignored; each refresh builds a new notification object
     * and posts it again with the given flash state.
     */
    private static synchronized void refreshNotification(Context context, boolean on) {
        if (shown) {
            new ShortcutBarNotification(context).setFlashlightState(context, on);
        }
    }

    private static final BroadcastReceiver receiver = new BroadcastReceiver() {
        // Last flash state received; each broadcast overwrites it, and it becomes false when the
        // extra is missing.
        boolean flashOn = false;

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            bbase.log(TAG + "receive update notification broadcast " + action);
            if (!TextUtils.isEmpty(action)) {
                Context appContext = context.getApplicationContext();
                switch (action) {
                    case "flash_state_change_action":
                        flashOn = intent.getBooleanExtra("flash_state_key", false);
                        refreshNotification(appContext, flashOn);
                        break;
                    default:
                }
            }
        }
    };

    private static synchronized void hide(Context context) {
        bbase.loge(TAG, "hide1 --- " + shown);
        if (shown) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
            ShortcutBarNotification.cancel(context);
            shown = false;
        }
    }

    public static boolean shouldShow() {
        int mode = SharePreUtils.getInstance().getInt(Constants.KEY_NOTIFICATION_BAR_SETTING,
                MODE_DEFAULT);
        bbase.loge(TAG, "shouldShow0 " + mode);
        boolean should = false;
        // Example: a stored 1 returns true and a stored 2 returns false, whatever remote config
        // says; with nothing stored, the default 0 reads NOTIFICATION_BAR_KEY from
        // RemoteConfigManager; any other stored number falls to the default branch and returns
        // false.
        switch (mode) {
            case MODE_SHOW:
                should = true;
                break;
            case MODE_HIDE:
                break;
            case MODE_DEFAULT:
                should = RemoteConfigManager.getInstance().getBooleanConfig(RemoteConfigManager.NOTIFICATION_BAR_KEY);
                bbase.loge(TAG, "shouldShow1 " + should);
                break;
            default:
                bbase.loge(TAG, "shouldShow() fatal error Constant.SETTING_NOTIFICATION_BAR = " + mode + " is wrong");
        }

        return should;
    }

    /**
     * Writes an explicit mode, so after the first call shouldShow no longer consults remote
     * config, and nothing here writes MODE_DEFAULT back. The bar itself is not changed; a
     * following checkToShow applies the new mode.
     */
    public static void setEnabled(boolean enabled) {
        SharePreUtils.getInstance().putInt(Constants.KEY_NOTIFICATION_BAR_SETTING,
                enabled ? MODE_SHOW : MODE_HIDE);
    }

    /**
     * Returns false for a null intent or an action without the prefix, so the caller can handle it
     * another way; any prefixed action returns true, even one that no case matches. Camera, light,
     * phone-show and cancel taps record a usage stat, with both light actions sharing one key; the
     * mirror tap records none.
     */
    public static boolean onIntentReceived(Context context, Intent intent) {
        bbase.loge(TAG, "onIntentReceive0 " + intent);
        if (intent == null) {
            return false;
        }

        String action = intent.getAction();
        bbase.loge(TAG, "onIntentReceive1 " + action);
        if (TextUtils.isEmpty(action) || !action.startsWith(ACTION_PREFIX)) {
            return false;
        }

        String statKey = null;

        switch (action) {
            case ACTION_SHOW_CAMERA:
                statKey = Constants.STAT_NOTIFICATION_CAMERA_CLICK;
                FlashLightToggler.openCamera(context, false);
                break;
            case ACTION_SHOW_MIRROR:
                FlashLightToggler.openCamera(context, true);
                break;
            case ACTION_OPEN_LIGHT:
                statKey = Constants.STAT_NOTIFICATION_LIGHT_CLICK;
                FlashLightToggler.turnOn(context, null);
                break;
            case ACTION_CLOSE_LIGHT:
                statKey = Constants.STAT_NOTIFICATION_LIGHT_CLICK;
                FlashLightToggler.turnOff(context);
                break;
            // These two actions arrive through activity PendingIntents to FlashLightHomeActivity,
            // so here only the stat is recorded.
            case ACTION_PHONE_SHOW:
                statKey = Constants.STAT_NOTIFICATION_PHONESHOW_CLICK;
                // do nothing
                break;
            case ACTION_SHOW_CANCEL_SETTING:
                statKey = Constants.STAT_NOTIFICATION_CANCEL_CLICK;
                // do nothing
                break;
            case ACTION_TOGGLE_WIFI:
                isWifiToggleSupported(context);
                break;
            default:
        }

        if (!TextUtils.isEmpty(statKey)) {
            bbase.usage().record(statKey);
        }

        return true;
    }

    public static boolean isWifiToggleSupported(Context context) {
        return false;
    }

    /**
     * Explicit intent to cls. The action is what keeps the PendingIntents below apart: they all
     * use request code 0, and PendingIntent matching compares actions but ignores extras.
     */
    private static Intent buildIntent(Context context, Class cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        return intent;
    }

    public static PendingIntent getShowPendingIntent(Context context, boolean isMirror) {
        String action = isMirror ? ACTION_SHOW_MIRROR : ACTION_SHOW_CAMERA;
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent and replaces its extras instead of
        // creating another.
        return PendingIntent.getBroadcast(context, 0, buildIntent(context, ShortcutBarBroadcast.class, action), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getCancelPendingIntent(Context context) {
        // Cancel and phone-show open FlashLightHomeActivity directly instead of going through
        // ShortcutBarBroadcast; isCancelSettingAction and isPhoneShowAction recognise them when
        // they arrive.
        return PendingIntent.getActivity(context, 0, buildIntent(context, FlashLightHomeActivity.class, ACTION_SHOW_CANCEL_SETTING), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getTogglePendingIntent(Context context) {
        return PendingIntent.getBroadcast(context, 0, buildIntent(context, ShortcutBarBroadcast.class, ACTION_TOGGLE_WIFI), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getPhoneShowPendingIntent(Context context) {
        return PendingIntent.getActivity(context, 0, buildIntent(context, FlashLightHomeActivity.class, ACTION_PHONE_SHOW), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent getLightPendingIntent(Context context, boolean open) {
        // open names the action to perform, not the current state: ShortcutBarNotification passes
        // !on, so while the light is on the button sends ACTION_CLOSE_LIGHT.
        String action = open ? ACTION_OPEN_LIGHT : ACTION_CLOSE_LIGHT;
        return PendingIntent.getBroadcast(context, 0, buildIntent(context, ShortcutBarBroadcast.class, action), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static boolean isPhoneShowAction(Intent intent) {
        // A null intent or a null action yields false.
        return intent != null && ACTION_PHONE_SHOW.equals(intent.getAction());
    }

    public static boolean isCancelSettingAction(Intent intent) {
        return intent != null && ACTION_SHOW_CANCEL_SETTING.equals(intent.getAction());
    }

    public static boolean isWifiEnabled(Context context) {
        boolean isWifiEnabled = false;
        try {
            // Any exception, including a null service, is caught and reported as disabled.
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            isWifiEnabled = wifiManager.isWifiEnabled();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isWifiEnabled;
    }

}
