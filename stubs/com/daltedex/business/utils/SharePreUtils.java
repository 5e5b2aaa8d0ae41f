// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.business.bbase;

/** Key-value settings on real SharedPreferences of the application. */
public class SharePreUtils {
    private static SharePreUtils sInstance;
    private final Context context;
    private final SharedPreferences prefs;

    private SharePreUtils(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("bbase_prefs", Context.MODE_PRIVATE);
    }

    public static SharePreUtils getInstance() {
        return getInstance(bbase.app());
    }

    public static synchronized SharePreUtils getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // A new application (a new process, or a new test) gets its own instance.
        if (sInstance == null || sInstance.context != app) {
            sInstance = new SharePreUtils(app);
        }
        return sInstance;
    }

    public boolean contains(String key) { return prefs.contains(key); }
    public boolean getBoolean(String key, boolean def) { return prefs.getBoolean(key, def); }
    public void putBoolean(String key, boolean value) { prefs.edit().putBoolean(key, value).apply(); }
    public int getInt(String key, int def) { return prefs.getInt(key, def); }
    public void putInt(String key, int value) { prefs.edit().putInt(key, value).apply(); }
    public long getLong(String key, long def) { return prefs.getLong(key, def); }
    public void putLong(String key, long value) { prefs.edit().putLong(key, value).apply(); }
    public String getString(String key, String def) { return prefs.getString(key, def); }
    public void putString(String key, String value) { prefs.edit().putString(key, value).apply(); }
    public void setStringValue(String key, String value) { putString(key, value); }
}
