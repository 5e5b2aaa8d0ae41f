/*
 * Keeps the library's persistent state in one private SharedPreferences file behind a
 * per-application singleton. Each getter reads its key with a fixed default, and each setter
 * writes with apply(), which updates the in-memory values at once and saves to disk in the
 * background, so a read right after a write sees the new value. The applied-style keys are written
 * together by CallViewManager.saveApplied and read back by CallViewManager.getAppliedStyle to
 * rebuild the style.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.telecom.TelecomManager;

/**
 * The library's preferences: default-dialer guide, news agreement, unlock-notification time, the
 * applied style (title, type and what a DIY or plugin style needs to be rebuilt) and the one-time
 * DIY guides.
 */
public class IncomingCallPrefs {
    /**
     * Replaced whenever a different application context asks; see getInstance.
     */
    private static IncomingCallPrefs instance;
    private final Context context;
    private final SharedPreferences prefs;

    private IncomingCallPrefs(Context context) {
        // Only the application context is kept, so the singleton does not hold an activity alive.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("incoming_call_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized IncomingCallPrefs getInstance(Context context) {
        // Application contexts are compared by identity, so callers from the same application
        // always get the same object and its cached SharedPreferences.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new IncomingCallPrefs(context);
        }
        return instance;
    }

    /** True where the platform has a default-dialer role and the user has not turned the guide off. */
    public boolean isSupportSetDefaultDialer() {
        // The guide is on by default: the key stays absent until setDefaultDialerGuideEnabled
        // writes it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && prefs.getBoolean("default_dialer_guide", true);
    }

    public void setDefaultDialerGuideEnabled(boolean enabled) {
        prefs.edit().putBoolean("default_dialer_guide", enabled).apply();
    }

    /** The in-call service is bound only while this app holds the default-dialer role. */
    public boolean isInCallServiceEnabled() {
        // getDefaultDialerPackage exists only from API 23, so older platforms answer false before
        // TelecomManager is touched.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        TelecomManager telecom = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // A missing telecom service or no default dialer (a null package) both give false, since
        // equals on this app's non-null package name rejects null.
        return telecom != null && context.getPackageName().equals(telecom.getDefaultDialerPackage());
    }

    public boolean isNewsAgreementAccepted() {
        return prefs.getBoolean("news_agreement_accepted", false);
    }

    public void setNewsAgreementAccepted() {
        prefs.edit().putBoolean("news_agreement_accepted", true).apply();
    }

    /** First time the library ran; stored on the first call. */
    public long getInitialTime() {
        // 0 stands for "never stored": a first call at 5000 saves 5000, and every later call
        // returns 5000 again.
        long time = prefs.getLong("initial_time", 0);
        if (time == 0) {
            time = System.currentTimeMillis();
            prefs.edit().putLong("initial_time", time).apply();
        }
        return time;
    }

    public long getLastUnlockNotifyTime() {
        // 0 until setLastUnlockNotifyTime has run.
        return prefs.getLong("last_unlock_notify_time", 0);
    }

    public void setLastUnlockNotifyTime(long time) {
        prefs.edit().putLong("last_unlock_notify_time", time).apply();
    }

    /** Returns true the first time it is asked for this key. */
    public boolean markOnce(String key) {
        // The flag lives under "once_" + key and survives restarts, so the second and every later
        // call for the same key return false.
        if (prefs.getBoolean("once_" + key, false)) {
            return false;
        }
        prefs.edit().putBoolean("once_" + key, true).apply();
        return true;
    }

    public boolean isEditIconGuideShown() {
        return prefs.getBoolean("edit_icon_guide_shown", false);
    }

    public void setEditIconGuideShown(boolean shown) {
        prefs.edit().putBoolean("edit_icon_guide_shown", shown).apply();
    }

    public boolean isEditVideoPopupShown() {
        return prefs.getBoolean("edit_video_popup_shown", false);
    }

    public void setEditVideoPopupShown(boolean shown) {
        prefs.edit().putBoolean("edit_video_popup_shown", shown).apply();
    }

    public String getAppliedTitle() {
        // Null means nothing has been applied yet; CallViewManager then falls back to the default
        // style title.
        return prefs.getString("applied_title", null);
    }

    public void setAppliedTitle(String title) {
        prefs.edit().putString("applied_title", title).apply();
    }

    public int getAppliedType() {
        // Before any style is applied the type reads as TYPE_DEFAULT.
        return prefs.getInt("applied_type", CallViewStyleEnum.TYPE_DEFAULT);
    }

    public void setAppliedType(int type) {
        prefs.edit().putInt("applied_type", type).apply();
    }

    public int getAppliedDiyId() {
        // -1 means no DIY record is bound; saveApplied leaves this value unchanged when the
        // applied DIY style has none.
        return prefs.getInt("applied_diy_id", -1);
    }

    public void setAppliedDiyId(int id) {
        prefs.edit().putInt("applied_diy_id", id).apply();
    }

    public String getAppliedSourceName() {
        return prefs.getString("applied_source_name", null);
    }

    public void setAppliedSourceName(String name) {
        prefs.edit().putString("applied_source_name", name).apply();
    }

    public void setAppliedOnline(boolean online) {
        prefs.edit().putBoolean("applied_online", online).apply();
    }

    public String getAppliedPackageName() {
        return prefs.getString("applied_package_name", null);
    }

    public void setAppliedPackageName(String packageName) {
        prefs.edit().putString("applied_package_name", packageName).apply();
    }

    public String getAppliedIconId() {
        return prefs.getString("applied_icon_id", null);
    }

    public void setAppliedIconId(String iconId) {
        prefs.edit().putString("applied_icon_id", iconId).apply();
    }

    /** Path of an applied plugin style, which no list holds. */
    public String getAppliedPath() {
        return prefs.getString("applied_path", null);
    }

    public void setAppliedPath(String path) {
        prefs.edit().putString("applied_path", path).apply();
    }
}
