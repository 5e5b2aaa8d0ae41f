// Stand-in for the tark feed SDK funfeed (com.daltedex.tark, not served): the queue of news
// cards kept for the news push. It is filled from the feed's local source (FunFeedManager).
package com.daltedex.tark.funfeed.utils;

import android.content.Context;
import android.util.Log;

import com.daltedex.tark.funfeed.card.FeedCard;
import com.daltedex.tark.funfeed.sdk.FunFeedManager;

import java.util.ArrayDeque;

public class NewsPushCacheMgr {
    private static final NewsPushCacheMgr INSTANCE = new NewsPushCacheMgr();

    private final ArrayDeque<FeedCard> queue = new ArrayDeque<>();

    public static NewsPushCacheMgr getInstance() {
        return INSTANCE;
    }

    /** The first cached card, fetching when the cache is empty; null when there is no news. */
    public synchronized FeedCard getCacheOrFetchNews(Context context) {
        checkCacheToPreFetchNews(context);
        return queue.peek();
    }

    public synchronized void checkCacheToPreFetchNews(Context context) {
        if (queue.isEmpty()) {
            queue.addAll(FunFeedManager.getInstance().fetchCards(context));
        }
    }

    public synchronized void printQueue() {
        Log.i("NewsPushCacheMgr", "queue(" + queue.size() + ") " + queue);
    }
}
