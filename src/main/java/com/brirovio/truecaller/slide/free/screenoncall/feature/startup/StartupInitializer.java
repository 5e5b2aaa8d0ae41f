/*
 * Runs at start-up. It stores the first start time once and initialises the feed SDK with a new
 * FeedCache and FeedUtility on every call.
 */
package com.brirovio.truecaller.slide.free.screenoncall.feature.startup;

import android.content.Context;

import com.brirovio.truecaller.slide.free.screenoncall.funfeeds.FeedCache;
import com.brirovio.truecaller.slide.free.screenoncall.funfeeds.FeedUtility;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.tark.funfeed.sdk.FunFeedManager;

/**
 * Start-up bookkeeping: stores the time of the first start, which MainApplication reads to tell
 * a new user (no time stored yet) from a returning one, and hands the feed SDK its cache and utility.
 */
public class StartupInitializer {

    public static final String KEY_FIRST_START_TIME = "caming_show_first_start_time";

    public static void init(Context context) {
        SharePreUtils prefs = SharePreUtils.getInstance(context);
        // -1 means no time stored yet. Only the first start writes it, and later starts keep that
        // first value.
        if (prefs.getLong(KEY_FIRST_START_TIME, -1) == -1) {
            prefs.putLong(KEY_FIRST_START_TIME, System.currentTimeMillis());
        }
        FunFeedManager.getInstance().init(new FeedCache(context), new FeedUtility());
    }
}
