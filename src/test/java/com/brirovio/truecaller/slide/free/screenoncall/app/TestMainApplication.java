package com.brirovio.truecaller.slide.free.screenoncall.app;

/**
 * The host's part before the app starts: Android sets nativeLibraryDir on a device, Robolectric leaves it
 * null (Fresco's SoLoader needs it). Robolectric uses this class for MainApplication by its name.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        getApplicationInfo().nativeLibraryDir = System.getProperty("java.io.tmpdir");
        super.onCreate();
    }
}
