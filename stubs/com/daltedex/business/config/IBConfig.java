// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.config;

import com.android.utils.hades.sdk.IIconAssist;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.tark.privacy.IRegionURL;

import java.util.ArrayList;
import java.util.HashMap;

/** What the app tells the SDK about itself; the Application implements it. */
public interface IBConfig {
    String targetAppBuildTime();
    boolean isDebugMode();
    boolean isVip();
    IBBasePolling getBBasePolling();
    String getApplicationId();
    HashMap<Integer, String> getBackupMediationConfigs();
    HashMap<Integer, String> getBackupFunctionConfigs();
    String getFeedBackEmailAddress();
    IRegionURL getPrivacyPolicyURL();
    IRegionURL getUserAgreementURL();
    String getAppName();
    void allowPersonalizedUsageCollect(boolean allow);
    boolean useTokenV2();
    boolean enableIconFeature();
    IIconAssist getIconAssist();
    ArrayList<String> getValidPublicKey();
    String getLoginToken();
}
