package com.brirovio.truecaller.slide.free.screenoncall.utils;

import android.graphics.Color;

public class ColorUtil {

    /**
     * Blends the color colorFrom to colorTo with a ratio.
     *
     * @param colorFrom The color to blend.
     * @param colorTo   The color to blend to.
     * @param ratio     The ratio between 0 and 1. 0 will return pureFromColor, 1 will return pureColorTo,
     *                  0.5 will return a blend, 0.25 will return ratio 75% colorFrom to 25% colorTo
     * @return int The blendedColor color as int.
     */
    public static int blendColors(int colorFrom, int colorTo, float ratio) {
        // Clamping keeps the result between the two colors, never beyond either.
        if (ratio < 0) ratio = 0;
        if (ratio > 1) ratio = 1;

        // Each channel, alpha included, is interpolated linearly. Red 0 to 200 at ratio 0.25 gives
        // round(0 + 200 * 0.25) = 50.
        final float a = Color.alpha(colorTo) - Color.alpha(colorFrom);
        final float r = Color.red(colorTo) - Color.red(colorFrom);
        final float g = Color.green(colorTo) - Color.green(colorFrom);
        final float b = Color.blue(colorTo) - Color.blue(colorFrom);

        return Color.argb(Math.round(Color.alpha(colorFrom) + a * ratio),
                Math.round(Color.red(colorFrom) + r * ratio),
                Math.round(Color.green(colorFrom) + g * ratio),
                Math.round(Color.blue(colorFrom) + b * ratio));
    }

}
