/*
 * Tests the device maker by lower-casing Build.MANUFACTURER and looking for a brand substring, so
 * "HUAWEI" and "Xiaomi" both match.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils;

import android.os.Build;

public class ManufacturerChecker {

    public static final String MEIZU = "meizu";
    public static final String HUAWEI = "huawei";
    public static final String OPPO = "oppo";
    public static final String XIAOMI = "xiaomi";
    public static final String HTC = "htc";

    public static boolean isMeizu() {
        // Containment, not equality, means any maker name that includes the brand text also
        // matches. toLowerCase uses the default locale.
        return Build.MANUFACTURER.toLowerCase().contains(MEIZU);
    }

    public static boolean isHuawei() {
        return Build.MANUFACTURER.toLowerCase().contains(HUAWEI);
    }

    public static boolean isOppo() {
        return Build.MANUFACTURER.toLowerCase().contains(OPPO);
    }

    public static boolean isXiaomi() {
        return Build.MANUFACTURER.toLowerCase().contains(XIAOMI);
    }

    public static boolean isHtc() {
        return Build.MANUFACTURER.toLowerCase().contains(HTC);
    }

}
