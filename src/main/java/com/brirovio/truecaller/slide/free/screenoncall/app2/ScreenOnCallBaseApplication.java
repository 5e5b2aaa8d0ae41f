/*
 * Base application that does SDK setup only in the app's main process. onCreate compares the
 * current process name with the package name and then runs initBBase, which initialises the bbase
 * app, sets the push notification icon from the subclass, and initialises widgets. Once widget
 * init succeeds, it sets up the call-show download helper and posts a ShowFlashlightEvent.
 * Subclasses supply the channel and the notification icon.
 */
package com.brirovio.truecaller.slide.free.screenoncall.app2;

import android.support.annotation.DrawableRes;
import android.util.Log;

import cn.daltedex.colibrow.incomingcall.download.CallShowDownloadHelper;

import com.daltedex.business.base.BBaseDaemonApplication;
import com.daltedex.business.bbase;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.utils.Utils;
import com.google.firebase.analytics.FirebaseAnalytics;

import daltedex.matrix.flashlight.event.ShowFlashlightEvent;

public abstract class ScreenOnCallBaseApplication extends BBaseDaemonApplication implements IBConfig {
    private final static String LOG_TAG = "vz-BBaseApplication";

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize only in the main process
        String processName = Utils.getProcessName(this, android.os.Process.myPid());
        // A null name is treated like a secondary process, so initialisation is skipped rather
        // than risking a second init.
        if (processName == null || !processName.equals(this.getPackageName())) {
            return;
        }

        initBBase();
    }

    abstract protected String getAppChannel();

    protected void logBBase(String log) {
        bbase.log(LOG_TAG, log);
    }

    @DrawableRes
    abstract protected int getNotificationIconRes();

    private void initBBase() {
        // The application is passed twice, as the Application and as the IBConfig that supplies
        // getAppChannel and other settings.
        bbase.Ext.initBBaseApp(this, this);
        Log.e(LOG_TAG, "bbase.debug2 : " + bbase.isDebug());
        // getNotificationIconRes is called from onCreate, so subclass overrides must not depend on
        // fields set later.
        bbase.fpush().setNotificationIcon(getNotificationIconRes());
        bbase.Ext.initBBaseWidgets(new bbase.OnBBaseInitOKCallBack() {
            @Override
            public void initSuccess() {
                // The download helper and the flashlight event wait for widget init to succeed;
                // initFail does nothing, so after a failure neither happens.
                CallShowDownloadHelper.init(ScreenOnCallBaseApplication.this);
                org.greenrobot.eventbus.EventBus.getDefault().post(new ShowFlashlightEvent());
            }

            @Override
            public void initFail() {

            }
        });

        FirebaseAnalytics.getInstance(this);
    }

}
