// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.func.noah.eden;

import android.content.Context;

import com.daltedex.business.utils.SharePreUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Activation: no account server, so the token is issued locally once and kept in prefs. */
public class Activator {
    public static final String KEY_TOKEN = "bbase_token";
    private static Activator sInstance;
    private final Context context;
    private final List<OnActivateListener> listeners = new ArrayList<>();

    public interface OnActivateListener {
        void onActivated();
    }

    private Activator(Context context) { this.context = context; }

    public static synchronized Activator getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (sInstance == null || sInstance.context != app) sInstance = new Activator(app);
        return sInstance;
    }

    public void activate() {
        if (!TokenProvider.checkToken(context)) {
            SharePreUtils.getInstance(context).putString(KEY_TOKEN, UUID.randomUUID().toString());
        }
        List<OnActivateListener> waiting = new ArrayList<>(listeners);
        listeners.clear();
        for (OnActivateListener listener : waiting) listener.onActivated();
    }

    /** Called at once when already activated, else on activation. */
    public void registerActivateListener(OnActivateListener listener) {
        if (TokenProvider.checkToken(context)) listener.onActivated(); else listeners.add(listener);
    }

    public void unregisterActivateListener(OnActivateListener listener) {
        listeners.remove(listener);
    }
}
