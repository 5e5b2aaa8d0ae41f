// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.Process;

import com.daltedex.business.bbase;
import com.daltedex.business.config.IBConfig;
import com.daltedex.business.daemon.IBBasePolling;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.business.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Application base: hands the app's IBConfig to bbase and, in the main process once the app's own onCreate has
 * run, acts as the daemon: it binds the app's IProcessMain service and starts the process's work through it,
 * and runs the app's polling: pollingAction on every start and each time the user unlocks the phone,
 * pollingActionByDay on the first of these in a day.
 */
public abstract class BBaseDaemonApplication extends Application {
    private static final String KEY_POLLING_DAY = "bbase_polling_day";
    /** The daemon's contract with the app: the action of its service and the binder's interface token. */
    private static final String PROCESS_MAIN = "daltedex.matrix.flashlight.bbase.IProcessMain";
    private static final int TRANSACTION_START_PROCESS = IBinder.FIRST_CALL_TRANSACTION;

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
                    startProcessMain();
                }
            });
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    poll();
                }
            }, new IntentFilter(Intent.ACTION_USER_PRESENT));
        }
    }

    /** Binds the app's IProcessMain service, if it has one, and calls its startProcess(). */
    private void startProcessMain() {
        Intent intent = new Intent(PROCESS_MAIN).setPackage(getPackageName());
        List<ResolveInfo> services = getPackageManager().queryIntentServices(intent, 0);
        if (services.isEmpty()) return;
        intent.setClassName(this, services.get(0).serviceInfo.name);
        bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service == null) return;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(PROCESS_MAIN);
                    service.transact(TRANSACTION_START_PROCESS, data, reply, 0);
                    reply.readException();
                } catch (Exception e) {
                    bbase.loge("bbase.daemon", "startProcess failed: " + e);
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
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
