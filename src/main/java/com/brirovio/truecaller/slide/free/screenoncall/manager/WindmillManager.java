/*
 * Controls a spinning windmill view that opens the lucky-windmill feature when its clickable view
 * is tapped. It hides the clickable view once DaySettingManager's daily windmill count reaches 3.
 * Each ad shown through WindmillAdsListener increments that count and checks again. startAnimation
 * and stopAnimation run or clear an endless rotation, but only when the view was set up at
 * construction.
 */
package com.brirovio.truecaller.slide.free.screenoncall.manager;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.daltedex.business.bbase;
import com.daltedex.tark.windmill.LuckyWindmill;

import java.lang.ref.WeakReference;

public class WindmillManager {
    private static final String TAG = "vz-WindmillMgr";

    private View windmillView;
    private View clickableView;
    private RotateAnimation rotateAnimation;

    public WindmillManager(View clickableView, View windmillView) {
        // When the limit is already reached, the view is hidden and every field stays null, so no
        // click listener is set and the start and stop methods do nothing.
        if (shouldShow(clickableView)) {
            this.clickableView = clickableView;
            this.windmillView = windmillView;
            this.clickableView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    bbase.luckwind().showLuckWind(new WindmillAdsListener(WindmillManager.this));
                }
            });

            // From 0 to -360 degrees turns the view counter-clockwise about its own centre; the
            // linear interpolator keeps the speed steady through each 2.5-second loop.
            rotateAnimation = new RotateAnimation(0, -360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setDuration(2500);//设置动画持续时间
            rotateAnimation.setRepeatCount(Animation.INFINITE);
        }
    }

    private boolean shouldShow(View view) {
        int liveCount = DaySettingManager.getInstance().getWindmillCount();
        bbase.loge(TAG, "onCheckShow " + liveCount);
        // Example: a count of 2 keeps the view visible; the next ad raises it to 3, and the check
        // in refreshOnAdsShow hides it.
        if (liveCount >= 3) {
            // Hiding also runs on later checks but is never undone here, so the view stays hidden
            // for the rest of the day.
            view.setVisibility(View.GONE);
            return false;
        }
        return true;
    }

    public void startAnimation() {
        if (windmillView != null) {
            windmillView.startAnimation(rotateAnimation);
        }
    }

    public void stopAnimation() {
        if (windmillView != null) {
            windmillView.clearAnimation();
        }
    }

    private void refreshOnAdsShow() {
        // The incremented count is saved before the check below, so the new limit holds even if
        // the app restarts.
        int liveCount = DaySettingManager.getInstance().incrementWindmillCount();
        bbase.loge(TAG, "onAdsShow : " + liveCount);
        shouldShow(clickableView);
    }

    class WindmillAdsListener implements LuckyWindmill.Listener {
        /**
         * The library holds this listener through showLuckWind; the weak reference lets onAdsShow
         * skip the refresh once the manager has been collected.
         */
        private WeakReference<WindmillManager> managerRef;

        public WindmillAdsListener(WindmillManager manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void onTryAgain() {
        }

        @Override
        public void onExit() {
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onAdsShow() {
            // Of all the callbacks, only ad display changes state; the others are intentionally
            // empty.
            WindmillManager manager = managerRef.get();
            if (manager != null) {
                manager.refreshOnAdsShow();
            }
        }

        @Override
        public void onAdsClick() {
        }

        @Override
        public void onAdsClose() {
        }
    }
}
