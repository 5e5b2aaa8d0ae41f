// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.func.switchconfig;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltedex.business.bbase;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Feature switches from a local source: the "bbase_switches" prefs (key -> boolean); a change notifies listeners. */
public class SwitchConfigManagerImpl {
    public interface SwitchConfigUpdateListener {
        void onUpdate();
    }

    private final List<SwitchConfigUpdateListener> listeners = new CopyOnWriteArrayList<>();
    private SharedPreferences watched;
    private final SharedPreferences.OnSharedPreferenceChangeListener watcher = new SharedPreferences.OnSharedPreferenceChangeListener() {
        @Override
        public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
            for (SwitchConfigUpdateListener listener : listeners) listener.onUpdate();
        }
    };

    private synchronized SharedPreferences prefs() {
        SharedPreferences prefs = bbase.app().getSharedPreferences("bbase_switches", Context.MODE_PRIVATE);
        if (prefs != watched) {
            if (watched != null) watched.unregisterOnSharedPreferenceChangeListener(watcher);
            prefs.registerOnSharedPreferenceChangeListener(watcher);
            watched = prefs;
        }
        return prefs;
    }

    /** The switch's value, or null when the source has no such switch. */
    public Boolean isSwitchOpenCanNull(String key) {
        SharedPreferences prefs = prefs();
        return prefs.contains(key) ? prefs.getBoolean(key, false) : null;
    }

    public void addSwitchConfigUpdateListener(SwitchConfigUpdateListener listener) {
        prefs();
        listeners.add(listener);
    }
}
