/*
 * Installs a ThemeManager provider whose theme id follows the current skin from SkinHelper while
 * its colors stay fixed.
 */
package com.brirovio.truecaller.slide.free.screenoncall.common;

import com.brirovio.truecaller.slide.free.screenoncall.utils.SkinHelper;

import daltedex.matrix.flashlight.common.ThemeManager;

public class ThemeInitializer {

    /**
     * ARGB colors: the first two are fully opaque and the last two have alpha 0x88, about 53%
     * opaque; getTheme returns this same object on every call.
     */
    private static final ThemeManager.Theme skinColors = new ThemeManager.Theme(
            0xFF4D4D4D,
            0xFF4D4D4D,
            0x88333436,
            0x88333436
    );

    public static void init() {
        ThemeManager.setProvider(new ThemeManager.ThemeProvider() {
            @Override
            public int getThemeId() {
                // Looked up on each call, so a skin change takes effect without calling init
                // again.
                return SkinHelper.getCurrentSkinResId();
            }

            @Override
            public ThemeManager.Theme getTheme() {
                return skinColors;
            }
        });
    }
}
