// Stand-in for the tark feed SDK funfeed (com.daltedex.tark, not served): creates feed views and
// holds the feed's settings. There is no news server and the app names no local news file, so
// the local source holds no cards and the feed shows its empty state.
package com.daltedex.tark.funfeed.sdk;

import android.content.Context;
import android.graphics.Color;

import com.daltedex.tark.funfeed.card.FeedCard;
import com.daltedex.tark.funfeed.feed.FunFeedView;

import java.util.ArrayList;
import java.util.List;

public class FunFeedManager {
    private static final FunFeedManager INSTANCE = new FunFeedManager();

    private final DataCollector dataCollector = new DataCollector();
    private int webViewProgressColor = Color.BLUE;

    public static FunFeedManager getInstance() {
        return INSTANCE;
    }

    /** A null listener opens a clicked card in WebViewActivity. */
    public FunFeedView createFunFeedView(Context context, FunFeedView.OnCardClickListener listener) {
        return new FunFeedView(context, listener);
    }

    public DataCollector getDataCollector() {
        return dataCollector;
    }

    public void setWebViewActivityProgressColor(int color) {
        webViewProgressColor = color;
    }

    int getWebViewActivityProgressColor() {
        return webViewProgressColor;
    }

    /** The news cards of the local source: none. */
    public List<FeedCard> fetchCards(Context context) {
        return new ArrayList<>();
    }
}
