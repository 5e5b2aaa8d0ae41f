/*
 * Base Application that runs setup only in the app's main process, which it detects by comparing
 * the current pid's process name with the package name. On that path it records launchTime when
 * SettingPreferences reports no current version, then calls initBBase. initBBase clears the
 * first-launch flag, applies the call view config and starts a thread that runs
 * initBackgroundServices. Subclasses override both hooks, and the base registers the reminder
 * service class and starts WorkRunningService.
 */
package com.brirovio.truecaller.slide.free.screenoncall.app;

import android.content.Intent;
import android.text.TextUtils;

import cn.daltedex.colibrow.incomingcall.config.ServiceClassProvider;
import cn.daltedex.colibrow.incomingcall.utils.CallConfigUtils;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import com.compat.service.starter.ServiceStarter;
import com.daltedex.business.bbase;
import com.daltedex.business.utils.Utils;
import com.brirovio.truecaller.slide.free.screenoncall.common.SettingPreferences;
import com.brirovio.truecaller.slide.free.screenoncall.app2.ScreenOnCallBaseApplication;

import daltedex.matrix.flashlight.common.AppPreferences;
import daltedex.matrix.flashlight.service.NotificationReminderService;
import daltedex.matrix.flashlight.service.WorkRunningService;

public abstract class CommonApplication extends ScreenOnCallBaseApplication {

    private static final String LOG_TAG = "vz-CommonApp";
    /**
     * Stays 0 unless the main process starts while no current version is recorded. It is checked
     * before initBBase runs, so it reflects state from before subclass startup work.
     */
    public static long launchTime = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        initIfMainProcess();
    }

    private void initIfMainProcess() {
        String processName = Utils.getProcessName(this, android.os.Process.myPid());
        logBBase("initMainProcess0 " + processName);
        // An empty or unknown name, or any secondary process, skips all setup.
        if (TextUtils.isEmpty(processName) || !processName.equals(getPackageName())) {
            return;
        }
        if(! SettingPreferences.hasCurrentVersion()) {
            launchTime = System.currentTimeMillis();
        }
        initBBase();
    }

    /**
     * Runs initBackgroundServices off the main thread so service startup does not block
     * Application.onCreate.
     */
    private void initWidgetsAsync() {
        bbase.loge("vz-123", "bbaseinit -> initWidgetInSubThread");
        (new Thread(new Runnable() {
            @Override
            public void run() {
                initBackgroundServices();
            }
        })).start();
    }

    protected void initBBase() {
        if (AppPreferences.isFirstLaunch()) {
            AppPreferences.setFirstLaunch(false);
        }

        CallConfigUtils.apply(CallViewManager.getInstance(this).getConfig());
        initWidgetsAsync();
    }

    protected void initBackgroundServices() {
        ServiceClassProvider reminderServiceProvider = new ServiceClassProvider() {
            @Override
            public Class getServiceClass() {
                return NotificationReminderService.class;
            }
        };
        CallViewManager.getInstance(this).setServiceClassProvider(reminderServiceProvider);
        // Any exception from starting the service is caught and ignored, so the rest of startup
        // carries on.
        try {
            final Intent service = new Intent(this, WorkRunningService.class);
            ServiceStarter.getInstance().startService(this, WorkRunningService.class, service);
        } catch (Exception e) {
        }
    }
}
