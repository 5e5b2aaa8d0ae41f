/*
 * Holds the library's process-wide state in a singleton tied to the application context, created
 * by getInstance and read without creating it through peek. The app plugs in its settings, flash
 * listener and service provider. Screens call applyStyle, which checks the lock and the app's
 * apply listener before saveApplied writes the style's fields to IncomingCallPrefs and broadcasts
 * ACTION_SWITCH. getAppliedStyle reads those fields back and rebuilds the style, including DIY and
 * plugin styles that no list holds, while statistics go through the inner Recorder to the app's
 * usage service.
 */
package cn.daltedex.colibrow.incomingcall.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.daltedex.colibrow.incomingcall.IncomingCallManager;
import cn.daltedex.colibrow.incomingcall.api.CallShowSettings;
import cn.daltedex.colibrow.incomingcall.api.UsageRecorder;
import cn.daltedex.colibrow.incomingcall.callback.ApplyListener;
import cn.daltedex.colibrow.incomingcall.callback.FlashStatusListener;
import cn.daltedex.colibrow.incomingcall.config.CallStyleConfig;
import cn.daltedex.colibrow.incomingcall.config.CallViewConfig;
import cn.daltedex.colibrow.incomingcall.config.ServiceClassProvider;
import cn.daltedex.colibrow.incomingcall.data.CallStyleDefaultList;
import cn.daltedex.colibrow.incomingcall.download.MediaDownloader;
import cn.daltedex.colibrow.incomingcall.utils.CallStyleUtils;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.utils.IncomingCallPrefs;
import cn.daltedex.colibrow.incomingcall.utils.LogUtils;

import com.daltedex.business.bbase;
import com.facebook.drawee.backends.pipeline.Fresco;

import java.util.Map;

/**
 * Entry point of the call-show library: the settings the app plugs in, the applied style and how
 * it is applied, the usage recorder and the flash-status listener.
 */
public class CallViewManager {
    /** Broadcast sent when the applied style changes. */
    public static final String ACTION_SWITCH = "cn.daltedex.colibrow.incomingcall.switch";

    /**
     * Written only by getInstance; peek reads it without creating it.
     */
    private static CallViewManager instance;

    private final Context context;
    /**
     * Starts with the default style title, which getAppliedTitle and getAppliedStyle fall back on.
     */
    private final CallViewConfig viewConfig = new CallViewConfig(CallStyleDefaultList.DEFAULT_TITLE);
    private final UsageRecorder recorder = new Recorder();
    /**
     * Null until setCallSettings; isEnabled and saveApplied check for that, and getStyleConfig
     * passes the null on.
     */
    private CallShowSettings callSettings;
    private FlashStatusListener flashStatusListener;

    private CallViewManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized CallViewManager getInstance(Context context) {
        // One manager per application (a new application object means a new process's state).
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new CallViewManager(context);
        }
        return instance;
    }

    /** The manager if the app has created it, else null. */
    public static CallViewManager peek() {
        // Lets code without a Context, such as CustomStyleLauncher.launch() and UnlockTimeUtils,
        // reach the manager; those callers must handle null.
        return instance;
    }

    /** Fresco backs the library's animated views; it is started once per process. */
    public static void initFresco(Context context) {
        // Checked first so repeated calls from several entry points do not initialize Fresco
        // twice.
        if (!Fresco.hasBeenInitialized()) {
            Fresco.initialize(context.getApplicationContext());
        }
    }

    public Context getContext() {
        return context;
    }

    public IncomingCallPrefs getSettings() {
        return IncomingCallPrefs.getInstance(context);
    }

    public CallViewConfig getViewConfig() {
        return viewConfig;
    }

    public CallViewConfig getConfig() {
        // Returns the same object as getViewConfig.
        return viewConfig;
    }

    public UsageRecorder getRecorder() {
        return recorder;
    }

    public CallStyleConfig getStyleConfig() {
        // The object setCallSettings received, so null before that call.
        return callSettings;
    }

    public void setCallSettings(CallShowSettings settings) {
        this.callSettings = settings;
    }

    public boolean isEnabled() {
        return callSettings != null && callSettings.isEnabled();
    }

    public void setServiceClassProvider(ServiceClassProvider provider) {
        // A null provider or a null service class does nothing.
        if (provider != null && provider.getServiceClass() != null) {
            try {
                // The service starts at once; startService can throw at runtime, for example when
                // the platform refuses a background start, so the failure is logged instead of
                // crashing the app.
                context.startService(new Intent(context, provider.getServiceClass()));
            } catch (RuntimeException e) {
                LogUtils.logError("start service failed: " + e);
            }
        }
    }

    public void setFlashStatusListener(FlashStatusListener listener) {
        this.flashStatusListener = listener;
    }

    public FlashStatusListener getFlashStatusListener() {
        return flashStatusListener;
    }

    /**
     * Applies a style the user chose on a screen: refused when the style is locked or when the
     * app's apply listener says no; else stored as the applied style.
     */
    public boolean applyStyle(Activity activity, CallViewStyleEnum style) {
        // Locked styles are refused before the app's listener is asked, so the listener only sees
        // styles that could be applied.
        if (CallStyleUtils.isStyleLocked(style)) {
            return false;
        }
        ApplyListener listener = IncomingCallManager.getInstance().getApplyListener();
        // Without a listener the apply goes ahead.
        if (listener != null && !listener.onApply(activity)) {
            return false;
        }
        return saveApplied(style);
    }

    /** Stores the style as the applied one and turns call show on. */
    public boolean saveApplied(CallViewStyleEnum style) {
        if (style == null) {
            return false;
        }
        IncomingCallPrefs prefs = getSettings();
        // Every field is written, even null ones, so values of the previously applied style do not
        // linger, e.g. an old plugin path.
        prefs.setAppliedTitle(style.getTitle());
        prefs.setAppliedType(style.getType());
        prefs.setAppliedOnline(style.isOnline());
        prefs.setAppliedIconId(style.getIconId());
        prefs.setAppliedSourceName(style.getSourceName());
        prefs.setAppliedPackageName(style.getPackageName());
        prefs.setAppliedPath(style.getPath());
        // The DIY id is written only when the style is bound; with -1 the previously stored id
        // stays.
        if (style.getType() == CallViewStyleEnum.TYPE_DIY && style.getBindDiyId() != -1) {
            prefs.setAppliedDiyId(style.getBindDiyId());
        }
        // Without settings the style is still stored, but call show is not switched on here.
        if (callSettings != null) {
            callSettings.setStyleTitle(style.getTitle());
            callSettings.setEnabled(true);
        }
        // Sent after the prefs are written, so receivers read the new style.
        notifyStyleChanged();
        return true;
    }

    public String getAppliedTitle() {
        String title = getSettings().getAppliedTitle();
        // A null or empty stored title means nothing is applied, so a fresh install gets the
        // config's default title.
        return TextUtils.isEmpty(title) ? viewConfig.getDefaultStyleTitle() : title;
    }

    public boolean isApplied(CallViewStyleEnum style) {
        // Matching is by title only, so any two styles with the same title both count as applied.
        return style != null && TextUtils.equals(style.getTitle(), getAppliedTitle());
    }

    /** The style the incoming-call screen shows: the applied one, else the default style. */
    public CallViewStyleEnum getAppliedStyle() {
        IncomingCallPrefs prefs = getSettings();
        String title = getAppliedTitle();
        CallViewStyleEnum style;
        // Nothing stored: title here is the default title, so the default style is looked up.
        if (TextUtils.isEmpty(prefs.getAppliedTitle())) {
            style = CallViewStyleEnum.getStyleByTitle(title);
        } else if (prefs.getAppliedType() == CallViewStyleEnum.TYPE_DIY) {
            String source = prefs.getAppliedSourceName();
            // DIY styles are rebuilt from the stored id and source name; the video path is
            // MediaDownloader.getLocalFile for that source, or null without a source.
            style = CallStyleDefaultList.createDiyStyle().setBindDiyId(prefs.getAppliedDiyId()).setSourceName(source)
                    .setPath(source == null ? null : MediaDownloader.getLocalFile(context, source).getPath());
        } else if (prefs.getAppliedType() == CallViewStyleEnum.TYPE_PLUGIN) {
            String path = prefs.getAppliedPath();
            // The id joins package and title, e.g. package p and title Neon give "p:Neon"; whether
            // it plays as video is decided from the stored path.
            style = new CallViewStyleEnum(prefs.getAppliedPackageName() + ":" + title, title,
                    CallViewStyleEnum.TYPE_PLUGIN, path).setVideo(MediaDownloader.isVideoFile(path))
                    .setPackageName(prefs.getAppliedPackageName());
        } else {
            style = CallViewStyleEnum.getStyleByTitle(title);
            // A title no longer in the list falls back to the default; the result can still be
            // null if the default is missing too.
            if (style == null) {
                style = CallViewStyleEnum.getStyleByTitle(viewConfig.getDefaultStyleTitle());
            }
        }
        // A stored icon choice overrides the icon of whichever style was rebuilt.
        if (style != null && prefs.getAppliedIconId() != null) {
            style.setIconId(prefs.getAppliedIconId());
        }
        return style;
    }

    /** Tells the app's screens (CallMainFragment listens) that the applied style changed. */
    public void notifyStyleChanged() {
        // setPackage limits the broadcast to this app's own receivers.
        context.sendBroadcast(new Intent(ACTION_SWITCH).setPackage(context.getPackageName()));
    }

    /** Hands the library's statistics to the app's usage service. */
    private class Recorder implements UsageRecorder {
        @Override
        public void record(String event) {
            bbase.usage().record(event);
        }

        @Override
        public void record(String event, String value) {
            bbase.usage().record(event, value);
        }

        @Override
        public void record(String event, Map<String, Object> values) {
            bbase.usage().record(event, values);
        }

        @Override
        public void recordOnce(String event) {
            // The once_ flag is stored before the event is recorded and survives restarts, so each
            // event is recorded at most once until the app's data is cleared.
            if (getSettings().markOnce(event)) {
                record(event);
            }
        }
    }
}
