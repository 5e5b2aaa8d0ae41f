/*
 * Assigns each install to an experiment group that stays the same between starts. getGroupIndex
 * creates a random id on first use, stores it under KEY_USER_ID, and hashes it together with the
 * experiment key into a group number. activate stores the tab group and records it through usage()
 * the first time only. getTabNames reads the stored group to choose one of two pipe-separated
 * source lists from Constants. Before activate has run, it computes the same group from the id
 * instead.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils;

import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.brirovio.truecaller.slide.free.screenoncall.common.Constants;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * A/B experiments. Each install gets a random id once; the group of an experiment is derived from
 * that id and the experiment key, so it stays the same on every start.
 */
public class ABTestExperiment {

    private static final String KEY_USER_ID = "ab_test_user_id";

    public static final class TabsExperiment {

        public static final TabsExperiment INSTANCE = new TabsExperiment();

        public static final String KEY_TABS = "tabs_experiment";
        private static final String KEY_TABS_GROUP = "ab_tabs_group";
        private static final int TABS_GROUP_COUNT = 2;

        private TabsExperiment() {
        }

        /**
         * Fixes this install's tab group and records it once.
         */
        public void activate() {
            SharePreUtils prefs = SharePreUtils.getInstance();
            // -1 is the default for a missing value, so any negative result means no group is
            // stored yet, and the group is recorded only on that first call.
            if (prefs.getInt(KEY_TABS_GROUP, -1) < 0) {
                int group = getGroupIndex(KEY_TABS, TABS_GROUP_COUNT);
                prefs.putInt(KEY_TABS_GROUP, group);
                bbase.usage().record("AB_TABS_GROUP", String.valueOf(group));
            }
        }

        /**
         * Group 0 gets the default tabs, group 1 the tabs with NEWS.
         */
        public static List<String> getTabNames() {
            int group = SharePreUtils.getInstance().getInt(KEY_TABS_GROUP, -1);
            if (group < 0) {
                group = getGroupIndex(KEY_TABS, TABS_GROUP_COUNT);
            }
            String sources = group == 1 ? Constants.SOURCES_WITH_NEWS : Constants.SOURCES_DEFAULT;
            // The pipe is escaped because split takes a regular expression, and a bare pipe would
            // split between every character.
            return Arrays.asList(sources.split("\\|"));
        }

        /**
         * Returns a group in 0..groupCount-1, stable for this install and key.
         */
        public static int getGroupIndex(String key, int groupCount) {
            // A count of zero, one or less has only one group, and returning here also avoids a
            // remainder by zero.
            if (groupCount <= 1) {
                return 0;
            }
            SharePreUtils prefs = SharePreUtils.getInstance();
            String userId = prefs.getString(KEY_USER_ID, null);
            if (TextUtils.isEmpty(userId)) {
                userId = UUID.randomUUID().toString();
                prefs.putString(KEY_USER_ID, userId);
            }
            // hashCode and the remainder can both be negative, and the remainder lies in
            // -(groupCount-1)..groupCount-1, so abs puts it in range. For example, a hash of -7
            // with two groups gives -1, then 1.
            return Math.abs((userId + ":" + key).hashCode() % groupCount);
        }
    }
}
