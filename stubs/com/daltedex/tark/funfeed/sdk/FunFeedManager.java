// Stand-in for the tark feed SDK funfeed (com.daltedex.tark, not served): creates feed views and
// holds the feed's settings. There is no news server: the local source is the file feed.json in the
// folder the host's IFeedCache gives (a JSON list of {id, title, actionUrl}); without it the feed
// shows its empty state.
package com.daltedex.tark.funfeed.sdk;

import android.content.Context;
import android.graphics.Color;

import com.daltedex.tark.funfeed.card.FeedCard;
import com.daltedex.tark.funfeed.feed.FunFeedView;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FunFeedManager {
    private static final FunFeedManager INSTANCE = new FunFeedManager();

    private final DataCollector dataCollector = new DataCollector();
    private int webViewProgressColor = Color.BLUE;
    private IFeedCache cache;
    private IFeedUtility utility;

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

    /** The host hands in where the feed keeps its files and its server, token and mediation. */
    public void init(IFeedCache cache, IFeedUtility utility) {
        this.cache = cache;
        this.utility = utility;
    }

    /** The news cards of the local source, or none. */
    public List<FeedCard> fetchCards(Context context) {
        List<FeedCard> cards = new ArrayList<>();
        if (cache == null || !cache.canWork() || cache.getFileDir() == null) {
            return cards;
        }
        try (Reader in = new FileReader(new File(cache.getFileDir(), "feed.json"))) {
            FeedCard[] read = new Gson().fromJson(in, FeedCard[].class);
            if (read != null) {
                cards.addAll(Arrays.asList(read));
            }
        } catch (IOException | RuntimeException e) {
            // no local feed
        }
        return cards;
    }
}
