// Stand-in for the tark feed SDK funfeed (com.daltedex.tark, not served): one news card.
package com.daltedex.tark.funfeed.card;

public class FeedCard {
    // Filled from the feed's JSON source (FunFeedManager).
    private String id;
    private String title;
    private String actionUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getActionUrl() {
        return actionUrl;
    }

    @Override
    public String toString() {
        return "{" + id + ":" + title + "}";
    }
}
