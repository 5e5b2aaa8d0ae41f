package com.brirovio.truecaller.slide.free.screenoncall.app;

import android.os.SystemClock;

/**
 * The host's part before the app starts: Android sets nativeLibraryDir on a device, Robolectric leaves it
 * null (Fresco's SoLoader needs it); Robolectric's clock for the framework (DateUtils.isToday) starts at its own
 * base, so it is set to the wall clock the app's code reads. Robolectric uses this class for MainApplication by
 * its name.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        super.onCreate();
    }
}
