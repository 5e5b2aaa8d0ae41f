// Stand-in for the tark feed SDK funfeed (com.daltedex.tark, not served): the news feed, a
// pull-to-refresh list of the local source's cards with an empty state. It has no floating
// button, so enableFAB changes nothing.
package com.daltedex.tark.funfeed.feed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.daltedex.tark.funfeed.card.FeedCard;
import com.daltedex.tark.funfeed.sdk.FunFeedManager;
import com.daltedex.tark.funfeed.sdk.WebViewActivity;

import java.util.HashSet;
import java.util.Set;

public class FunFeedView {
    public interface OnCardClickListener {
        void onCardClick(FeedCard card);
    }

    private final Context context;
    private final FrameLayout root;
    private final SwipeRefreshLayout refreshLayout;
    private final ListView listView;
    private final TextView emptyView;
    private final ArrayAdapter<FeedCard> adapter;
    private final Set<String> clickedIds = new HashSet<>();
    private OnCardClickListener listener;
    private int cardBackgroundColor = Color.WHITE;
    private int titleColor = Color.BLACK;
    private int subTextColor = Color.GRAY;
    private boolean indicateItemClicked;

    public FunFeedView(Context context, OnCardClickListener listener) {
        this.context = context;
        this.listener = listener;
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        root = new FrameLayout(context);
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText("No news yet. Pull down to refresh.");
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        refreshLayout = new SwipeRefreshLayout(context);
        listView = new ListView(context);
        refreshLayout.addView(listView);
        root.addView(refreshLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        adapter = new ArrayAdapter<FeedCard>(context, 0) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
                FeedCard card = getItem(position);
                row.setPadding(padding, padding, padding, padding);
                row.setText(card.getTitle());
                row.setBackgroundColor(cardBackgroundColor);
                row.setTextColor(indicateItemClicked && clickedIds.contains(card.getId()) ? subTextColor : titleColor);
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> openCard(adapter.getItem(position)));
        refreshLayout.setOnRefreshListener(this::load);
    }

    private void openCard(FeedCard card) {
        clickedIds.add(card.getId());
        adapter.notifyDataSetChanged();
        if (listener != null) {
            listener.onCardClick(card);
            return;
        }
        Intent intent = WebViewActivity.getWebViewIntent(context, card.getActionUrl(), card.getTitle(), card.getId());
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public void load() {
        adapter.clear();
        adapter.addAll(FunFeedManager.getInstance().fetchCards(context));
        refreshLayout.setRefreshing(false);
        emptyView.setVisibility(adapter.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public View getView() {
        return root;
    }

    public void destroy() {
        adapter.clear();
        listener = null;
    }

    public void enableFAB(boolean enable) {
    }

    public void setBackgroundColor(int color) {
        root.setBackgroundColor(color);
    }

    public void setRefreshCircleColor(int color) {
        refreshLayout.setColorSchemeColors(color);
    }

    public void setCardBackgroundColor(int color) {
        cardBackgroundColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setCardBannerTitleTextColor(int color) {
        titleColor = color;
        adapter.notifyDataSetChanged();
    }

    public void setCardStripTitleTextColor(int color) {
        titleColor = color;
        adapter.notifyDataSetChanged();
    }

    /** Colour of the titles already clicked, when setIndicateItemClicked(true). */
    public void setCardSubTextColor(int color) {
        subTextColor = color;
        adapter.notifyDataSetChanged();
    }

    /** Colour of the empty state's "pull down to refresh" text. */
    public void setCardActionTextColor(int color) {
        emptyView.setTextColor(color);
    }

    public void setCardDivider(int color) {
        listView.setDivider(new ColorDrawable(color));
        listView.setDividerHeight(1);
    }

    public void setIndicateItemClicked(boolean indicate) {
        indicateItemClicked = indicate;
        adapter.notifyDataSetChanged();
    }
}
