/*
 * Lazily created singleton around FirebaseRemoteConfig. It sets default values from an XML
 * resource and, on request, fetches remote values with a one-hour cache. After a fetch finishes,
 * whether or not it succeeded, it refreshes the notification bar and asks AdLoaderHolder for
 * call-view styles, passing along the optional A/B listener. Every accessor retries initialisation
 * while remoteConfig is still null, so a failed first setup can recover on a later call.
 */
package com.brirovio.truecaller.slide.free.screenoncall.manager;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;

import com.daltedex.business.bbase;
import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.callbridge.AdLoaderHolder;
import com.brirovio.truecaller.slide.free.screenoncall.c.NotificationBarManager;
import com.brirovio.truecaller.slide.free.screenoncall.utils.ABTestExperiment;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class RemoteConfigManager {

    private static final String TAG = RemoteConfigManager.class.getSimpleName();

    public static final String NOTIFICATION_BAR_KEY = "flashlight_notification_bar";
    public static final String CALLSHOW_STYLE_KEY = "callshow_style_config";

    /**
     * volatile makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile RemoteConfigManager instance;
    private FirebaseRemoteConfig remoteConfig;

    private RemoteConfigManager() {
        bbase.log(TAG, "ConfigMgr.init");
        initRemoteConfig();
    }

    /**
     * On an exception it returns false. remoteConfig keeps whatever was assigned before the throw,
     * so it can be non-null even when defaults were not set.
     */
    private boolean initRemoteConfig() {
        boolean ok = true;

        try {
            remoteConfig = FirebaseRemoteConfig.getInstance();

            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().build();

            remoteConfig.setConfigSettings(configSettings);
            remoteConfig.setDefaults(R.xml.remote_config_defaults);

        } catch (Exception e) {
            e.printStackTrace();
            ok = false;
        }

        return ok;
    }

    public static RemoteConfigManager getInstance() {
        if (instance == null) {
            synchronized (RemoteConfigManager.class) {
                if (instance == null) {
                    instance = new RemoteConfigManager();
                }
            }
        }
        return instance;
    }

    public void fetchConfig(final Context context, final ABTestExperiment abConfig, @Nullable final Function1<List<CallViewStyleEnum>, Unit> abTestListener) {
        // When remoteConfig is null, initialisation is retried; if that fails too, the fetch is
        // skipped and neither callback runs.
        if (remoteConfig != null || initRemoteConfig()) {
            // Passed to fetch as the cache expiry in seconds: a fetch within an hour of the last
            // successful one can be served from cache.
            long cacheExpire = 3600; // 1 hour in seconds.
            remoteConfig
                    .fetch(cacheExpire)
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if (task.isSuccessful()) {
                                bbase.log(TAG, "FirebaseConfig.fetch.onComplete successfull");
                                // Once the config is successfully fetched it must be activated before newly fetched
                                // values are returned.
                                remoteConfig.activateFetched();
                            } else {
                                bbase.log(TAG, "FirebaseConfig.fetch.onComplete failed");
                            }

                            // These run after success and after failure alike, so they use the
                            // newly activated values or the values that were active before.
                            NotificationBarManager.checkToShow(context);
                            AdLoaderHolder.Companion.fetchCallViewStyles(context, false, abTestListener);
                        }
                    }).addOnFailureListener(new OnFailureListener() {
                // Only logs; the complete listener above also fires for a failed task, so
                // follow-up work is not duplicated here.
                @Override
                public void onFailure(@NonNull Exception exception) {
                    bbase.loge(TAG, "FirebaseConfig.fetch.onFailure: " + exception.getMessage());
                }
            }).addOnCanceledListener(new OnCanceledListener() {
                @Override
                public void onCanceled() {
                    bbase.logw(TAG, "FirebaseConfig.fetch.onCanceled");
                }
            });
        }
    }

    public boolean getBooleanConfig(String key) {
        boolean result = false;
        // Returns false only when initialisation fails; otherwise it returns the remote value or
        // the XML default.
        if (remoteConfig != null || initRemoteConfig()) {
            result = remoteConfig.getBoolean(key);
        }
        return result;
    }

    public String getStringConfig(String key, String defValue) {
        String result = defValue;
        if (remoteConfig != null || initRemoteConfig()) {
            // defValue is returned only when the config cannot be initialised; otherwise the
            // remote or XML default value replaces it.
            result = remoteConfig.getString(key);
        }
        return result;
    }

}
