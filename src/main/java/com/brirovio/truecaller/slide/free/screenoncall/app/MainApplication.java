/*
 * Concrete Application that wires the call UI, in-call, flashlight and news libraries together
 * during main-process startup. initBBase records new users, registers listeners and providers, and
 * then calls the base version last. The remaining overrides supply fixed values the base
 * application asks for: channel, icon, build time, debug flag, backup configs, region URLs,
 * polling callbacks and key list.
 */
package com.brirovio.truecaller.slide.free.screenoncall.app;

import android.util.Log;

import cn.daltedex.colibrow.incomingcall.IncomingCallManager;
import cn.daltedex.colibrow.incomingcall.data.CallStyleRepository;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import com.android.utils.hades.sdk.IIconAssist;
import com.daltedex.business.bbase;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;
import com.daltedex.incallcore.incallui.InCallPresenter;
import com.daltedex.incallcore.incallui.common.DialerUtil;
import com.daltedex.tark.funfeed.utils.NewsPushCacheMgr;
import com.daltedex.tark.privacy.IRegionURL;
import com.brirovio.truecaller.slide.free.screenoncall.BuildConfig;
import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.callbridge.AdLoaderHolder;
import com.brirovio.truecaller.slide.free.screenoncall.callbridge.CallEndAdPresenter;
import com.brirovio.truecaller.slide.free.screenoncall.callbridge.UsageRecorder;
import com.brirovio.truecaller.slide.free.screenoncall.common.FlashOnPollListener;
import com.brirovio.truecaller.slide.free.screenoncall.common.SettingPreferences;
import com.brirovio.truecaller.slide.free.screenoncall.app2.LaunchShortcutProvider;
import com.brirovio.truecaller.slide.free.screenoncall.app2.ProcessMainTasks;
import com.brirovio.truecaller.slide.free.screenoncall.callbridge.CallConfigProvider;
import com.brirovio.truecaller.slide.free.screenoncall.callbridge.IncomingCallSettings;
import com.brirovio.truecaller.slide.free.screenoncall.feature.startup.StartupInitializer;
import com.brirovio.truecaller.slide.free.screenoncall.c.NotificationBarManager;

import daltedex.matrix.flashlight.common.AppPreferences;

import java.util.ArrayList;
import java.util.HashMap;

public class MainApplication extends CommonApplication {

    private static final String LOG_TAG = "vz-MainApplication";

    public static boolean startedFlag = false;



    @Override
    protected void initBBase() {
        // -1 means no first start time is stored. The key is read here, before
        // StartupInitializer.init runs later in this method.
        long value = SharePreUtils.getInstance(this).getLong(StartupInitializer.KEY_FIRST_START_TIME, -1);
        if ( value == -1) {
            SharePreUtils.getInstance(this).putBoolean("IS_165_NEW_USER", true);
        }
        FlashOnPollListener.getInstance().register();
        ProcessMainTasks.registerSwitchListener();

        CallStyleRepository.getInstance().setAdLoader(AdLoaderHolder.AdLoader.getLoader());
        IncomingCallManager.getInstance().setConfigProvider(new CallConfigProvider());
        CallViewManager.getInstance(this).setCallSettings(IncomingCallSettings.getInstance());
        CallViewManager.getInstance(this).setFlashStatusListener(new daltedex.matrix.flashlight.helper.FlashLightStatusHelper());
        // Call-end and usage listeners are added only when DialerUtil reports a version above API
        // 23.
        if (DialerUtil.INSTANCE.isAboveApi23()) {
            InCallPresenter.INSTANCE.addListener(new CallEndAdPresenter(this));
            InCallPresenter.INSTANCE.addListener(new UsageRecorder());
        }

        // Notification bar check is scheduled 1000 ms later rather than run immediately.
        NotificationBarManager.checkToShowDelayed(this, 1000L);
        com.brirovio.truecaller.slide.free.screenoncall.common.ThemeInitializer.init();

        SettingPreferences.checkVersionUpgrade();

        StartupInitializer.init(this);

        NewsPushCacheMgr.getInstance().getCacheOrFetchNews(this);
        // Base work runs last, after all the registrations above: it clears the first-launch flag,
        // applies the call config and starts the background thread.
        super.initBBase();
    }


    @Override
    protected void initBackgroundServices() {
        if (AppPreferences.isFirstLaunch()) {
        }
    }

    @Override
    protected String getAppChannel() {
        // Channel is the package name itself.
        return "com.brirovio.truecaller.slide.free.screenoncall";
    }

    @Override
    protected int getNotificationIconRes() {
        return R.mipmap.notification_small_icon;
    }

    @Override
    public String targetAppBuildTime() {
        return BuildConfig.BUILD_TIME;
    }

    @Override
    public boolean isDebugMode() {
        // Reads the same "debug_key" preference that TestActivity toggles.
        return SharePreUtils.getInstance().getBoolean("debug_key", false);
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public IBBasePolling getBBasePolling() {
        // A new polling object is built on each call. The frequent action checks unlock
        // notifications. The daily action logs its flag and runs the daily tasks whether or not
        // this is the day's first call.
        return new IBBasePolling() {
            @Override
            public void pollingAction() {
                ProcessMainTasks.checkUnlockNotifications();
            }

            @Override
            public void pollingActionByDay(boolean todayIsFirstTimeOfPollingAction) {
                Log.i("SampleApplication", "pollingActionByDay: " + todayIsFirstTimeOfPollingAction );
                ProcessMainTasks.pollDailyActions();
            }
        };
    }

    @Override
    public String getApplicationId() {
        return BuildConfig.APPLICATION_ID;
    }

    @Override
    public HashMap<Integer, String> getBackupMediationConfigs() {
        // One entry, keyed by 2740, holding the text of the jrgg.json asset.
        HashMap<Integer, String> configs = new HashMap<>();
        configs.put(2740, Utils.getFromAssets("jrgg.json"));
        return configs;
    }

    @Override
    public HashMap<Integer, String> getBackupFunctionConfigs() {
        // No backup function configs are supplied.
        return null;
    }

    @Override
    public String getFeedBackEmailAddress() {
        return "feedback@contact.example";
    }

    @Override
    public IRegionURL getPrivacyPolicyURL() {
        // Every region returns the same address, and the user agreement below follows the same
        // pattern.
        return new IRegionURL() {
            @Override
            public String getCN() {
                return "https://docs.example/privacy-policy";
            }

            @Override
            public String getUS() {
                return "https://docs.example/privacy-policy";
            }

            @Override
            public String getEEA() {
                return "https://docs.example/privacy-policy";
            }

            @Override
            public String getOther() {
                return "https://docs.example/privacy-policy";
            }

        };
    }

    @Override
    public IRegionURL getUserAgreementURL() {
        return new IRegionURL() {
            @Override
            public String getCN() {
                return "https://docs.example/user-agreement";
            }

            @Override
            public String getUS() {
                return "https://docs.example/user-agreement";
            }

            @Override
            public String getEEA() {
                return "https://docs.example/user-agreement";
            }

            @Override
            public String getOther() {
                return "https://docs.example/user-agreement";
            }
        };
    }

    @Override
    public String getAppName() {
        return bbase.app().getString(R.string.app_name);
    }

    @Override
    public void allowPersonalizedUsageCollect(boolean allow) {

    }

    @Override
    public boolean useTokenV2() {
        return false;
    }

    @Override
    public boolean enableIconFeature() {
        return true;
    }

    @Override
    public IIconAssist getIconAssist() {
        return new LaunchShortcutProvider();
    }

    @Override
    public ArrayList<String> getValidPublicKey() {
        // Single-entry list.
        ArrayList<String> list = new ArrayList<>();
        list.add("bf537bee439c3505f443cfad9ffa850442fe574d");
        return list;
    }

    @Override
    public String getLoginToken() {
        // No login token is provided.
        return null;
    }
}
