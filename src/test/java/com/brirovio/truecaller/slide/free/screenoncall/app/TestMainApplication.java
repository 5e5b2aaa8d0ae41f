/*
 * Prepares Robolectric's environment and only then runs MainApplication's normal start, since that
 * start reads the clock, loads native code and binds the process service.
 */
package com.brirovio.truecaller.slide.free.screenoncall.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;

import org.robolectric.Robolectric;

import daltedex.matrix.flashlight.ipc.ProcessMainService;

/**
 * The host's part before the app starts: Android sets nativeLibraryDir on a device, Robolectric leaves it
 * null (Fresco's SoLoader needs it); Robolectric's clock for the framework (DateUtils.isToday) starts at its own
 * base, so it is set to the wall clock the app's code reads. Android creates a bound service and hands its
 * onBind binder to the client; Robolectric does neither, so the binder of the app's IProcessMain service is
 * handed over here for the daemon's bind. Robolectric uses this class for MainApplication by its name.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        Intent processMain = new Intent("daltedex.matrix.flashlight.bbase.IProcessMain").setPackage(getPackageName())
                .setClassName(this, ProcessMainService.class.getName());
        // The binder is registered for the intent so that a later bindService for processMain is
        // answered with it.
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(processMain, processMain.getComponent(),
                Robolectric.buildService(ProcessMainService.class, processMain).create().get().onBind(processMain));
        // Called last, so every piece prepared above is in place when the app's own start runs.
        super.onCreate();
    }
}
