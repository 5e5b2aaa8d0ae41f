// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.func.permissionguide;

import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class ManufacturerUtil {
    /** Build.MANUFACTURER in lower case, "none" when empty. */
    public static String getManufactory() {
        return TextUtils.isEmpty(Build.MANUFACTURER) ? "none" : Build.MANUFACTURER.toLowerCase(Locale.US);
    }
}
