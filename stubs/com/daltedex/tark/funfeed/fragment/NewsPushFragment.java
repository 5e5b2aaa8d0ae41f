// Stand-in for the tark feed SDK funfeed (com.daltedex.tark, not served): the news push panel, an
// empty top area over a panel with the app's icon and name, a close button, the first cached news
// card and "Read more". With no news it says so and offers only close.
package com.daltedex.tark.funfeed.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltedex.tark.funfeed.card.FeedCard;
import com.daltedex.tark.funfeed.utils.NewsPushCacheMgr;

public class NewsPushFragment extends Fragment {
    public interface IListener {
        void onCloseBtnClick();

        void onClickTopEmpty();

        void onReadMoreBtnClick(FeedCard card);

        void onClickNews(FeedCard card);
    }

    private IListener listener;
    private int iconRes;
    private String appName;

    public static void show(@IdRes int containerId, FragmentManager fragmentManager, IListener listener,
                            @DrawableRes int iconRes, String appName) {
        NewsPushFragment fragment = new NewsPushFragment();
        fragment.listener = listener;
        fragment.iconRes = iconRes;
        fragment.appName = appName;
        fragmentManager.beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, context.getResources().getDisplayMetrics());
        final FeedCard card = NewsPushCacheMgr.getInstance().getCacheOrFetchNews(context);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        View top = new View(context);
        top.setOnClickListener(v -> {
            if (listener != null) listener.onClickTopEmpty();
        });
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setPadding(padding, padding, padding, padding);
        root.addView(panel);

        LinearLayout header = new LinearLayout(context);
        header.setGravity(Gravity.CENTER_VERTICAL);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        header.addView(icon, new LinearLayout.LayoutParams(padding * 2, padding * 2));
        TextView name = new TextView(context);
        name.setText(appName);
        name.setPadding(padding / 2, 0, 0, 0);
        header.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        TextView close = new TextView(context);
        close.setText("\u2715");
        close.setPadding(padding, 0, 0, 0);
        close.setOnClickListener(v -> {
            if (listener != null) listener.onCloseBtnClick();
        });
        header.addView(close);
        panel.addView(header);

        TextView news = new TextView(context);
        news.setPadding(0, padding, 0, padding);
        news.setTextColor(Color.BLACK);
        news.setText(card != null ? card.getTitle() : "No news for now.");
        panel.addView(news);
        if (card != null) {
            news.setOnClickListener(v -> {
                if (listener != null) listener.onClickNews(card);
            });
            Button readMore = new Button(context);
            readMore.setText("Read more");
            readMore.setOnClickListener(v -> {
                if (listener != null) listener.onReadMoreBtnClick(card);
            });
            panel.addView(readMore);
        }
        return root;
    }
}
