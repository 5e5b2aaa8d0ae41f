/*
 * Splash screen that decides when to leave for the home activity and which agreement to ask for
 * first. onCreate reads the launch extras and may hand off to the in-call screen. Otherwise it
 * shows the splash layout, starts loading an entry ad and then takes one of three branches: the
 * privacy policy is already accepted, a privacy dialog is shown, or a news agreement is shown
 * after a delay. The privacy callbacks, the news agreement callback and the two entry-material
 * callbacks each set flags and then call proceedIfReady. That method is the only gate: once every
 * flag allows it, it requests permissions and then opens home. handleIntent separately routes
 * push-notification extras to the home or call-detail screens.
 */
package com.brirovio.truecaller.slide.free.screenoncall.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.activity.CallDetailActivity;
import cn.daltedex.colibrow.incomingcall.activity.InCallActivity;
import cn.daltedex.colibrow.incomingcall.data.CallStyleRepository;
import cn.daltedex.colibrow.incomingcall.utils.AbTestUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.utils.IncomingCallPrefs;
import cn.daltedex.colibrow.incomingcall.utils.LaunchChecker;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.base.BBaseLaunchActivity;
import com.daltedex.business.bbase;
import com.daltedex.business.func.gdpr.CustomGDPRLayoutAssist;
import com.daltedex.incallcore.incallui.call.CallListManager;
import com.daltedex.incallcore.incallui.call.DialerCall;
import com.daltedex.incallcore.incallui.call.state.DialerCallState;
import com.daltedex.incallcore.incallui.common.DialerUtil;
import com.daltedex.tark.funfeed.card.FeedCard;
import com.daltedex.tark.funfeed.fragment.NewsPushFragment;
import com.daltedex.tark.privacy.PrivacyPolicyInterface;
import com.gz.gb.gbpermisson.PermissionRequest;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.ad.EnterAdManager;
import com.brirovio.truecaller.slide.free.screenoncall.app.CommonApplication;
import com.brirovio.truecaller.slide.free.screenoncall.callbridge.AdLoaderHolder;
import com.brirovio.truecaller.slide.free.screenoncall.common.SettingPreferences;
import com.brirovio.truecaller.slide.free.screenoncall.utils.ABTestExperiment;
import com.brirovio.truecaller.slide.free.screenoncall.utils.FragmentExtensionsKt;
import com.brirovio.truecaller.slide.free.screenoncall.utils.FullScreenHelper;
import com.brirovio.truecaller.slide.free.screenoncall.utils.TextLineCacheCleaner;
import com.brirovio.truecaller.slide.free.screenoncall.widget.LaunchAgreementDelegate;
import com.brirovio.truecaller.slide.free.screenoncall.widget.PrivacyDialog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlashLightMainActivity extends BBaseLaunchActivity implements NewsPushFragment.IListener {

    /**
     * Log tag, used for the push-routing and active-call messages.
     */
    private static final String TAG = FlashLightMainActivity.class.getSimpleName();

    /**
     * Set by handleIntent once it has launched a push target, or by shouldFinish. When onCreate
     * sees it true after super.onCreate, the splash closes at once and the flag is reset.
     */
    private boolean finishRequested;

    private Intent currentIntent;

    /**
     * Tab to open on the home screen. It comes from EXTRA_TAB_NAME, or from a MAIN_PAGE push that
     * arrives while the policy dialog is still pending. It is passed on to FlashLightHomeActivity
     * by launchHome.
     */
    private String tabName;

    /**
     * Value returned by maxLoadTime, in milliseconds, next to the fixed 2000 ms from minLoadTime.
     */
    private long loadTimeout = 5000L;

    /**
     * Filled in by the showEnterAd callback. The ad popup is shown only when both enterMaterial
     * and requestId are set, with requestId greater than zero.
     */
    public IPopupMaterial enterMaterial = null;
    public int requestId = 0;
    public EnterAdManager enterAdManager = null;
    private boolean gdprAccepted = false;
    /**
     * Starts true, which means the privacy policy decides whether to proceed. onCreate sets it
     * false when no policy dialog can be shown, and the news agreement then takes over that role
     * in proceedIfReady.
     */
    private boolean policyHandled = true;
    private boolean enterAdFinished = false;
    private PrivacyDialog privacyDialog;
    private CustomGDPRLayoutAssist gdprAssist;
    private boolean enableEnterAd = false;
    private LaunchAgreementDelegate newsAgreement = null;
    private boolean newsAgreementPending = false;

    private String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_CONTACTS
    };

    /**
     * Puts both extras on the intent; readIntentExtras reads them back with the same keys, and a
     * missing ad flag defaults to false.
     */
    public static Intent createIntent(Context context, boolean enableEnterAd, String defaultTabName) {
        Intent intent = new Intent(context, FlashLightMainActivity.class);
        intent.putExtra("EXTRA_ENABLE_ENTER_AD", enableEnterAd);
        intent.putExtra("EXTRA_TAB_NAME", defaultTabName);
        return intent;
    }

    /**
     * A null context is ignored. NEW_TASK lets a non-activity context start this screen, and
     * CLEAR_TOP reuses an existing instance, which then receives the extras through onNewIntent.
     */
    public static void start(Context context, boolean enableEnterAd, String defaultTabName) {
        if (context != null) {
            Intent intent = createIntent(context, enableEnterAd, defaultTabName);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            ActivityCompat.startActivity(context, intent, ActivityOptionsCompat.makeBasic().toBundle());
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so enableEnterAd and tabName are already set
        // for anything the base class does during creation.
        currentIntent = getIntent();
        readIntentExtras(getIntent());
        super.onCreate(savedInstanceState);

        if (finishRequested) {
            finish();
            finishRequested = false;
            return;
        }
        // If this app is the default dialer and a call is live, the in-call screen has already
        // been started. The splash then stays open only if LaunchChecker.check passes.
        if (handleActiveCall()) {
            if (!LaunchChecker.check(this)) {
                finish();
            }
            return;
        }
        // The system bars are hidden when the policy guide dialog can be shown, or when
        // full-screen mode is off.
        boolean isFullScreen = !bbase.gdprV2().canShowPolicyGuideDialog()
                && FullScreenHelper.INSTANCE.isFullScreenMode();
        if (!isFullScreen) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_splash);
        enterAdManager = new EnterAdManager();
        // The callback stores the loaded material and its request id. showEnterAdThenProceed needs
        // both, and onDestroy releases that request id.
        enterAdManager.showEnterAd((material, davinciId) -> { enterMaterial = material; requestId = davinciId; });
        ABTestExperiment.TabsExperiment.INSTANCE.activate();
        // Records the A/B group and the default-dialer status on every creation that gets this
        // far.
        Map<String, Object> map = new HashMap<>();
        map.put("ab", AbTestUtils.getAbGroup(this));
        map.put("isDefaultDialer", DialerUtil.isDefaultDialer(this));
        map.put("isSupportSetDefaultDialer", IncomingCallPrefs.getInstance(this).isSupportSetDefaultDialer());
        bbase.usage().record("IS_SET_DEFAULT_DIALER", map);

        // Example: the policy was accepted earlier, so gdprAccepted becomes true. proceedIfReady
        // still returns early until an entry-material callback sets enterAdFinished.
        if (bbase.gdprV2().isUserAcceptedPrivacyPolicy()) {
            gdprAccepted = true;
            proceedIfReady();
        } else if (bbase.gdprV2().canShowPolicyGuideDialog()) {
            showPrivacyDialog();
        } else {
            policyHandled = false;
            // If the news agreement was accepted before, no prompt is scheduled. The next
            // proceedIfReady call passes the news check directly.
            if (!isNewsAccepted()) {
                scheduleInit();
            }
        }
    }

    private void showPrivacyDialog() {
        // The assist is told when the dialog is shown, accepted or closed, so it must exist before
        // privacyListener can fire.
        this.gdprAssist = bbase.gdprV2().createCustomGDPRLayoutAssist("CUSTOM_PRIVACY_DIALOG");
        privacyDialog = new PrivacyDialog(this, privacyListener);
        privacyDialog.setCanceledOnTouchOutside(false);
        TextView messageTV = (TextView) privacyDialog.findViewById(android.R.id.message);
        if (messageTV != null) {
            // Lets links in the dialog message be tapped. The lookup may return null, so the guard
            // is needed.
            messageTV.setMovementMethod(LinkMovementMethod.getInstance());
        }
        gdprAssist.actionDialogShown();
        privacyDialog.show();
    }

    private void scheduleInit() {
        recordUsage("APP/SPLASH_ACT_INIT_ACTION");
        Handler handler = new Handler(Looper.getMainLooper());
        // The agreement view appears 800 ms after this call, on the main thread.
        handler.postDelayed(() -> showNewsAgreement(), 800);
    }

    /**
     * Shared by the splash and privacy-dialog events. Every value is sent as a string, and
     * isNewUserAndFirstStart is true when CommonApplication.launchTime is above zero.
     */
    public static void recordUsage(String usage) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("firstStartSplash", String.valueOf(SettingPreferences.isSplashFirstStart()));
        map.put("isUpgradeUser", String.valueOf(SettingPreferences.isUpgraded()));
        map.put("isNewUserAndFirstStart", String.valueOf(CommonApplication.launchTime > 0));
        bbase.usage().record(usage, map);
    }

    private void readIntentExtras(Intent intent) {
        if (intent == null) {
            return;
        }
        enableEnterAd = intent.getBooleanExtra("EXTRA_ENABLE_ENTER_AD", false);
        tabName = intent.getStringExtra("EXTRA_TAB_NAME");
    }

    private void showEnterAdThenProceed() {
        // Without stored material, or with a request id still at 0, the ad step counts as finished
        // at once and the flow moves on.
        if (enterAdManager != null && enterMaterial != null && requestId > 0) {
            enterAdManager.showPopup(enterMaterial, requestId, new EnterAdManager.AdCallback() {
                @Override
                public void onShown() {
                    // Only onShown ends the ad step. onClick and onClose do nothing.
                    enterAdFinished = true;
                    proceedIfReady();
                }

                @Override
                public void onClick() {

                }

                @Override
                public void onClose() {

                }
            });
        } else {
            enterAdFinished = true;
            proceedIfReady();
        }
    }

    private void proceedIfReady() {
        // All of these must hold before continuing: the activity is not being destroyed; the
        // privacy policy is accepted when it is in charge; otherwise the news agreement is
        // accepted; the ad step is done; and no agreement is pending. For example, after onAccept
        // with enterAdFinished still false, this returns, and the later ad callback proceeds.
        if (FragmentExtensionsKt.isDestroying(this)
                || (policyHandled && !gdprAccepted) || (!policyHandled && !isNewsAccepted())
                || !enterAdFinished || newsAgreementPending) {
            return;
        }
        // The result of the permission request does not change the outcome. Granted and denied
        // both go to launchHome.
        PermissionRequest.with(bbase.app())
                .permission(permissions)
                .onGranted((_permissions) -> {
                    launchHome();
                })
                .onDenied((_permissions) -> {
                    launchHome();
                }).start();
    }

    private void launchHome() {
        // This runs from asynchronous permission callbacks, so it checks again that the activity
        // is not closing before it opens home and finishes.
        if (!FragmentExtensionsKt.isDestroying(this)) {
            FlashLightHomeActivity.start(getApplicationContext(), enableEnterAd, tabName);
            finish();
        }
    }

    private boolean isNewsAccepted() {
        return IncomingCallPrefs.getInstance(this).isNewsAgreementAccepted();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // From now on the splash is no longer reported as a first start in recordUsage.
        SettingPreferences.setSplashFirstStart(false);
        TextLineCacheCleaner.INSTANCE.clearTextLineCache();
        try {
            // Releases the entry-ad request id, which is 0 if no material arrived. Any exception
            // is printed and ignored so that destruction still completes.
            bbase.hades().finishRequest(requestId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        newsAgreement = null;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private PrivacyPolicyInterface.OnPrivacyGuideListener privacyListener = new PrivacyPolicyInterface.OnPrivacyGuideListener() {
        @Override
        public void onAccept() {
            gdprAssist.actionUserAccept();
            gdprAccepted = true;
            recordUsage("APP/SPLASH_ACT_GDPR_ACCEPT");
            proceedIfReady();
        }

        @Override
        public void onCancel() {
            recordUsage("APP/SPLASH_ACT_GDPR_CANCEL");
            // Cancelling closes the splash only while the policy is still not accepted. The assist
            // is told the dialog closed either way.
            if (!bbase.gdprV2().isUserAcceptedPrivacyPolicy()) {
                finish();
            }
            gdprAssist.actionDialogClose();
        }

        @Override
        public void onClickLink() {
            recordUsage("APP/SPLASH_ACT_GDPR_LINK_CLICK");
        }
    };


    @Override
    protected void onNewIntent(Intent intent) {
        // The new extras replace the old ones before super.onNewIntent runs. As in onCreate, an
        // active call sends the user to the in-call screen.
        currentIntent = intent;
        readIntentExtras(intent);

        super.onNewIntent(intent);
        if (handleActiveCall()) {
            if (!LaunchChecker.check(this)) {
                finish();
            }
            return;
        }
    }

    @Override
    public boolean handleIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return false;
        }
        String type = extras.getString("PUSH_TYPE");
        String styleId = extras.getString("PUSH_STYLE_ID");
        String pageName = extras.getString("PUSH_PAGE_NAME");
        // acceptGdpr is true when no policy guide dialog can be shown. It is also the return
        // value, so only a non-empty push type under that condition returns true.
        boolean acceptGdpr = !bbase.gdprV2().canShowPolicyGuideDialog();
        Log.d(TAG, String.format("Pusher.jump, acceptGdpr = [%s], type = [%s], styleId = [%s], pageName=[%s]",
                acceptGdpr, type, styleId, pageName));
        if (!TextUtils.isEmpty(type)) {
            // While the policy dialog is pending, a MAIN_PAGE push only sets the tab for the later
            // launchHome, and the splash is kept open.
            if (!acceptGdpr) {
                switch (type) {
                    case "MAIN_PAGE":
                        tabName = pageName;
                        break;
                    default:
                        break;
                }
                finishRequested = false;
            } else {
                switch (type) {
                    case "MAIN_PAGE":
                        FlashLightHomeActivity.start(this, false, pageName);
                        break;
                    case "CALL_SHOW_DETAIL":
                        // Example: PUSH_STYLE_ID is set and the style repository is not empty.
                        // Home opens on the PHONESHOW tab, then the matching detail screen opens
                        // over it. With an empty repository, the same two steps run only after
                        // AdLoaderHolder delivers its styles.
                        if (!TextUtils.isEmpty(styleId)) {
                            List<CallViewStyleEnum> callStyles = CallStyleRepository.getInstance().getStyles();
                            boolean isDataEmpty = callStyles.isEmpty();
                            Log.d(TAG, "Pusher.jump.PUSH_TYPE_CALL_SHOW_DETAIL, isDataEmpty=" + isDataEmpty);
                            if (!isDataEmpty) {
                                FlashLightHomeActivity.start(this, false, "PHONESHOW");
                                openCallDetail(CallStyleRepository.getInstance().getStyles(), styleId);
                            } else {
                                AdLoaderHolder.INSTANCE.load(getApplicationContext(),
                                        false, (styles) -> {
                                            FlashLightHomeActivity.start(getApplicationContext(), false, "PHONESHOW");
                                            openCallDetail(styles, styleId);
                                            return null;
                                        });
                            }
                        }
                        break;
                    default:
                        break;
                }
                // Once a push target has been launched, the splash is marked to finish.
                finishRequested = true;
            }
            Map<String, Object> map = new HashMap<>();
            map.put("type", type);
            map.put("styleId", styleId);
            map.put("pageName", pageName);
            map.put("acceptGdpr", acceptGdpr);
            // The click is recorded for every non-empty push type, whether or not it was routed.
            bbase.usage().record("PCS_FIREBASE_PUSH_CLICK", map);
            return acceptGdpr;
        }
        return false;
    }

    /**
     * Only the first style whose id equals the pushed id is opened. Null entries are skipped, and
     * if nothing matches, nothing is started.
     */
    private void openCallDetail(List<CallViewStyleEnum> callStyles, String pushStyleId) {
        if (callStyles == null || callStyles.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(pushStyleId)) {
            return;
        }
        for (CallViewStyleEnum style : callStyles) {
            if (style == null) {
                continue;
            }
            if (pushStyleId.equals(style.getId())) {
                Intent intent = CallDetailActivity.createIntent(getApplicationContext(), style,
                        -1, null, true, false, "notification");
                // The detail screen is started from the application context, which is not an
                // activity, so NEW_TASK is required.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ActivityCompat.startActivity(getApplicationContext(), intent, ActivityOptionsCompat.makeBasic().toBundle());
                return;
            }
        }
    }

    @Override
    public void shouldFinish() {
        // Only sets the flag. onCreate acts on it after super.onCreate.
        finishRequested = true;
    }

    @Override
    public boolean isEnterMaterialMaterialEnable() {
        return true;
    }

    @Override
    public AccountConfig.MaterialBean getEnterMaterial() {
        return null;
    }

    @Override
    public void enterMaterialRequestSuccess() {
        // A failed material request continues the same way as a successful one, so the splash does
        // not wait forever for an ad.
        showEnterAdThenProceed();
    }

    @Override
    public void enterMaterialRequestFail() {
        showEnterAdThenProceed();
    }

    @Override
    public long maxLoadTime() {
        return loadTimeout;
    }

    @Override
    public long minLoadTime() {
        return 2000L;
    }

    private void showNewsAgreement() {
        // When the user accepts, the choice is saved before proceedIfReady runs, so its
        // isNewsAccepted check passes on this call.
        newsAgreement = new LaunchAgreementDelegate(findViewById(R.id.layout_news_agreement), () -> {
            newsAgreementPending = false;
            IncomingCallPrefs.getInstance(this).setNewsAgreementAccepted();
            proceedIfReady();
        });
        newsAgreement.showView();
    }

    @Override
    public void onCloseBtnClick() {
        bbase.usage().record("CLICK_NEWS_PUSH_CLOSE");
    }

    @Override
    public void onClickTopEmpty() {
        bbase.usage().record("CLICK_NEW_PUSH_EMPTY_CONTENT");
    }

    @Override
    public void onReadMoreBtnClick(FeedCard card) {
        // Opening the feed card on the home screen replaces the splash, which then finishes.
        FlashLightHomeActivity.startFromFeed(this, card);
        bbase.usage().record("CLICK_NEWS_PUSH_READ_MORE");
        finish();
    }

    @Override
    public void onClickNews(FeedCard card) {
        // A null card does nothing: no navigation, no event and no finish.
        if (card != null) {
            FlashLightHomeActivity.startFromFeed(this, card);
            bbase.usage().record("CLICK_NEWS_PUSH_NEWS_CONTENT");
            finish();
        }
    }

    private void showNewsPush() {
        // The news push fragment goes into the launch container and uses the app icon and app
        // name. An event records that it was shown.
        NewsPushFragment.show(R.id.launch_container, getSupportFragmentManager(),
                this, R.mipmap.ic_launcher, getString(R.string.app_name));
        bbase.usage().record("NEWS_PUSH_SHOWN");
    }

    // Returns to the in-call screen when this app is the default dialer and a call is in progress.
    private boolean handleActiveCall() {
        if (DialerUtil.isAboveApi23() && DialerUtil.isDefaultDialer(this)) {
            if (CallListManager.instance.getCurrentCall() != null) {
                Log.d(TAG, "processingCall...");
                DialerCall dialerCall = CallListManager.instance.getCurrentCall();
                // The last argument is true when the call is DIALING, REDIALING or PULLING, and
                // false for any other state.
                InCallActivity.start(this, false,
                        DialerCallState.DIALING == dialerCall.getState() || DialerCallState.REDIALING == dialerCall.getState()
                                || DialerCallState.PULLING == dialerCall.getState());
                return true;
            }
        }
        return false;
    }
}
