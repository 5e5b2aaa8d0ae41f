// Stand-in for the tark feed SDK funfeed (com.daltedex.tark, not served): one news card.
package com.daltedex.tark.funfeed.card;

public class FeedCard {
    private final String id;
    private final String title;
    private final String actionUrl;

    public FeedCard(String id, String title, String actionUrl) {
        this.id = id;
        this.title = title;
        this.actionUrl = actionUrl;
    }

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
