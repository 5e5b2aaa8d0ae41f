/*
 * Maps the experiment's group index to one of three in-call-service strategy names used by the
 * call-show screens.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.content.Context;

import com.brirovio.truecaller.slide.free.screenoncall.utils.ABTestExperiment;

/** A/B groups the call-show screens branch on. */
public class AbTestUtils {
    public static final String INCALL_DISABLE = "incallservice_disable";
    public static final String INCALL_HYBRID = "incallservice_enable_hybrid";
    public static final String INCALL_FORCE = "incallservice_enable_force";

    /**
     * This currently returns the same group as getInCallServiceGroup.
     */
    public static String getAbGroup(Context context) {
        return getInCallServiceGroup(context);
    }

    /** Group of "incallservice_strategy": 0 off, 1 hybrid, 2 force (the test screen shows the index). */
    public static String getInCallServiceGroup(Context context) {
        // Any index other than 1 or 2 selects the disabled strategy.
        switch (ABTestExperiment.TabsExperiment.getGroupIndex("incallservice_strategy", 3)) {
            case 1:
                return INCALL_HYBRID;
            case 2:
                return INCALL_FORCE;
            default:
                return INCALL_DISABLE;
        }
    }
}
