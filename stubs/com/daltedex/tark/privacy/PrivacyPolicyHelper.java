// Stand-in for the tark privacy module (com.daltedex.tark, not served): stores the user's privacy
// choices. Acceptance is the one bbase.gdprV2() reads; the two consent flags live in local prefs.
package com.daltedex.tark.privacy;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.business.bbase;

public class PrivacyPolicyHelper {
    private static PrivacyPolicyHelper instance;

    private final SharedPreferences prefs;

    private PrivacyPolicyHelper(Application app) {
        prefs = app.getSharedPreferences("tark_privacy_policy", Context.MODE_PRIVATE);
    }

    public static synchronized PrivacyPolicyHelper getInst(Application app) {
        if (instance == null) {
            instance = new PrivacyPolicyHelper(app);
        }
        return instance;
    }

    public void setAccepted(boolean accepted) {
        bbase.gdprV2().setUserAcceptedPrivacyPolicy(accepted);
    }

    public void setUsageCollectEnabled(boolean enabled) {
        prefs.edit().putBoolean("usage_collect_enabled", enabled).apply();
    }

    public void setSubscribeAdvertisementEnabled(boolean enabled) {
        prefs.edit().putBoolean("subscribe_advertisement_enabled", enabled).apply();
    }
}
