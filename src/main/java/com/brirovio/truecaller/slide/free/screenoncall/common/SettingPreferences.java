/*
 * Typed getters and setters over the shared SharePreUtils store for app-wide settings: skin
 * choice, red-point flag, flash-on-open, a JSON day-setting bean, splash first start, shortcut
 * creation and version tracking. Each value lives under its own key and has a fixed default when
 * absent. When the build version changes, checkVersionUpgrade moves the stored current version
 * into the last-version slot; isUpgraded and the upgrade time then reflect that change.
 */
package com.brirovio.truecaller.slide.free.screenoncall.common;

import android.text.TextUtils;

import cn.daltedex.colibrow.incomingcall.utils.LogUtils;

import com.daltedex.business.utils.SharePreUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.brirovio.truecaller.slide.free.screenoncall.BuildConfig;
import com.brirovio.truecaller.slide.free.screenoncall.bean.CallStyleBean;
import com.brirovio.truecaller.slide.free.screenoncall.bean.DaySettingBean;
import com.brirovio.truecaller.slide.free.screenoncall.utils.SkinHelper;

import daltedex.matrix.flashlight.common.AppPreferences;
import daltedex.matrix.flashlight.utils.Logger;

/**
 * 配置信息（通用部分）
 */

public class SettingPreferences extends AppPreferences {

    private static final String KEY_CURRENT_VERSION = "CURRENT_VERSION";
    private static final String KEY_LAST_VERSION = "LAST_VERSION";
    private static final String KEY_CURRENT_FLASH_SKIN = "current_flashlight_skin";
    private static final String KEY_LIGHT_FLASH_ON_OPEN = "light_flash_on_open";
    private static final String KEY_SPLASH_FIRST = "SPLASH_ACT_FIRST_START";
    private static final String KEY_UPGRADE_TIME = "UPGRADE_TIME";


    /**
     * skin red point display
     */
    public static boolean isSkinRedHot() {
        return SharePreUtils.getInstance().getBoolean(Constants.KEY_SKIN_RED_HOT, true);
    }

    public static void setSkinRedHot(boolean flag) {
        SharePreUtils.getInstance().putBoolean(Constants.KEY_SKIN_RED_HOT, flag);
    }

    public static boolean isLightFlashOnOpen() {
        return SharePreUtils.getInstance().getBoolean(KEY_LIGHT_FLASH_ON_OPEN, false);
    }

    public static void setLightFlashOnOpen(boolean flag) {
        SharePreUtils.getInstance().putBoolean(KEY_LIGHT_FLASH_ON_OPEN, flag);
    }

    /**
     * Tells a value that was never set apart from an explicit false, which isLightFlashOnOpen
     * cannot do because it defaults to false.
     */
    public static boolean hasLightFlashOnOpen() {
        return SharePreUtils.getInstance().contains(KEY_LIGHT_FLASH_ON_OPEN);
    }

    public static void saveDaySetting(DaySettingBean settingBean) {
        String json;
        // A null bean is stored as the empty string, which getDaySetting reads back as null.
        if (settingBean != null) {
            json = new Gson().toJson(settingBean);
        } else {
            json = "";
        }

        SharePreUtils.getInstance().putString("setting_day_bean", json);
    }

    public static DaySettingBean getDaySetting() {
        DaySettingBean daySetting;
        String settingString = SharePreUtils.getInstance().getString("setting_day_bean", "");
        if (TextUtils.isEmpty(settingString)) {
            daySetting = null;
        } else {
            try {
                // Malformed JSON is logged and treated like a missing value, so null is returned
                // instead of an exception.
                daySetting = new Gson().fromJson(settingString, DaySettingBean.class);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
                LogUtils.log(e.getMessage());
                daySetting = null;
            }
        }

        return daySetting;

    }

    public static void saveFlashlightSkin(CallStyleBean bean) {
        // bean must be non-null; only its id is stored, and getCurrentSkin rebuilds the bean
        // through SkinHelper.
        SharePreUtils.getInstance().putInt(KEY_CURRENT_FLASH_SKIN, bean.id);
    }

    public static int getCurrentVersion() {
        // -1 means no version has been recorded yet.
        return SharePreUtils.getInstance().getInt(KEY_CURRENT_VERSION, -1);
    }

    public static void setCurrentVersion(int versionCode) {
        SharePreUtils.getInstance().putInt(KEY_CURRENT_VERSION, versionCode);
    }

    public static boolean hasCurrentVersion() {
        return SharePreUtils.getInstance().contains(KEY_CURRENT_VERSION);
    }

    public static void setLastVersion(int versionCode) {
        SharePreUtils.getInstance().putInt(KEY_LAST_VERSION, versionCode);
    }

    public static int getLastVersion() {
        return SharePreUtils.getInstance().getInt(KEY_LAST_VERSION, -1);
    }

    public static void setSplashFirstStart(boolean firstStart) {
        SharePreUtils.getInstance().putBoolean(KEY_SPLASH_FIRST, firstStart);
    }

    public static boolean isSplashFirstStart() {
        // Defaults to true, so a first start is assumed until false is stored.
        return SharePreUtils.getInstance().getBoolean(KEY_SPLASH_FIRST, true);
    }

    /**
     * 判断是否已经升级
     */
    public static boolean isUpgraded() {
        int ver = getLastVersion();
        // Example: a last version of 5 with build 6 gives true; the -1 copied on a fresh install,
        // or a last version equal to the build, gives false.
        return ver > 0 && ver != BuildConfig.VERSION_CODE;
    }

    public static void setUpgradeTime(long time) {
        SharePreUtils.getInstance().putLong(KEY_UPGRADE_TIME, time);
    }

    public static void checkVersionUpgrade() {
        int savedVer = SettingPreferences.getCurrentVersion();
        // Order matters: the old current version is copied to last-version before it is
        // overwritten. Trace: with 5 stored and build 6, last becomes 5, the time is recorded, 6
        // is stored, and isUpgraded turns true. A fresh install copies -1, so isUpgraded stays
        // false. When the versions match, nothing is written.
        if (savedVer != BuildConfig.VERSION_CODE) {
            SettingPreferences.setLastVersion(savedVer);
            SettingPreferences.setUpgradeTime(System.currentTimeMillis());
            SettingPreferences.setCurrentVersion(BuildConfig.VERSION_CODE);

            Logger.log("SettingPre", "onAppCreate 版本升级 $lastVer");
        }
    }

    public static int getCurrentSkinId() {
        return SharePreUtils.getInstance().getInt(KEY_CURRENT_FLASH_SKIN, Constants.DEFAULT_SKIN_ID);
    }

    public static CallStyleBean getCurrentSkin() {
        // default
        int id = SharePreUtils.getInstance().getInt(KEY_CURRENT_FLASH_SKIN, Constants.DEFAULT_SKIN_ID);
        return SkinHelper.getSkinById(id);
    }

    public static void markMainShortcutCreated() {
        SharePreUtils.getInstance().putBoolean(Constants.KEY_MAIN_SHORTCUT_CREATED, true);
    }

    public static boolean isMainShortcutCreated() {
        return SharePreUtils.getInstance().getBoolean(Constants.KEY_MAIN_SHORTCUT_CREATED, false);
    }
}
