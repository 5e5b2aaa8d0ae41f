/*
 * Picks one settings-intent provider for the device maker and keeps it as a process-wide instance.
 * getInstance maps the maker string from ManufacturerUtil to one of eight nested providers and
 * creates it once under a lock. Callers then ask that provider for an intent. Every provider here
 * returns null from getSettingsIntent, so callers must handle a null intent.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils;

import android.content.Context;
import android.content.Intent;

import com.daltedex.business.func.permissionguide.ManufacturerUtil;
import com.daltedex.business.func.permissionguide.PermissionHelper;

public class ManufacturerIntentFactory {

    public static final String LAYOUT_ID = "layout_id";
    /**
     * Shared provider. It stays null until getInstance matches a known maker.
     */
    private static ManufacturerIntentFactory.IntentProvider instance;

    public static ManufacturerIntentFactory.IntentProvider getInstance() {
        // Double-checked creation. The outer test skips locking once the instance is set. The
        // inner test stops a thread that waited on the lock from replacing a provider another
        // thread just created.
        if (instance == null) {
            // The lock is the PermissionHelper class object, so this creation also waits on any
            // other code that locks that class.
            synchronized (PermissionHelper.class) {
                if (instance == null) {
                    // A maker string outside these eight cases leaves instance null. getInstance
                    // then returns null and repeats the lookup on every call.
                    switch (ManufacturerUtil.getManufactory()) {
                        case "huawei":
                            instance = new ManufacturerIntentFactory.HuaweiIntentProvider();
                            break;
                        case "meizu":
                            instance = new ManufacturerIntentFactory.MeizuIntentProvider();
                            break;
                        case "xiaomi":
                            instance = new ManufacturerIntentFactory.XiaomiIntentProvider();
                            break;
                        case "oppo":
                            instance = new ManufacturerIntentFactory.OppoIntentProvider();
                            break;
                        // "none" has its own provider, so that value still gives a non-null
                        // instance.
                        case "none":
                            instance = new ManufacturerIntentFactory.NoneIntentProvider();
                            break;
                        case "lenovo":
                            instance = new ManufacturerIntentFactory.LenovoIntentProvider();
                            break;
                        case "zte":
                            instance = new ManufacturerIntentFactory.ZteIntentProvider();
                            break;
                        case "smartisan":
                            instance = new ManufacturerIntentFactory.SmartisanIntentProvider();
                            break;
                    }
                }
            }
        }
        return instance;
    }

    /**
     * Returns an Intent for the given context. Every implementation in this class returns null.
     */
    public interface IntentProvider {
        Intent getSettingsIntent(Context context);
    }

    /**
     * Selected for "huawei". Like each provider below, it ignores the context and returns null.
     */
    public static class HuaweiIntentProvider implements ManufacturerIntentFactory.IntentProvider {

        @Override
        public Intent getSettingsIntent(Context context) {
            return null;
        }
    }

    public static class MeizuIntentProvider implements ManufacturerIntentFactory.IntentProvider {

        @Override
        public Intent getSettingsIntent(Context context) {
            return null;

        }
    }

    public static class XiaomiIntentProvider implements ManufacturerIntentFactory.IntentProvider {

        @Override
        public Intent getSettingsIntent(Context context) {
            return null;
        }
    }

    public static class OppoIntentProvider implements ManufacturerIntentFactory.IntentProvider {

        @Override
        public Intent getSettingsIntent(Context context) {
            return null;
        }
    }

    public static class NoneIntentProvider implements ManufacturerIntentFactory.IntentProvider {

        @Override
        public Intent getSettingsIntent(Context context) {
            return null;
        }
    }

    public static class LenovoIntentProvider implements ManufacturerIntentFactory.IntentProvider {

        @Override
        public Intent getSettingsIntent(Context context) {
            return null;
        }
    }

    public static class ZteIntentProvider implements ManufacturerIntentFactory.IntentProvider {

        @Override
        public Intent getSettingsIntent(Context context) {
            return null;
        }
    }

    public static class SmartisanIntentProvider implements ManufacturerIntentFactory.IntentProvider {

        @Override
        public Intent getSettingsIntent(Context context) {
            return null;
        }
    }
}
