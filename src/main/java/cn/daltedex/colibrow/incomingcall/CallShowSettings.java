/*
 * Singleton for the library's own switches; its one switch is read from an A/B experiment group.
 */
package cn.daltedex.colibrow.incomingcall;

import com.brirovio.truecaller.slide.free.screenoncall.utils.ABTestExperiment;

/** The library's own switches. */
public class CallShowSettings {
    private static final CallShowSettings INSTANCE = new CallShowSettings();

    public static CallShowSettings getInstance() {
        return INSTANCE;
    }

    /** A/B group 1 of "is_new_diy_strategy" (the test screen shows the same index). */
    public boolean isNewDiyStrategy() {
        // The group is read on every call and not cached here, so a change of group applies at
        // once.
        return ABTestExperiment.TabsExperiment.getGroupIndex("is_new_diy_strategy", 2) == 1;
    }
}
