// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.base;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.daltedex.business.bbase;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Application base: hands the app's IBConfig to bbase and, in the main process once the app's own onCreate has
 * run, runs the app's polling: pollingAction on every start, pollingActionByDay on the first start of a day.
 */
public abstract class BBaseDaemonApplication extends Application {
    private static final String KEY_POLLING_DAY = "bbase_polling_day";

    @Override
    public void onCreate() {
        super.onCreate();
        if (this instanceof IBConfig) {
            bbase.Ext.initBBaseApp(this, (IBConfig) this);
        }
        if (getPackageName().equals(Utils.getProcessName(this, Process.myPid()))) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    poll();
                }
            });
        }
    }

    /** The app's distribution channel. */
    protected abstract String getAppChannel();

    /** The channel, for bbase.channel(). */
    public final String channel() {
        return getAppChannel();
    }

    private void poll() {
        IBConfig config = bbase.ibc();
        IBBasePolling polling = config == null ? null : config.getBBasePolling();
        if (polling == null) return;
        polling.pollingAction();
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        SharePreUtils prefs = SharePreUtils.getInstance(this);
        if (!today.equals(prefs.getString(KEY_POLLING_DAY, null))) {
            prefs.putString(KEY_POLLING_DAY, today);
            polling.pollingActionByDay(true);
        }
    }
}
