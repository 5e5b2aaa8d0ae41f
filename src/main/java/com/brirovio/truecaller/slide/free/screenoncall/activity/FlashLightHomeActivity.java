/*
 * Runs the app's main screen: a ViewPager of tab fragments kept in step with a CommonTabLayout,
 * with MainTabDelegate supplying the tab indexes, titles and fragments. The static start helpers
 * put the ad flag, tab name and feed card fields into an Intent, and parseIntent reads them back
 * in onCreate and onNewIntent. In the enter-ad flow, isEnterMaterialEnable uses up the one-time ad
 * flag. A failed show runs the first-launch guide and opens the feed page at once, while a closed
 * ad defers both to the next onResume. Skin-change events arrive only between onStart and onStop,
 * and onDestroy turns the flash off.
 */
package com.brirovio.truecaller.slide.free.screenoncall.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.base.BBaseMainBaseActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.tark.funfeed.card.FeedCard;
import com.daltedex.tark.funfeed.sdk.WebViewActivity;
import com.daltedex.tark.funfeed.utils.NewsPushCacheMgr;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.ad.EnterAdManager;
import com.brirovio.truecaller.slide.free.screenoncall.app.MainApplication;
import com.brirovio.truecaller.slide.free.screenoncall.bean.CallStyleBean;
import com.brirovio.truecaller.slide.free.screenoncall.bean.NullBean;
import com.brirovio.truecaller.slide.free.screenoncall.bean.StartMainActivityFromEvent;
import com.brirovio.truecaller.slide.free.screenoncall.callbridge.AdLoaderHolder;
import com.brirovio.truecaller.slide.free.screenoncall.fragment.ExitProgressFragment;
import com.brirovio.truecaller.slide.free.screenoncall.handler.IntentHandler;
import com.brirovio.truecaller.slide.free.screenoncall.manager.RateGuide;
import com.brirovio.truecaller.slide.free.screenoncall.manager.RemoteConfigManager;
import com.brirovio.truecaller.slide.free.screenoncall.manager.ShakeLightGuide;
import com.brirovio.truecaller.slide.free.screenoncall.utils.ABTestExperiment;
import com.brirovio.truecaller.slide.free.screenoncall.utils.CameraPermissionHelper;
import com.brirovio.truecaller.slide.free.screenoncall.utils.PermissionDialogUtils;
import com.brirovio.truecaller.slide.free.screenoncall.utils.ScreenNetworkUtils;
import com.brirovio.truecaller.slide.free.screenoncall.utils.SkinHelper;
import com.brirovio.truecaller.slide.free.screenoncall.widget.MainTabDelegate;

import daltedex.matrix.flashlight.service.FlashLightService;
import daltedex.matrix.flashlight.common.StatsRecorder;
import daltedex.matrix.flashlight.tracker.LaunchTracker;
import daltedex.matrix.flashlight.utils.FlashLightToggler;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlashLightHomeActivity extends BBaseMainBaseActivity {
    private static final String TAG = "vz-FlashLightMainActivity";

    private CommonTabLayout tabLayout;
    private ViewPager viewPager;

    private FlashLightTabAdapter pagerAdapter;
    private MainTabDelegate tabManager;

    private SharePreUtils prefs;
    private CallStyleBean skinConfig;

    private ShakeLightGuide firstLaunchHelper;
    private RateGuide exitHelper;

    /**
     * Set by shouldFinish and read once in onCreate, just after super.onCreate, to end the
     * activity before any layout is built.
     */
    private boolean finishRequested;
    /**
     * True from enterMaterialClose until the next onResume, which clears it and then runs the
     * first-launch check and the feed page.
     */
    private boolean pendingAdResume = false;

    /**
     * One-time request to force the enter ad. It is read from the intent and reset to false by
     * isEnterMaterialEnable.
     */
    private boolean enableEnterAd = false;
    /**
     * Tab name from EXTRA_TAB_NAME. It is null when the caller passed no name or an empty one.
     */
    private String customSelectedTab;

    /**
     * The three feed fields are filled only by startFromFeed, and openFeedsPage needs all three to
     * be non-empty.
     */
    private String feedsActionUrl;
    private String feedsTitle;
    private String feedsId;

    /**
     * Passed to RemoteConfigManager.fetchConfig in onCreate.
     */
    private ABTestExperiment abTest = new ABTestExperiment();

    /**
     * FLAG_ACTIVITY_NEW_TASK is set because the context may not be an Activity, which Android
     * requires for starting an activity. A null context does nothing.
     */
    public static void start(Context context, boolean enableEnterAd, @Nullable String tabname) {
        if (context != null) {
            Intent intent = createIntent(context);
            putEnableEnterAd(intent, enableEnterAd);
            putTabName(intent, tabname);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ActivityCompat.startActivity(context, intent,
                    ActivityOptionsCompat.makeBasic().toBundle());
        }
    }

    /**
     * Always asks for the enter ad and the NEWS tab, and adds the card's url, title and id. The
     * context is an Activity here, so no new-task flag is added.
     */
    public static void startFromFeed(Activity context, FeedCard feedCard) {
        if (context != null && feedCard != null) {
            Intent intent = createIntent(context);
            putEnableEnterAd(intent, true);
            putTabName(intent, "NEWS");
            putFeedExtras(intent, feedCard);
            ActivityCompat.startActivity(context, intent,
                    ActivityOptionsCompat.makeBasic().toBundle());
        }
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, FlashLightHomeActivity.class);
    }

    private static Intent putEnableEnterAd(@NonNull Intent intent, boolean enable) {
        intent.putExtra("EXTRA_ENABLE_ENTER_AD", enable);
        return intent;
    }

    /**
     * Null or empty names are left out, so the receiver reads null and falls back to the default
     * tab.
     */
    private static Intent putTabName(@NonNull Intent intent, @Nullable String tabName) {
        if (!TextUtils.isEmpty(tabName)) {
            intent.putExtra("EXTRA_TAB_NAME", tabName);
        }
        return intent;
    }

    private static Intent putFeedExtras(@NonNull Intent intent, FeedCard feedCard) {
        intent.putExtra("EXTRA_FEEDS_ACTION_URL", feedCard.getActionUrl());
        intent.putExtra("EXTRA_FEEDS_TITLE", feedCard.getTitle());
        intent.putExtra("EXTRA_FEEDS_ID", feedCard.getId());
        return intent;
    }

    @Override
    public void shouldFinish() {
        finishRequested = true;
    }

    /**
     * With a null intent only the feed fields are cleared, and enableEnterAd and customSelectedTab
     * keep their earlier values.
     */
    private void parseIntent(Intent intent) {
        if (intent == null) {
            feedsActionUrl = feedsTitle = feedsId = null;
            logArguments();
            return;
        }
        enableEnterAd = intent.getBooleanExtra("EXTRA_ENABLE_ENTER_AD", false);
        customSelectedTab = intent.getStringExtra("EXTRA_TAB_NAME");
        feedsActionUrl = intent.getStringExtra("EXTRA_FEEDS_ACTION_URL");
        feedsTitle = intent.getStringExtra("EXTRA_FEEDS_TITLE");
        feedsId = intent.getStringExtra("EXTRA_FEEDS_ID");
        logArguments();
    }

    private void logArguments() {
        bbase.log(TAG,
                "printArgments: {mEnableEnterAd=" + enableEnterAd + ",mCustomSelectedTab="
                        + customSelectedTab + ", mArgFeedsUrlAction=" + feedsActionUrl
                        + ", mArgFeedsTitle=" + feedsTitle + ", mArgFeedsId=" + feedsId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefs = SharePreUtils.getInstance();
        // The intent is parsed before super.onCreate, so the launch fields already hold their
        // values when the base class's onCreate runs.
        parseIntent(getIntent());
        super.onCreate(savedInstanceState);

        // If shouldFinish has been called by this point, the activity finishes here without a
        // layout, listeners or intent handling.
        if (finishRequested) {
            finish();
            return;
        }

        setContentView(R.layout.activity_flash_light_main);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStatusBarColor(R.color.background_setting_toolbar);
        }

        RemoteConfigManager.getInstance().fetchConfig(getApplicationContext(), abTest, null);

        // The order matters: bindViews supplies tabLayout and viewPager to setupAdapter, and
        // setupListeners needs the tabManager and skinConfig that setupAdapter creates.
        // handleIntentAction comes last, so its tab choice replaces the default one set in
        // setupListeners.
        bindViews();
        setupAdapter();
        setupListeners();
        bbase.usage().record("App_Open_PV");
        handleIntentAction(getIntent());

        bbase.appwall().init();
        bbase.appwall().requestData();
        bbase.material().exit().setExitFragmentProvider(new ExitProgressFragment());
    }

    /**
     * A stored timestamp of 0 means no launch has been recorded yet. Saving the current time makes
     * the shake-light guide and the first_start record happen only once for this preference store.
     */
    private void recordFirstLaunch() {
        if (prefs.getLong("flashlight_first_launch", 0L) == 0L) {
            prefs.putLong("flashlight_first_launch", System.currentTimeMillis());

            firstLaunchHelper = new ShakeLightGuide();
            firstLaunchHelper.attach(this);

            LaunchTracker.getInstance().record(this, "first_start");
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // The extras are parsed before anything else, so the enableEnterAd and customSelectedTab
        // checks below see this intent's values. An explicit tab name is applied after the
        // action-based tab, so it wins when both are present.
        parseIntent(intent);
        super.onNewIntent(intent);
        handleIntentAction(intent);

        if (enableEnterAd) {
            showEnterMaterial();
        }

        if (!TextUtils.isEmpty(customSelectedTab)) {
            selectTab(customSelectedTab);
        }
    }

    /**
     * Does nothing until the views and the delegate exist, or when the name is empty.
     */
    private void selectTab(String tabName) {
        if (!TextUtils.isEmpty(tabName) && tabLayout != null && tabManager != null) {
            tabLayout.selectTab(tabManager.getTabIndex(tabName));
        }
    }

    private void bindViews() {
        tabLayout = ((CommonTabLayout) findViewById(R.id.fragment_ctl));
        viewPager = ((ViewPager) findViewById(R.id.fragment_vp));
        exitHelper = new RateGuide();
    }

    /**
     * The adapter is created only once and reused if this runs again. All of its answers come from
     * tabManager.
     */
    private void setupAdapter() {
        tabManager = new MainTabDelegate(tabLayout, getResources());
        skinConfig = SkinHelper.getCurrentSkin();

        if (pagerAdapter == null) {
            pagerAdapter = new FlashLightTabAdapter(getSupportFragmentManager());
        }
        viewPager.setAdapter(pagerAdapter);
    }

    private void setupListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swipes reach here without going through the tab listener, so the tab strip is
                // synced by hand. Showing the FLASHLIGHT page asks for camera permission.
                if (position == tabManager.getTabIndex("FLASHLIGHT")) {
                    CameraPermissionHelper.requestCameraPermission();
                }
                tabLayout.setCurrentTab(position);
                // 如果是来电秀且没有标记过
                if (prefs.getBoolean("phone_show_red_point_show", true)
                        && position == tabManager.getTabIndex("PHONESHOW")) {
                    // 点掉来电秀红点
                    tabLayout.hideMsg(tabManager.getTabIndex("PHONESHOW"));
                    prefs.putBoolean("phone_show_red_point_show", false);
                }

                if (prefs.getBoolean("setting_red_point_show", true)
                        && position == tabManager.getTabIndex("SETTING")) {
                    tabLayout.hideMsg(tabManager.getTabIndex("SETTING"));
                    prefs.putBoolean("setting_red_point_show", false);
                }
                // The PHONESHOW page uses the app background color for the status bar, and every
                // other page uses the toolbar color.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (position == tabManager.getTabIndex("PHONESHOW")) {
                        setStatusBarColor(R.color.background_app);
                    } else {
                        setStatusBarColor(R.color.background_setting_toolbar);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        tabManager.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position, View view) {
                // Moving the pager also fires onPageSelected, so the tab strip, red points and
                // status bar are updated there.
                viewPager.setCurrentItem(position);
                trackTabClick(position, "select");
            }

            @Override
            public void onTabReselect(int position, View view) {
                trackTabClick(position, "reselect");
            }

            // Records the tab position, its title and whether it was a select or a reselect under
            // MAIN_TAB_CLICKED.
            private void trackTabClick(int position, String type) {
                Map<String, Object> args = new HashMap<>();
                args.put("position", position);
                args.put("type", type);
                args.put("title", tabManager.getTabTitle(position));

                bbase.usage().record("MAIN_TAB_CLICKED", args);
            }
        });
        tabManager.setPopupClickListener(new MainTabDelegate.OnPopupClickListener() {
            @Override
            public void onItemClick() {
                // Makes the pager call getItemPosition again, so fragments that are no longer tab
                // fragments are rebuilt.
                pagerAdapter.notifyDataSetChanged();
            }
        });
        tabLayout.setTintMode(true);
        tabLayout.setIconTintColor(skinConfig.primaryColor);
        tabLayout.setIndicatorColor(skinConfig.primaryColor);

        // Uses PHONESHOW when no tab was named. A negative index, such as a name the delegate does
        // not know, falls back to page 0.
        int selectedTab = tabManager.getTabIndex(
                (!TextUtils.isEmpty(customSelectedTab))
                        ? customSelectedTab : "PHONESHOW");
        if (selectedTab < 0) {
            selectedTab = 0;
        }

        viewPager.setCurrentItem(selectedTab);

        // Flash support is checked only after camera permission is granted and support has not
        // been stored yet. An unsupported device is reported once, because is_upload_mode starts
        // true and is then set to false.
        if (CameraPermissionHelper.hasCameraPermission(FlashLightHomeActivity.this) && !prefs.getBoolean("is_support_flash", false)) {
            if (FlashLightService.isFlashSupported(getApplicationContext())) {
                prefs.putBoolean("is_support_flash", true);
            } else {
                if (prefs.getBoolean("is_upload_mode", true)) {
                    bbase.usage().record("UnSupport_Flash_Phone", Build.MANUFACTURER);
                    prefs.putBoolean("is_upload_mode", false);
                }
            }
        }
        // The SETTING dot stays until the SETTING page is first shown, which stores false in
        // onPageSelected.
        if (prefs.getBoolean("setting_red_point_show", true)) {
            tabLayout.showDot(tabManager.getTabIndex("SETTING"));
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLightSkinChangeEvent(NullBean nullBean) {
        bbase.loge("MainActivity收到通知");

        refreshTabColors();
    }

    /**
     * Reloads the current skin and paints the tab icons and indicator with its primary color. It
     * is skipped before the views are bound or when there are no tabs.
     */
    private void refreshTabColors() {
        if (tabLayout != null && tabManager.getTabCount() > 0) {
            skinConfig = SkinHelper.getCurrentSkin();
            tabLayout.setIndicatorColor(skinConfig.primaryColor);
            tabLayout.setIconTintColor(skinConfig.primaryColor);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registration is paired with the unregister in onStop, so skin events are delivered only
        // while the activity is started.
        EventBus.getDefault().register(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        FlashLightToggler.refreshState(getApplicationContext());
        // Work deferred by enterMaterialClose runs here, once.
        if (pendingAdResume) {
            pendingAdResume = false;
            recordFirstLaunch();
            openFeedsPage();
        }
        // On every resume, the shared loader is asked to load when it has nothing loaded and to
        // show when it does.
        if (!AdLoaderHolder.loader.isLoaded()) {
            AdLoaderHolder.loader.load(this, false, null);
        } else {
            AdLoaderHolder.loader.show(this, false, null);
        }
        StatsRecorder.recordByDay("Front_Active_UV");
    }

    private void openFeedsPage() {
        // Opens the web view only when all three feed values are present, which is true only after
        // startFromFeed.
        if (!TextUtils.isEmpty(feedsId)
                && !TextUtils.isEmpty(feedsActionUrl)
                && !TextUtils.isEmpty(feedsTitle)) {
            startActivity(WebViewActivity.getWebViewIntent(this, feedsActionUrl, feedsTitle, feedsId));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Calls closeFlash when the stored flash_light_state is close, and also when no state is
        // stored, since close is the default.
        if ("close".equals(prefs.getString("flash_light_state", "close"))) {
            FlashLightToggler.closeFlash(getApplicationContext(), "from_pause_app");
        }

        NewsPushCacheMgr.getInstance().checkCacheToPreFetchNews(getApplication());

    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (level == TRIM_MEMORY_UI_HIDDEN) {
            Glide.get(this).clearMemory();
        }
        Glide.with(this).onTrimMemory(level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Glide.get(this).clearMemory();
    }

    @Override
    protected boolean isExitMaterialEnable() {
        return true;
    }

    @Override
    public boolean isEnterMaterialEnable() {
        // A forced request still counts once even when EnterAdManager says no, for example on a
        // startFromFeed launch. Clearing the flag keeps it from applying to a later check.
        boolean showEnterAd = EnterAdManager.shouldShowAd() || enableEnterAd;
        if (enableEnterAd) {
            enableEnterAd = false;
        }
        return showEnterAd;
    }

    @Override
    protected AccountConfig.MaterialBean exitMaterial() {
        return bbase.account().getMaterial().getExit();
    }

    @Override
    public void enterMaterialShowSuccess() {
        EnterAdManager.recordShow();
    }

    @Override
    public void enterMaterialShowFail() {
        // With no ad to wait for, the first-launch check and the feed page run at once instead of
        // on the next resume.
        super.enterMaterialShowFail();
        recordFirstLaunch();
        openFeedsPage();
    }

    @Override
    public void enterMaterialClose() {
        super.enterMaterialClose();
        // The feeds page is opened on the next resume.
        pendingAdResume = true;
    }

    @Override
    protected int exitMaterialDelayLoadtime() {
        // The delay value given to the base class for loading the exit material.
        return 3000;
    }

    @Override
    public void onBackPressed() {
        // The back press reaches super only when the RateGuide's onBackPressed returns false, and
        // only then is MainApplication.startedFlag cleared.
        if (!exitHelper.onBackPressed(FlashLightHomeActivity.this)) {
            super.onBackPressed();
            MainApplication.startedFlag = false;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // The flash is closed in both branches, and the reason string tells whether it was already
        // marked close. The try keeps a failure here from skipping the rest of the cleanup.
        try {
            if ("close".equals(prefs.getString("flash_light_state", "close"))) {
                FlashLightToggler.closeFlash(getApplicationContext(), "from_close_app");
            } else {
                FlashLightToggler.closeFlash(getApplicationContext(), "from_close_flashandapp");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (PermissionDialogUtils.hasUsageStatsPermission(getApplicationContext())) {
                StatsRecorder.recordByDay("Usage_Permission_Open_UV");
            } else {
                StatsRecorder.recordByDay("Usage_Permission_Close_UV");
            }
        }
        bbase.rate().setOnRateClickListener(null);
        SharePreUtils.getInstance().putBoolean("fshow_permission_dialog", true);
        // Detaches the guide that recordFirstLaunch may have attached, so it does not outlive the
        // activity.
        if (firstLaunchHelper != null) {
            firstLaunchHelper.detach();
            firstLaunchHelper = null;
        }
        try {
            bbase.hades().finishRequest(exitMaterial().getDavinciId());
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
        ScreenNetworkUtils.clearInputMethodViews(this);
    }

    /**
     * Tabs and fragments come from tabManager, so its tab count and fragment list decide the
     * pages.
     */
    private class FlashLightTabAdapter extends FragmentStatePagerAdapter {
        public FlashLightTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabManager.getTabTitle(position);
        }

        @Override
        public Fragment getItem(int position) {
            return tabManager.getFragment(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // Fragments the delegate still counts as tab fragments keep their page, and any other
            // fragment gets POSITION_NONE, so the pager drops it and calls getItem again.
            return (tabManager.isTabFragment((Fragment) object)) ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return tabManager.getTabCount();
        }
    }

    /**
     * Three known actions map to a tab index and a FROM source. Any other action leaves position
     * at -1, so no page change and no event happen, but IntentHandler still receives the intent.
     */
    private void handleIntentAction(Intent intent) {
        if (intent == null || TextUtils.isEmpty(intent.getAction())) return;

        int position = -1;
        StartMainActivityFromEvent.FROM from = null;
        switch (intent.getAction()) {
            case "action_shortcut_bar_phone_show":
                position = tabManager.getTabIndex("PHONESHOW");
                from = StartMainActivityFromEvent.FROM.NOTIFICATION_PHONESHOW;
                break;
            case "action_shortcut_bar_show_cancel_setting":
                position = tabManager.getTabIndex("SETTING");
                from = StartMainActivityFromEvent.FROM.NOTIFICATION_SETTING_CANCEL;
                break;
            case "action_show_setting_shake":
                position = tabManager.getTabIndex("SETTING");
                from = StartMainActivityFromEvent.FROM.GUIDE_SHAKE_LIGHT;
                break;
        }

        if (viewPager != null && position >= 0) {
            viewPager.setCurrentItem(position);
            // The event is posted as sticky, so a subscriber that registers later still gets the
            // launch source.
            EventBus.getDefault().postSticky(new StartMainActivityFromEvent(from));
        }
        IntentHandler.onIntentReceived(this, intent);
    }

    /**
     * Takes a color resource id. The translucent flag is cleared and the system-bar-background
     * flag is added so Window.setStatusBarColor takes effect. Setting fitsSystemWindows on the
     * first content child keeps the layout below the status bar.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void setStatusBarColor(int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(this, color));
        ViewGroup contentContainer = (ViewGroup) findViewById(android.R.id.content);
        View rootChild = contentContainer.getChildAt(0);
        if (rootChild != null) {
            ViewCompat.setFitsSystemWindows(rootChild, true);
        }

    }
}
