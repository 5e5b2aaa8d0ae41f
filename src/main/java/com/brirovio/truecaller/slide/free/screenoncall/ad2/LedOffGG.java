/*
 * Puts a daily limit on one PopupGG placement. canShow reads the LED-off counter and onShown
 * increments it, so after three shows in a day both showGG and preRequest do nothing.
 */
package com.brirovio.truecaller.slide.free.screenoncall.ad2;

import com.brirovio.truecaller.slide.free.screenoncall.common.ConfigEnv;
import com.brirovio.truecaller.slide.free.screenoncall.manager.DaySettingManager;

/**
 * The popup ad shown when the flashlight is switched off, at most MAX_SHOW_PER_DAY times a day
 * (DaySettingManager's LED-off counter).
 */
public class LedOffGG {
    static final int MAX_SHOW_PER_DAY = 3;

    private static final PopupGG GG = new PopupGG("vz-LedOffGG", ConfigEnv.MaterialConfig.TYPE_3) {
        @Override
        boolean canShow() {
            return DaySettingManager.getInstance().getLedOffGGShowCount() < MAX_SHOW_PER_DAY;
        }

        @Override
        void onShown() {
            DaySettingManager.getInstance().incrementLedOffGGShowCount();
        }
    };

    public static void preRequest() {
        GG.preRequest();
    }

    /** Shows a ready material, then requests the next one while the daily limit allows. */
    public static void showGG() {
        GG.showGG();
        // Requested right after a show so that the next material is ready. Once the third show has
        // been counted, preRequest returns early.
        GG.preRequest();
    }

    public static void reset() {
        GG.reset();
    }
}
