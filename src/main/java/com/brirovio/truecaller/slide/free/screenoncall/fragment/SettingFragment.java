/*
 * Builds and drives a settings screen whose switches and rows each persist a preference, toggle a
 * feature, open another screen or record a usage event. On first view creation it looks up every
 * row, applies the current skin color and attaches listeners. On each resume it pulls the stored
 * values back into the rows. The incoming-call switch follows one of three flows, chosen by an A/B
 * group string, which may ask the system to make the app the default dialer; the outcome is logged
 * on the next resume. A sticky EventBus event can ask the screen to scroll to a row and blink it,
 * but only once the fragment is visible.
 */
package com.brirovio.truecaller.slide.free.screenoncall.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import cn.daltedex.colibrow.incomingcall.api.CallShowSettings;
import cn.daltedex.colibrow.incomingcall.api.UsageRecorder;
import cn.daltedex.colibrow.incomingcall.utils.AbTestUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallStyleUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.utils.IncomingCallPrefs;
import cn.daltedex.colibrow.incomingcall.utils.LogUtils;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.incallcore.incallui.InCallPresenter;
import com.daltedex.incallcore.incallui.common.DialerUtil;
import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.activity.AboutFeedsActivity;
import com.brirovio.truecaller.slide.free.screenoncall.bean.CallStyleBean;
import com.brirovio.truecaller.slide.free.screenoncall.bean.NullBean;
import com.brirovio.truecaller.slide.free.screenoncall.bean.StartMainActivityFromEvent;
import com.brirovio.truecaller.slide.free.screenoncall.callbridge.IncomingCallSettings;
import com.brirovio.truecaller.slide.free.screenoncall.common.SettingPreferences;
import com.brirovio.truecaller.slide.free.screenoncall.c.NotificationBarManager;
import com.brirovio.truecaller.slide.free.screenoncall.manager.RateGuide;
import com.brirovio.truecaller.slide.free.screenoncall.utils.CameraPermissionHelper;
import com.brirovio.truecaller.slide.free.screenoncall.utils.PermissionDialogUtils;
import com.brirovio.truecaller.slide.free.screenoncall.utils.ScreenNetworkUtils;
import com.brirovio.truecaller.slide.free.screenoncall.utils.SkinHelper;

import daltedex.matrix.flashlight.activity.LedFlashActivity;
import daltedex.matrix.flashlight.activity.NotiReminderActivity;
import daltedex.matrix.flashlight.common.StatsRecorder;
import daltedex.matrix.flashlight.service.FlashLightService;
import daltedex.matrix.flashlight.shake.ShakeLightDetector;
import daltedex.matrix.flashlight.guide.PermissionGuideManager;
import daltedex.matrix.flashlight.utils.FlashLightToggler;
import daltedex.matrix.flashlight.utils.ShutCutHelper;
import daltedex.matrix.flashlight.widget.RangeSeekBar;
import daltedex.matrix.flashlight.widget.SettingView;

import java.util.HashMap;
import java.util.Map;

import lib.widget.toast.compat.SafeToast;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The inflated view is cached and reused across view recreations, so listeners and badge setup run
 * only once per fragment instance.
 */
public class SettingFragment extends BaseFragment {

    private static final String logTag = "vz-SettingFragment";

    private View rootView;
    private ScrollView scrollView;
    private SettingView enableShowView;
    private SettingView lightOnStartupView;
    private SettingView notificationBarView;
    private SettingView permissionGuideView;
    private SettingView supportUsView;
    private SettingView feedbackView;
    private SettingView soundView;
    private SettingView notiReminderView;
    private SettingView shareView;
    private SettingView shakeView;
    private SettingView shortcutView;
    private SettingView ledFlashView;
    private SettingView policyView;
    private SettingView feedsView;
    private SettingView testView;
    /**
     * Each blinking runnable is created lazily and reused, so cancelling it from a listener stops
     * that row's own blinking.
     */
    private TogglePressedRunnable shakeToggleRunnable;
    private TogglePressedRunnable notificationToggleRunnable;
    private RelativeLayout shakeRateLayout;
    private RangeSeekBar shakeRateSeekBar;
    /**
     * Last value passed to onVisibilityChanged; decides whether a pending scroll can run at once
     * or must wait.
     */
    private boolean visible = false;
    /**
     * Pending scroll target set by the sticky event and cleared once the scroll has been posted.
     */
    private StartMainActivityFromEvent.FROM startFrom;
    /**
     * A/B group read in onCreateView; it picks the incoming-call switch flow both in the listener
     * and in onResume.
     */
    private String abGroup;
    private SharePreUtils prefs;
    /**
     * Set when setDefaultDialer reports a shown system dialog, and consumed once on the next
     * resume to log the user's choice.
     */
    private boolean dialerDialogShown = false;

    @Override
    public void onCreate(@Nullable  Bundle savedInstanceState) {
        prefs = SharePreUtils.getInstance();
        // Registering here, before super and before any view exists, means a pending sticky event
        // is delivered immediately; handlers therefore guard against views not being created yet.
        EventBus.getDefault().register(this);
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the same cached view every time; only the A/B group is refreshed on each call.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        bbase.loge("Setting Fragment onCreateView");

        // Inflation, view lookup and listener setup happen only the first time, so state held in
        // the views survives view recreation.
        if (rootView == null) {

            rootView = inflater.inflate(R.layout.fragment_setting, container, false);

            initViews();
            setupListeners();
        }

        // A reused view may still be attached to the previous container, and adding a view that
        // already has a parent throws, so it is detached first.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        abGroup = AbTestUtils.getInCallServiceGroup(getContext());

        return rootView;
    }

    @Override
    protected void onLazyLoad() {
        bbase.loge("Setting Fragment First Visible");
    }

    /**
     * Called with true or false as the fragment is shown or hidden; records a page view each time
     * it becomes visible.
     */
    @Override
    protected void onVisibilityChanged(boolean visible) {
        bbase.log(logTag, "Setting Fragment Visible change " + visible);
        this.visible = visible;

        // Runs a scroll that was requested while the fragment was hidden.
        if (visible && startFrom != null)  {
            scrollToPendingView();
        }

        if(visible) {
            bbase.usage().record("Setting_Fragment_Show_PV");
        }
    }

    /**
     * Must run after rootView is inflated; applySwitchColors at the end relies on every row being
     * looked up.
     */
    private void initViews() {
        scrollView = (ScrollView) rootView.findViewById(R.id.sv_setting);
        enableShowView = (SettingView) rootView.findViewById(R.id.sv_enable_show);
        lightOnStartupView = (SettingView) rootView.findViewById(R.id.sv_light_on_startup);
        notificationBarView = (SettingView) rootView.findViewById(R.id.sv_notification_bar);
        permissionGuideView = (SettingView) rootView.findViewById(R.id.sv_permission_guide);
        supportUsView = (SettingView) rootView.findViewById(R.id.sv_support_us);
        feedbackView = (SettingView) rootView.findViewById(R.id.sv_feedback);
        soundView = (SettingView) rootView.findViewById(R.id.sv_sound);
        notiReminderView = (SettingView) rootView.findViewById(R.id.sv_noti_reminder);
        // The reminder row is hidden below API 18.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            notiReminderView.setVisibility(View.GONE);
        } else {
            notiReminderView.setVisibility(View.VISIBLE);
        }
        shareView = (SettingView) rootView.findViewById(R.id.sv_share);
        shakeView = (SettingView) rootView.findViewById(R.id.sv_shake);
        shortcutView = (SettingView) rootView.findViewById(R.id.sv_shortcut);
        ledFlashView = (SettingView) rootView.findViewById(R.id.sv_led_flash);
        policyView = (SettingView) rootView.findViewById(R.id.sv_policy);
        feedsView = (SettingView) rootView.findViewById(R.id.sv_settings_feeds);
        testView = (SettingView) rootView.findViewById(R.id.sv_test);
        shakeRateLayout = (RelativeLayout) rootView.findViewById(R.id.shake_rate_rl);
        shakeRateSeekBar = (RangeSeekBar) rootView.findViewById(R.id.shake_rate_seekbar);

        applySwitchColors();
    }

    /**
     * Skips the settings write when no settings instance exists, but always records the enabled or
     * disabled event.
     */
    private void setCallShowEnabled(boolean enabled) {
        CallShowSettings callShowSettings = getCallShowSettings();
        if (callShowSettings != null) {
            callShowSettings.setEnabled(enabled);
        }

        if (enabled){
            bbase.usage().record("Call_Show_State_Enabled");
        }else{
            bbase.usage().record("Call_Show_State_Disabled");
        }
    }

    /**
     * Does nothing when disabled; when enabled it maps the stored style title to a style and
     * applies it unless that style is locked, logging usage only if the apply call returns true.
     */
    private void applyCallShowTheme(boolean enabled) {
        if (enabled) {
            if (getCallShowSettings() != null) {
                String style = getCallShowSettings().getStyleTitle();
                CallViewStyleEnum callViewStyleEnum = CallViewStyleEnum.getStyleByTitle(style);

                if (!CallStyleUtils.isStyleLocked(callViewStyleEnum) && CallStyleUtils.applyStyle(getContext(), callViewStyleEnum)) {
                    UsageRecorder recoder = getUsageRecorder();
                    recoder.record("Special_Effect_Use_PV", style);
                    recoder.recordOnce("Use_Call_Show_UV");
                } else {
                    LogUtils.logError("开启主题错误");
                }
            }
        }
    }

    /**
     * Attaches one listener per row and then shows the new badges whose flags are still unset;
     * many rows treat any check change as a click and ignore the checked value.
     */
    private void setupListeners() {

        enableShowView.setOnCheckedStatusIsChanged(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View v, boolean checked) {

                // Recorded before any change, so the default-dialer state in the event is the one
                // before the switch acts.
                recordEnableShowSwitch(checked);
                // Hybrid group: the stored enabled flag follows the switch, and the default-dialer
                // role is dropped or requested to match.
                if ("incallservice_enable_hybrid".equals(abGroup)) {
                    setCallShowEnabled(checked);

                    if (!checked && DialerUtil.INSTANCE.isDefaultDialer(getContext())) {
                        DialerUtil.INSTANCE.cancelDefaultDialer(getContext());
                    } else if (checked && !DialerUtil.INSTANCE.isDefaultDialer(getContext())) {
                        // A result of 1 means a system dialog was shown and the answer arrives
                        // later via onResume; 0 means no dialog was needed, so the guide is turned
                        // off and the theme applied right away.
                        int result = DialerUtil.INSTANCE.setDefaultDialer(getContext());
                        dialerDialogShown = result == 1;
                        if (result == 0) {
                            IncomingCallPrefs.getInstance(getContext()).setDefaultDialerGuideEnabled(false);
                            applyCallShowTheme(true);
                        }
                    }
                } else if ("incallservice_enable_force".equals(abGroup)) {
                    if (!checked) {
                        DialerUtil.INSTANCE.cancelDefaultDialer(getContext());
                        setCallShowEnabled(false);
                    } else if (!DialerUtil.INSTANCE.isDefaultDialer(getContext())) {
                        int result = DialerUtil.INSTANCE.setDefaultDialer(getContext());
                        dialerDialogShown = result == 1;
                        if (result == 0) {
                            IncomingCallPrefs.getInstance(getContext()).setDefaultDialerGuideEnabled(false);
                            setCallShowEnabled(true);
                            applyCallShowTheme(true);
                        }
                    }
                } else {
                    setCallShowEnabled(checked);
                    applyCallShowTheme(checked);
                }
            }
        });

        lightOnStartupView.setOnCheckedStatusIsChanged(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View v, boolean checked) {
                SettingPreferences.setLightFlashOnOpen(checked);
                if (checked) {
                    StatsRecorder.recordByDay("Light_On_StartUp_UV");
                } else {
                    StatsRecorder.recordByDay("Light_On_Close_UV");
                }
            }
        });

        notificationBarView.setOnCheckedStatusIsChanged(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View v, boolean checked) {
                bbase.log(logTag + "通知栏开关change " + checked);

                // Stops a blinking sequence started by scrollToPendingView so it does not keep
                // flashing after the user has acted.
                if (notificationToggleRunnable != null) {
                    notificationToggleRunnable.cancelToggle();
                }
                NotificationBarManager.setEnabled(checked);

                // Uses the application context so the manager does not hold on to the activity.
                NotificationBarManager.checkToShow(v.getContext().getApplicationContext());

                if (checked) {
                    bbase.usage().record("Notification_Bar_Switch_Open_PV");
                } else {
                    bbase.usage().record("Notification_Bar_Switch_Close_PV");
                }
            }
        });

        // Opens the guide on every check change, whichever way the switch moved.
        permissionGuideView.setOnCheckedStatusIsChanged(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View v, boolean checked) {

                PermissionGuideManager.getInstance().showGuide(SettingFragment.this.getActivity(), "setting");

                bbase.usage().record("Permission_Guide_Click");
            }
        });

        soundView.setOnCheckedStatusIsChanged(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View v, boolean checked) {

                prefs.putBoolean("sound_on_open", checked);

                if (checked) {
                    bbase.usage().record("Sound_Bar_Switch_Open_PV");
                } else {
                    bbase.usage().record("Sound_Bar_Switch_CLose_PV");
                }
            }
        });

        supportUsView.setOnCheckedStatusIsChanged(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View v, boolean checked) {
                RateGuide.showRateDialogDirect(v.getContext());
            }
        });

        feedbackView.setOnCheckedStatusIsChanged(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View v, boolean checked) {

                ScreenNetworkUtils.sendEmail(SettingFragment.this.getActivity(), "feedback@mail.example");

                bbase.usage().record("Feedback_Click");
            }
        });

        // The first click clears the new badge and stores that it has been seen; later clicks only
        // open the reminder screen.
        notiReminderView.setOnCheckedStatusIsChanged(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View v, boolean checked) {
                if (prefs.getBoolean("noti_reminder_new_show", true)) {
                    notiReminderView.setNewBadgeVisible(false);
                    prefs.putBoolean("noti_reminder_new_show", false);
                }
                Intent intent = new Intent(getActivity(), NotiReminderActivity.class);
                intent.putExtra("from_where", "setting");
                startActivity(intent);
            }
        });

        shareView.setOnCheckedStatusIsChanged(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View v, boolean checked) {

                PermissionDialogUtils.shareText(SettingFragment.this.getResources().getString(R.string.app_share), SettingFragment.this.getActivity());
            }
        });

        // Cancels any blinking, stores the choice, shows or hides the sensitivity slider, and
        // turns shake detection on or off.
        shakeView.setOnCheckedStatusIsChanged(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View v, boolean checked) {
                bbase.loge(logTag, " ---------- onCheckedChanged ----------");
                if (shakeToggleRunnable != null) {
                    shakeToggleRunnable.cancelToggle();
                }
                prefs.putBoolean("open_shake_flash", checked);


                if (checked) {

                    shakeRateLayout.setVisibility(View.VISIBLE);
                    FlashLightToggler.enableShake(getActivity());
                    bbase.usage().record("Shake_Set_Open_PV");
                    bbase.usage().recordForAppsflyer("Shake_Set_Open_PV");

                } else {
                    shakeRateLayout.setVisibility(View.GONE);
                    FlashLightToggler.disableShake(getActivity());
                    bbase.usage().record("Shake_Set_Close_PV");
                }

                // The shake badge is cleared only once and its flag is persisted, so it stays
                // hidden after restarts.
                if(shakeView.isNewBadgeVisible()) {
                    shakeView.setNewBadgeVisible(false);
                    prefs.putBoolean("show_red_hot_show", false);
                }
            }
        });

        // The slider starts at the stored sensitivity before its listener is attached, so this
        // initial value is not written back.
        shakeRateSeekBar.setValue(ShakeLightDetector.getShakeSensitivity());
        shakeRateSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {

                // Only user drags are saved; values below 30 are ignored, and the float is
                // truncated, e.g. 45.7 is stored as 45.
                if (isFromUser) {
                    if (leftValue >= 30f) {
                        bbase.log("SettingFragment", "" + (int) leftValue);
                        ShakeLightDetector.setShakeSensitivity((int) leftValue);
                    }
                }
            }
        });

        shortcutView.setOnCheckedStatusIsChanged(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View v, boolean checked) {

                bbase.usage().record("ShortCut_Set_Click_PV");

                // Checks camera permission first, then flash support, and creates the shortcut
                // only if both pass, with one toast for each outcome.
                if (!CameraPermissionHelper.hasCameraPermission(SettingFragment.this.getActivity())) {
                    SafeToast.makeText(SettingFragment.this.getActivity(), SettingFragment.this.getString(R.string.camera_no_permission), Toast.LENGTH_LONG).show();
                } else if (!FlashLightService.isFlashSupported(SettingFragment.this.getActivity().getApplicationContext())) {
                    SafeToast.makeText(SettingFragment.this.getActivity(), SettingFragment.this.getString(R.string.dialog_no_flash_message), Toast.LENGTH_LONG).show();
                } else {
                    SafeToast.makeText(SettingFragment.this.getActivity(), SettingFragment.this.getString(R.string.has_create_shortcut), Toast.LENGTH_LONG).show();

                    ShutCutHelper.createShortcut(SettingFragment.this.getActivity(), SettingFragment.this.getString(R.string.short_cut_name), R.mipmap.short_cut_flash);
                }
            }
        });


        ledFlashView.setOnCheckedStatusIsChanged(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View v, boolean checked) {

                // Same one-time badge handling as the reminder row, with its own flag.
                if (prefs.getBoolean("led_red_new_show", true)) {
                    ledFlashView.setNewBadgeVisible(false);
                    prefs.putBoolean("led_red_new_show", false);
                }

                Intent intent = new Intent(SettingFragment.this.getActivity(), LedFlashActivity.class);
                startActivity(intent);
            }
        });

        policyView.setOnCheckedStatusIsChanged(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View v, boolean checked) {

                bbase.gdprV2().startToSettingPage(SettingFragment.this.getActivity());
                bbase.usage().record("AboutPrivacy_Click");
            }
        });

        feedsView.setOnCheckedStatusIsChanged(new SettingView.OnCheckedStatusListener() {
            @Override
            public void onCheckedStatusChanged(View v, boolean checked) {
                AboutFeedsActivity.Companion.start(getContext());
                bbase.usage().record("AboutFeeds_Click");
            }
        });

        // Each badge flag defaults to true, so a badge shows until its row is first used.
        if (prefs.getBoolean("led_red_new_show", true)) {
            ledFlashView.setNewBadgeVisible(true);
        }

        if (prefs.getBoolean("noti_reminder_new_show", true)) {
            notiReminderView.setNewBadgeVisible(true);
        }

        if (prefs.getBoolean("show_red_hot_show", true)) {
            shakeView.setNewBadgeVisible(true);
        }
    }

    private CallShowSettings getCallShowSettings() {
        return IncomingCallSettings.getInstance();
    }

    /**
     * Returns the recorder held by the call view manager for the current activity.
     */
    protected UsageRecorder getUsageRecorder() {
        return CallViewManager.getInstance(getActivity()).getRecorder();
    }

    /**
     * Called on the main thread whenever a skin-change event is posted, so the switches pick up
     * the new theme color.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLightSkinChangeEvent(NullBean event) {
        applySwitchColors();
    }

    private void applySwitchColors() {
        // The event can arrive before onCreateView because registration happens in onCreate;
        // without a root view the rows are still null.
        if (rootView != null) {
            CallStyleBean currentStyle = SkinHelper.getCurrentSkin();
            lightOnStartupView.setSwitchColor(currentStyle.themeColor);
            enableShowView.setSwitchColor(currentStyle.themeColor);
            notificationBarView.setSwitchColor(currentStyle.themeColor);
            soundView.setSwitchColor(currentStyle.themeColor);
            ledFlashView.setSwitchColor(currentStyle.themeColor);
            notiReminderView.setSwitchColor(currentStyle.themeColor);
            shakeView.setSwitchColor(currentStyle.themeColor);
            // The slider track keeps a fixed gray for its inactive part and uses the theme color
            // for the active part and thumbs.
            shakeRateSeekBar.setLineColor(Color.parseColor("#cccccc"), currentStyle.themeColor);
            shakeRateSeekBar.setThumbPrimaryColor(currentStyle.themeColor);
            shakeRateSeekBar.setThumbSecondaryColor(currentStyle.themeColor);
        }
    }

    @Override
    public void onStart() {
        bbase.loge("Setting Fragment onStart");
        super.onStart();
    }

    /**
     * Syncs every row with stored state on each resume, which also reflects changes made in other
     * screens or in the system dialer dialog.
     */
    @Override
    public void onResume() {
        bbase.loge("Setting Fragment onResume");
        // The startup-light daily stat is recorded on each resume while the option is on, not only
        // when it is switched.
        if (SettingPreferences.isLightFlashOnOpen()) {
            lightOnStartupView.setChecked(true);
            StatsRecorder.recordByDay("Light_On_StartUp_UV");
        } else {
            lightOnStartupView.setChecked(false);
        }

        // Hybrid shows the switch on if either the stored flag is set or the app already holds the
        // dialer role, then logs a pending dialog answer.
        if ("incallservice_enable_hybrid".equals(abGroup)) {
            boolean isDef = DialerUtil.INSTANCE.isDefaultDialer(getContext());
            enableShowView.setChecked(getCallShowSettings().isEnabled() || isDef);
            handleDefaultDialerResult(isDef);
        } else if ("incallservice_enable_force".equals(abGroup)) {
            boolean isDef = DialerUtil.INSTANCE.isDefaultDialer(getContext());
            if (isDef) {
                enableShowView.setChecked(true);
            } else {
                enableShowView.setChecked(getCallShowSettings().isEnabled());
            }
            handleDefaultDialerResult(isDef);
        } else {
            enableShowView.setChecked(getCallShowSettings().isEnabled());
        }

        notificationBarView.setChecked(NotificationBarManager.shouldShow());

        soundView.setChecked(prefs.getBoolean("sound_on_open", true));

        // The slider row's visibility follows the stored shake flag, matching what the shake
        // listener does.
        if (prefs.getBoolean("open_shake_flash", false)) {
            shakeView.setChecked(true);
            shakeRateLayout.setVisibility(View.VISIBLE);
        } else {
            shakeView.setChecked(false);
            shakeRateLayout.setVisibility(View.GONE);
        }

        notiReminderView.setCheckKey(prefs.getBoolean("open_noti_reminder", false));
        ledFlashView.setCheckKey(prefs.getBoolean("open_led_flash", false));
        super.onResume();
    }

    @Override
    public void onStop() {
        bbase.loge("Setting Fragment onStop");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate so the bus stops holding this fragment.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Logs "ok" when the app now holds the dialer role and "cancel" otherwise, only once per shown
     * dialog because the flag is cleared first.
     */
    private void handleDefaultDialerResult(boolean isDefault) {
        if (dialerDialogShown) {
            dialerDialogShown = false;
            if (InCallPresenter.Companion.getUsageRecorder() != null) {
                InCallPresenter.Companion.getUsageRecorder().record("SET_DEFAULT_DIALER_DIALOG_CLICK", isDefault ? "ok" : "cancel");
            }
        }
    }

    /**
     * Sends one event with the new switch value, A/B group, current dialer role and whether
     * setting the default dialer is supported.
     */
    private void recordEnableShowSwitch(boolean isChecked) {
        Map<String, Object> data = new HashMap<>();
        data.put("isChecked", isChecked);
        data.put("ab", abGroup);
        data.put("isDefaultDialer", DialerUtil.INSTANCE.isDefaultDialer(getContext()));
        data.put("isSupportSetDefaultDialer", IncomingCallPrefs.getInstance(getContext()).isSupportSetDefaultDialer());

        bbase.usage().record("SETTING_ENABLESHOW_SWITCH_CLICK", data);
    }

    /**
     * Sticky delivery means an event posted before registration still arrives when onCreate
     * registers this fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onStartMainActivityFromEvent(StartMainActivityFromEvent event) {
        startFrom = event.from;
        // When hidden, the target stays in startFrom until onVisibilityChanged(true) picks it up.
        if (visible) {
            scrollToPendingView();
        }
        // Removed so the same request is not redelivered on a later registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Scrolls to the requested row and then blinks it; it returns early until the views exist or
     * when no request is pending.
     */
    private void scrollToPendingView() {
        if (scrollView == null || startFrom == null) {
            return;
        }
        SettingView view = null;
        TogglePressedRunnable toggleRunnable = null;

        // Only the notification and shake requests have a target row; the shake row is also
        // highlighted immediately.
        switch (startFrom) {
            case NOTIFICATION_SETTING_CANCEL:
                view = notificationBarView;
                toggleRunnable = getNotificationToggleRunnable();
                break;
            case GUIDE_SHAKE_LIGHT:
                view = shakeView;
                toggleRunnable = getShakeToggleRunnable();
                shakeView.highlight();
                break;
            default:
                break;
        }

        if (view == null) return;


        final SettingView viewToScroll = view;

        final TogglePressedRunnable toggleRunnableToPost = toggleRunnable;
        // Waits 200 ms so layout has settled and getTop is meaningful, then scrolls; the blinking
        // starts 500 ms later, once the smooth scroll has had time to move.
        ViewCompat.postOnAnimationDelayed(scrollView, new Runnable() {
            @Override
            public void run() {
                int top = viewToScroll.getTop();
                scrollView.smoothScrollTo(0, top);
                ViewCompat.postOnAnimationDelayed(viewToScroll, toggleRunnableToPost, 500L);
            }
        }, 200L);

        // Cleared right after posting so later visibility changes do not scroll again.
        startFrom = null;
    }

    /**
     * Reuses the existing runnable after cancelling its pending posts and resetting its count, so
     * a new request restarts the blink from the beginning.
     */
    private TogglePressedRunnable getNotificationToggleRunnable() {
        if (notificationToggleRunnable != null) {
            notificationToggleRunnable.cancelToggle();
        } else {
            notificationToggleRunnable = new TogglePressedRunnable(notificationBarView);
        }
        return notificationToggleRunnable;
    }

    private TogglePressedRunnable getShakeToggleRunnable() {
        if (shakeToggleRunnable != null) {
            shakeToggleRunnable.cancelToggle();
        } else {
            shakeToggleRunnable = new TogglePressedRunnable(shakeView);
        }
        return shakeToggleRunnable;
    }

    /**
     * Blinks a row by flipping its pressed state every 800 ms, six times in all, then leaves it
     * unpressed.
     */
    class TogglePressedRunnable implements Runnable {

        /**
         * Number of flips done so far; reset to zero by cancelToggle.
         */
        private int pressCount = 0;

        final SettingView settingView;

        public TogglePressedRunnable(@NonNull SettingView settingView) {
            this.settingView = settingView;
        }

        @Override
        public void run() {
            // Starting from unpressed, runs 1 to 5 give pressed, unpressed, pressed, unpressed,
            // pressed; run 6 flips once more and then forces unpressed.
            boolean toPressed = !settingView.isRootPressed();
            settingView.setRootPressed(toPressed);
            bbase.loge(logTag, "TogglePressedRunnable " + pressCount + ", " + toPressed);
            pressCount++;
            // pressCount goes from 1 to 5 here, so it reposts five times; after the sixth run the
            // count is 6 and the row is reset, about 4 seconds after the first flip.
            if (pressCount < 6) {
                ViewCompat.postOnAnimationDelayed(settingView, this, 800L);
            } else {
                settingView.setRootPressed(false);
            }
        }

        /**
         * Removes pending posts of this runnable from the row and resets the count, leaving the
         * current pressed state as it is.
         */
        private void cancelToggle() {
            settingView.removeCallbacks(this);
            pressCount = 0;
        }
    }
}
