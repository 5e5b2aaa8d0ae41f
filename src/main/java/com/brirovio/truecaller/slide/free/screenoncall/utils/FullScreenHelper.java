/*
 * Compares the long side of the app's display metrics with the short side, so orientation does not
 * matter.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils;

import android.util.DisplayMetrics;

import com.daltedex.business.bbase;

/**
 * Tells whether the device has a full-screen (tall, 18:9 or longer) display.
 */
public final class FullScreenHelper {

    public static final FullScreenHelper INSTANCE = new FullScreenHelper();

    private static final float FULL_SCREEN_RATIO = 1.86f;

    private FullScreenHelper() {
    }

    public boolean isFullScreenMode() {
        DisplayMetrics metrics = bbase.app().getResources().getDisplayMetrics();
        int shortSide = Math.min(metrics.widthPixels, metrics.heightPixels);
        int longSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        // A zero short side gives false rather than a division by zero. 2160 by 1080 gives 2.0 and
        // counts, while 1920 by 1080 gives about 1.78 and does not.
        return shortSide > 0 && (float) longSide / shortSide >= FULL_SCREEN_RATIO;
    }
}
