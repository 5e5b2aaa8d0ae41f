/*
 * Reads the country and language codes of the default locale on each call, so a locale change
 * shows on the next call. The country can be an empty string.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils;

import java.util.Locale;

/**
 * Device locale for the feedback e-mail.
 */
public class SystemInfoUtils {

    public static String getLocaleCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLocaleLanguage() {
        return Locale.getDefault().getLanguage();
    }
}
