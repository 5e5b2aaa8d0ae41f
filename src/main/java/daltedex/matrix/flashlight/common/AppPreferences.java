/*
 * Reads and writes two app-level values in SharedPreferences through SharePreUtils: the
 * first-launch flag and the permission-guide counter, with keys from FlashConstants.
 */
package daltedex.matrix.flashlight.common;

import com.daltedex.business.utils.SharePreUtils;

/**
 * Get/set value of SharedPreferences for this app
 */

public class AppPreferences {
    /**
     * Filled on the first isFirstLaunch call and kept for the life of the process; setFirstLaunch
     * writes only the stored preference, so this cached value is what later isFirstLaunch calls
     * return.
     */
    private static Boolean firstLaunchCache = null;

    public static boolean isFirstLaunch() {
        if (firstLaunchCache == null) {
            firstLaunchCache = SharePreUtils.getInstance().getBoolean(FlashConstants.PREF_APP_FIRST_LAUNCH, true);
        }
        return firstLaunchCache;
    }

    public static void setFirstLaunch(boolean isFirst) {
        SharePreUtils.getInstance().putBoolean(FlashConstants.PREF_APP_FIRST_LAUNCH, isFirst);
    }

    public static int getPermissionGuideCount() {
        // Returns 0 when the counter has never been stored.
        return SharePreUtils.getInstance().getInt(FlashConstants.PREF_COUNT_PERMISSION_GUIDE, 0);
    }

    public static void setPermissionGuideCount(int count) {
        SharePreUtils.getInstance().putInt(FlashConstants.PREF_COUNT_PERMISSION_GUIDE, count);
    }
}
