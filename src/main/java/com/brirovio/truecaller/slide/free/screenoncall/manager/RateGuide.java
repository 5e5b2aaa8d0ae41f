/*
 * Handles the home screen's back presses and decides when to show the rate dialog. A back press
 * more than two seconds after the last timed press shows a "press again" toast and records the
 * time. A quicker second press asks shouldShowRateDialog: if it allows, it stores a higher show
 * count in "rate_dialog_show", turns rating off for this instance and shows the dialog; otherwise
 * onBackPressed returns false. The stored count and the rate-click listener together limit how
 * often the dialog appears.
 */
package com.brirovio.truecaller.slide.free.screenoncall.manager;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.daltedex.business.bbase;
import com.daltedex.business.func.rate.RateManger;
import com.daltedex.business.utils.SharePreUtils;
import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.common.ConfigEnv;
import com.brirovio.truecaller.slide.free.screenoncall.common.Constants;
import lib.widget.toast.compat.SafeToast;

public class RateGuide {

    private static final String TAG = "vz-RateGuide";

    private static final int EXIT_INTERVAL_MS = 2000;
    private long lastBackPressTime = 0;

    /**
     * Conditions are checked in order, and the first one that fails decides. The dialog is allowed
     * only when this instance still has rating enabled, fewer than 2 shows are stored, the hades
     * screen has not been shown, and switch 95 is on.
     */
    private boolean shouldShowRateDialog(int rateShowCount) {
        boolean canShow = false;
        if (!rateEnabled) {
            bbase.loge(TAG, "shouldShowRateDlg 1");
        } else if (rateShowCount >= 2) {
            bbase.loge(TAG, "shouldShowRateDlg 2");
        } else if (bbase.hades().hadesShown()) {
            bbase.loge(TAG, "shouldShowRateDlg 3");
        } else if (!ConfigEnv.SwitchConfig.isSw95Enabled()) {
            bbase.loge(TAG, "shouldShowRateDlg 4");
        } else {
            bbase.loge(TAG, "shouldShowRateDlg 5");
            canShow = true;
        }
        return canShow;
    }

    /**
     * Cleared once the dialog is shown, so each RateGuide instance shows it at most once.
     */
    private boolean rateEnabled = true;

    private void showRateDialog(final Context context) {
        bbase.rate().setShortTitle(context.getString(R.string.app_name));
        bbase.rate().showRateDialog(context, Constants.FEEDBACK_EMAIL);
        bbase.rate().setOnRateClickListener(new RateManger.onRateClickListener() {

            @Override
            public void onRateClick(int type) {
                // Setting the count to 2 makes the rateShowCount >= 2 check block the dialog from
                // then on.
                SharePreUtils.getInstance().putInt("rate_dialog_show", 2);
            }
        });
    }

    public boolean onBackPressed(@NonNull Activity activity) {
        boolean toExecuteBackPressed = true;
        // lastBackPressTime starts at 0, so the first press always takes this branch. Example:
        // presses 1500 ms apart reach the else branch, but 2500 ms apart show the toast again. The
        // else branch leaves the time unchanged.
        if (System.currentTimeMillis() - lastBackPressTime > EXIT_INTERVAL_MS) {
            lastBackPressTime = System.currentTimeMillis();
            SafeToast.makeText(activity, activity.getResources().getString(R.string.exit_app_press_two), Toast.LENGTH_SHORT).show();
            toExecuteBackPressed = true;
        } else {
            int rateShowCount = SharePreUtils.getInstance().getInt("rate_dialog_show", 0);

            if (shouldShowRateDialog(rateShowCount)) {
                SharePreUtils.getInstance().putInt("rate_dialog_show", rateShowCount + 1);
                rateEnabled = false;
                showRateDialog(activity);
            } else {
                toExecuteBackPressed = false;
            }
        }

        return toExecuteBackPressed;
    }

    /**
     * Shows the dialog without the click listener, so a rating made from here does not set the
     * stored count to 2.
     */
    public static void showRateDialogDirect(Context context) {
        bbase.rate().setShortTitle(context.getString(R.string.app_name));
        bbase.rate().showRateDialog(context, Constants.FEEDBACK_EMAIL);
    }

}
