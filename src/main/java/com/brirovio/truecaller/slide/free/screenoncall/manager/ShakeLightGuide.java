/*
 * Shows a one-time shake guide on the flashlight home screen. attach stores the activity and
 * creates a ShakeLightDetector whose listener detects only while the "open_shake_flash" preference
 * has never been written. The first shake opens a confirm dialog and stops the detector, recording
 * daily stats for the show and for each button. detach closes the dialog, drops the activity and
 * stops the detector. attach must come before any shake, because the dialog reads homeActivity.
 */
package com.brirovio.truecaller.slide.free.screenoncall.manager;

import android.content.DialogInterface;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.activity.FlashLightHomeActivity;
import com.brirovio.truecaller.slide.free.screenoncall.common.Constants;
import com.brirovio.truecaller.slide.free.screenoncall.utils.PermissionDialogUtils;

import daltedex.matrix.flashlight.common.StatsRecorder;
import daltedex.matrix.flashlight.shake.ShakeLightDetector;

public class ShakeLightGuide {

    private static final String TAG = "vz-ShakeLightGuide";


    private ShakeLightDetector shakeLightHelper;
    private FlashLightHomeActivity homeActivity;
    public static final String SHOW_SETTING_SHAKE_ACTION = "action_show_setting_shake";

    public ShakeLightGuide() {

    }

    public void attach(FlashLightHomeActivity activity) {
        this.homeActivity = activity;

        // A new detector is created on every attach; calling attach twice without detach replaces
        // the reference without stopping the old detector.
        shakeLightHelper = new ShakeLightDetector();
        shakeLightHelper.setShakeListener(new ShakeLightDetector.ShakeLightListener() {
            @Override
            public void onShake() {
                // Stopping the detector right after showing the dialog makes the guide appear once
                // per attach, even if shaking continues.
                showShakeGuideDialog();
                dismissShakeGuide();
                StatsRecorder.recordByDay(Constants.STAT_SHAKE_GUIDE_SHOW);
            }

            @Override
            public boolean shouldDetect() {
                // contains checks only whether the key exists, so detection ends once the
                // preference is stored with any value, even false.
                return !SharePreUtils.getInstance().contains("open_shake_flash");
            }
        });
    }

    private void showShakeGuideDialog() {
        PermissionDialogUtils.showConfirmDialog(homeActivity, homeActivity.getString(R.string.guide_shake_light_setting), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The positive button takes the user to the flashlight settings, where the shake
                // preference can be set, which ends future detection.
                PermissionDialogUtils.openFlashLightSettings(homeActivity);
                StatsRecorder.recordByDay(Constants.STAT_SHAKE_GUIDE_OK_CLICK);
                bbase.loge(TAG, "dialog ok");
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                StatsRecorder.recordByDay(Constants.STAT_SHAKE_GUIDE_LATER_CLICK);
                bbase.loge(TAG, "dialog cancel");
            }
        });
    }

    public void detach() {
        // The dialog is dismissed before homeActivity is cleared, while it is still tied to a live
        // activity.
        PermissionDialogUtils.dismissDialog();
        this.homeActivity = null;
        dismissShakeGuide();
    }

    private void dismissShakeGuide() {
        // The null check makes repeated calls from onShake and detach harmless.
        if (shakeLightHelper != null) {
            shakeLightHelper.stop();
            shakeLightHelper = null;
        }
    }
}
