/*
 * Implements the library's StyleLoader with one instance reached under several names. load reads
 * the config string, parses it, stores the list under the lock and then calls deliver. deliver
 * publishes a non-empty list to CallStyleRepository and always invokes the callback. show reuses
 * the stored list and falls back to load when nothing is stored, and fetchCallViewStyles is simply
 * load. parseStyles turns the JSON array into an unmodifiable list of titled, online styles.
 */
package com.brirovio.truecaller.slide.free.screenoncall.callbridge;

import android.content.Context;
import android.text.TextUtils;

import cn.daltedex.colibrow.incomingcall.data.CallStyleRepository;
import cn.daltedex.colibrow.incomingcall.data.StyleLoader;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;

import com.daltedex.business.bbase;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.brirovio.truecaller.slide.free.screenoncall.manager.RemoteConfigManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Loads the online call-show styles: a JSON list of styles under the remote config key
 * callshow_style_config. Each load reads the active config again, publishes the list to the
 * library's style repository and hands it to the callback. One object serves every way the app
 * reaches it: {@link #INSTANCE}, {@link #Companion}, {@link #loader} and {@link AdLoader#getLoader()}.
 */
public class AdLoaderHolder implements StyleLoader {

    private static final String TAG = "AdLoaderHolder";

    public static final AdLoaderHolder INSTANCE = new AdLoaderHolder();
    public static final AdLoaderHolder Companion = INSTANCE;
    public static final AdLoaderHolder loader = INSTANCE;

    /**
     * Null until the first load. An empty list counts as loaded, so after a config that could not
     * be parsed, show delivers the empty list without reading the config again.
     */
    private List<CallViewStyleEnum> styles;

    private AdLoaderHolder() {
    }

    /**
     * The loader the call-show library fetches its online list with.
     */
    public static class AdLoader {
        public static StyleLoader getLoader() {
            return INSTANCE;
        }
    }

    public synchronized boolean isLoaded() {
        return styles != null;
    }

    /**
     * Reads the list from the active config; force is accepted for the library's loader contract,
     * the config being read again on every load anyway.
     */
    @Override
    public void load(Context context, boolean force, Function1<List<CallViewStyleEnum>, Unit> callback) {
        List<CallViewStyleEnum> list = parseStyles(RemoteConfigManager.getInstance()
                .getStringConfig(RemoteConfigManager.CALLSHOW_STYLE_KEY, ""));
        // Only the assignment is locked; parsing runs outside the lock. When two loads overlap,
        // the one that assigns last wins.
        synchronized (this) {
            styles = list;
        }
        deliver(list, callback);
    }

    /**
     * Publishes the styles loaded before, without reading the config; loads them if there are none.
     */
    public void show(Context context, boolean force, Function1<List<CallViewStyleEnum>, Unit> callback) {
        List<CallViewStyleEnum> list;
        synchronized (this) {
            list = styles;
        }
        if (list == null) {
            load(context, force, callback);
        } else {
            deliver(list, callback);
        }
    }

    public void fetchCallViewStyles(Context context, boolean force, Function1<List<CallViewStyleEnum>, Unit> callback) {
        load(context, force, callback);
    }

    private void deliver(List<CallViewStyleEnum> list, Function1<List<CallViewStyleEnum>, Unit> callback) {
        // An empty list is not published, so the repository keeps whatever it held before, such as
        // an earlier non-empty list.
        if (!list.isEmpty()) {
            CallStyleRepository.getInstance().setStyles(list);
        }
        if (callback != null) {
            // The callback receives the list even when it is empty.
            callback.invoke(list);
        }
    }

    /**
     * Entries without a title are dropped; every style read here is an online one. A malformed
     * config gives an empty list.
     */
    static List<CallViewStyleEnum> parseStyles(String json) {
        if (TextUtils.isEmpty(json)) {
            // A missing key reads as the default "" and gives an empty list.
            return Collections.emptyList();
        }
        CallViewStyleEnum[] parsed;
        try {
            // JSON "null" gives a null array, which the check below handles; JsonParseException
            // also covers syntax errors.
            parsed = new Gson().fromJson(json, CallViewStyleEnum[].class);
        } catch (JsonParseException e) {
            bbase.loge(TAG, "bad " + RemoteConfigManager.CALLSHOW_STYLE_KEY + ": " + e.getMessage());
            return Collections.emptyList();
        }
        List<CallViewStyleEnum> list = new ArrayList<>();
        if (parsed != null) {
            for (CallViewStyleEnum style : parsed) {
                // An array of three entries, one with an empty title and one null, gives a
                // one-element list.
                if (style != null && !TextUtils.isEmpty(style.getTitle())) {
                    // What setOnline returns is what gets added.
                    list.add(style.setOnline(true));
                }
            }
        }
        // Unmodifiable, so the cached list cannot be changed through a callback.
        return Collections.unmodifiableList(list);
    }
}
