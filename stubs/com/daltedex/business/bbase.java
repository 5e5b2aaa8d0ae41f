// Stand-in for the outside business SDK (com.daltedex.business): a small local replacement with only the members
// this app calls. Ads answer "no ad", usage/tracer/push only log, privacy acceptance and switches live in local prefs.
package com.daltedex.business;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.base.BBaseDaemonApplication;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.func.gdpr.CustomGDPRLayoutAssist;
import com.daltedex.business.func.hades.HadesManager;
import com.daltedex.business.func.material.exit.ExitMaterial;
import com.daltedex.business.func.noah.eden.Activator;
import com.daltedex.business.func.rate.RateManger;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.tark.windmill.LuckyWindmill;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class bbase {
    private static final String TAG = "bbase";
    private static Application sApp;
    private static IBConfig sConfig;
    private static boolean sDebug;

    private static final Usage USAGE = new Usage();
    private static final AppWall APPWALL = new AppWall();
    private static final Material MATERIAL = new Material();
    private static final AccountConfig ACCOUNT = new AccountConfig();
    private static final RateManger RATE = new RateManger();
    private static final HadesManager HADES = new HadesManager();
    private static final GdprV2 GDPR = new GdprV2();
    private static final Tracer TRACER = new Tracer();
    private static final SwitchConfigManagerImpl SWITCHES = new SwitchConfigManagerImpl();
    private static final FPush FPUSH = new FPush();
    private static final Channel CHANNEL = new Channel();
    private static final LuckWind LUCKWIND = new LuckWind();

    public static Application app() { return sApp; }
    public static IBConfig ibc() { return sConfig; }
    public static boolean isDebug() { return sDebug; }
    /** True once the app has handed its config over. */
    public static boolean initStatus() { return sApp != null && sConfig != null; }
    /** The locally issued activation token, "" before activation. */
    public static String getToken() { return SharePreUtils.getInstance().getString(Activator.KEY_TOKEN, ""); }

    public static void log(String msg) { Log.d(TAG, String.valueOf(msg)); }
    public static void log(String tag, String msg) { Log.d(tag, String.valueOf(msg)); }
    public static void loge(String msg) { Log.e(TAG, String.valueOf(msg)); }
    public static void loge(String tag, String msg) { Log.e(tag, String.valueOf(msg)); }
    public static void logw(String tag, String msg) { Log.w(tag, String.valueOf(msg)); }

    public static Usage usage() { return USAGE; }
    public static AppWall appwall() { return APPWALL; }
    public static Material material() { return MATERIAL; }
    public static AccountConfig account() { return ACCOUNT; }
    public static RateManger rate() { return RATE; }
    public static HadesManager hades() { return HADES; }
    public static GdprV2 gdprV2() { return GDPR; }
    public static Tracer tracer() { return TRACER; }
    public static SwitchConfigManagerImpl switches() { return SWITCHES; }
    public static FPush fpush() { return FPUSH; }
    public static Channel channel() { return CHANNEL; }
    public static LuckWind luckwind() { return LUCKWIND; }

    public interface OnBBaseInitOKCallBack {
        void initSuccess();
        void initFail();
    }

    public static class Ext {
        public static void initBBaseApp(Application app, IBConfig config) {
            sApp = app;
            sConfig = config;
            sDebug = config != null && config.isDebugMode();
            Activator.getInstance(app).activate();
        }

        /** The stand-in has no widgets to set up: reports success, or failure before initBBaseApp. */
        public static void initBBaseWidgets(OnBBaseInitOKCallBack callBack) {
            if (callBack == null) return;
            if (initStatus()) callBack.initSuccess(); else callBack.initFail();
        }

        public static void setDebug(boolean debug) { sDebug = debug; }
    }

    /** Usage statistics: logged, nothing is sent. */
    public static class Usage {
        private static final String T = "bbase.usage";
        public void record(String key) { Log.i(T, key); }
        public void record(String key, Object value) { Log.i(T, key + " " + value); }
        public void recordForAppsflyer(String key) { Log.i(T, "appsflyer " + key); }
        public void recordADFeaturePv(int id) { Log.i(T, "ad_feature_pv " + id); }
        public void recordADShouldShow(int id) { Log.i(T, "ad_should_show " + id); }
        public void recordADLoadFail(int id) { Log.i(T, "ad_load_fail " + id); }
        public void recordADShown(int id) { Log.i(T, "ad_shown " + id); }
        public void recordADClick(int id) { Log.i(T, "ad_click " + id); }
        public void recordADClose(int id) { Log.i(T, "ad_close " + id); }
    }

    /** App wall ads: there is never any data. */
    public static class AppWall {
        public void init() { log(TAG, "appwall init"); }
        public void requestData() { log(TAG, "appwall requestData: no ad"); }
    }

    public static class Material {
        private final ExitMaterial exit = new ExitMaterial();
        public ExitMaterial exit() { return exit; }
    }

    /** Privacy policy (GDPR) acceptance, kept in prefs. */
    public static class GdprV2 {
        private static final String KEY_ACCEPTED = "bbase_privacy_policy_accepted";
        public boolean isUserAcceptedPrivacyPolicy() { return SharePreUtils.getInstance().getBoolean(KEY_ACCEPTED, false); }
        public void setUserAcceptedPrivacyPolicy(boolean accepted) { SharePreUtils.getInstance().putBoolean(KEY_ACCEPTED, accepted); }
        /** The policy guide is for users in the EEA: none while the SIM's country is known and outside it. */
        public boolean canShowPolicyGuideDialog() { return !isUserAcceptedPrivacyPolicy() && !outsideEea(); }

        private static boolean outsideEea() {
            TelephonyManager tm = sApp == null ? null : (TelephonyManager) sApp.getSystemService(Context.TELEPHONY_SERVICE);
            String country = tm == null ? null : tm.getSimCountryIso();
            return country != null && !country.isEmpty() && !EEA.contains(country.toLowerCase(Locale.US));
        }

        private static final List<String> EEA = Arrays.asList("at", "be", "bg", "hr", "cy", "cz", "dk", "ee", "fi",
                "fr", "de", "gr", "hu", "ie", "it", "lv", "lt", "lu", "mt", "nl", "pl", "pt", "ro", "sk", "si", "es",
                "se", "is", "li", "no", "gb");
        public CustomGDPRLayoutAssist createCustomGDPRLayoutAssist(String name) { return new CustomGDPRLayoutAssist(name); }

        /** Opens the app's privacy policy page. */
        public void startToSettingPage(Activity activity) {
            if (activity == null || sConfig == null || sConfig.getPrivacyPolicyURL() == null) return;
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(sConfig.getPrivacyPolicyURL().getOther())));
            } catch (ActivityNotFoundException e) {
                loge(TAG, "no browser for the privacy policy");
            }
        }
    }

    /** Page tracing: logged only. */
    public static class Tracer {
        private static final String T = "bbase.tracer";
        public void traceFragmentStart(String name) { Log.i(T, "start " + name); }
        public void traceFragmentEnd(Fragment fragment, String name) { Log.i(T, "end " + name); }
        public void traceFragmentIsVisibleToUser(Fragment fragment, String name, boolean visible) { Log.i(T, "visible " + name + " " + visible); }
    }

    /** Push: no push service; logged only. */
    public static class FPush {
        public void setNotificationIcon(@DrawableRes int res) { Log.i("bbase.fpush", "notification icon " + res); }
    }

    /** The distribution channel the app declares (BBaseDaemonApplication.getAppChannel), "" before start. */
    public static class Channel {
        public String getChannel() { return sApp instanceof BBaseDaemonApplication ? ((BBaseDaemonApplication) sApp).channel() : ""; }
    }

    /** Lucky windmill game with ads: no ad, so it closes at once. */
    public static class LuckWind {
        public void showLuckWind(LuckyWindmill.Listener listener) {
            log(TAG, "luckwind: no ad");
            if (listener != null) listener.onExit();
        }
    }
}
