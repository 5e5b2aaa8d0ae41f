/*
 * Exposes a few named remote switches and material lookups as typed static helpers over
 * CommConfigEnv, so callers need not know the key strings or type numbers.
 */
package com.brirovio.truecaller.slide.free.screenoncall.common;

import com.daltedex.business.base.AccountConfig;
import daltedex.matrix.flashlight.common.CommConfigEnv;

/**
 * Environment Config
 */

public class ConfigEnv extends CommConfigEnv {

    private static final String TAG = "vz-ConfigEnv";

    public static class SwitchConfig {
        /**
         * Each key goes straight to CommConfigEnv.isSwitchOn; the methods below add nothing but a
         * name.
         */
        private static final String SW95_KEY = "sw95";
        private static final String SW96_KEY = "sw96";
        private static final String SW94_KEY = "sw94";

        public static boolean isSw95Enabled() {
            return CommConfigEnv.isSwitchOn(SW95_KEY);
        }

        public static boolean isSw96Enabled() {
            return CommConfigEnv.isSwitchOn(SW96_KEY);
        }

        public static boolean isSw94Enabled() {
            return CommConfigEnv.isSwitchOn(SW94_KEY);
        }

    }

    public static class MaterialConfig {
        /**
         * Type numbers passed to CommConfigEnv.getOtherMaterial. TYPE_1_ALIAS has the same value
         * as TYPE_1, so both select type 1, and TYPE_2 is private and reachable only through
         * getMaterialType2.
         */
        public static final int TYPE_0 = 0;
        public static final int TYPE_1 = 1;
        public static final int TYPE_1_ALIAS = 1;
        private static final int TYPE_2 = 2;
        public static final int TYPE_3 = 3;
        public static final int TYPE_4 = 4;
        public static final int TYPE_5 = 5;

        public static AccountConfig.MaterialBean getMaterialType2() {
            return CommConfigEnv.getOtherMaterial(TYPE_2);
        }

        public static AccountConfig.MaterialBean getMaterialType0() {
            return CommConfigEnv.getOtherMaterial(TYPE_0);
        }
    }

}
