// Stand-in for the app's fork of FlycoTabLayout (com.flyco.tablayout; the fork is not served): a
// working tab bar. Each tab shows its icon over its title, with a red-dot MsgView at its top end;
// the current tab gets an indicator line under it. In tint mode the icons and titles take the
// icon tint colour when selected and grey otherwise.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.utils.UnreadMsgUtils;
import com.flyco.tablayout.widget.MsgView;

import java.util.ArrayList;
import java.util.List;

/**
 * Only the platform reads attrs here: none of FlycoTabLayout's tl_ styling attributes are taken
 * from them, so colours and tinting come only from the setters below.
 */
public class CommonTabLayout extends LinearLayout {
    private static final int UNSELECTED_COLOR = Color.GRAY;

    private final List<CustomTabEntity> tabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint();
    private final float density;
    private OnTabSelectListener listener;
    private int currentTab;
    private boolean tintMode;
    private int iconTintColor = Color.BLACK;

    public CommonTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        density = getResources().getDisplayMetrics().density;
        indicatorPaint.setColor(Color.BLACK);
    }

    /**
     * An empty list leaves an empty bar here and null fails inside addAll, whereas
     * FlycoTabLayout's setTabData throws IllegalStateException for a null or empty list.
     */
    public void setTabData(ArrayList<CustomTabEntity> tabData) {
        tabs.clear();
        tabs.addAll(tabData);
        removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            addView(createTab(i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        if (currentTab >= tabs.size()) {
            currentTab = 0;
        }
        updateTabs();
    }

    private View createTab(final int position) {
        Context context = getContext();
        FrameLayout tab = new FrameLayout(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        content.addView(icon, new LayoutParams((int) (24 * density), (int) (24 * density)));
        TextView title = new TextView(context);
        title.setTextSize(12);
        title.setText(tabs.get(position).getTabTitle());
        content.addView(title);
        tab.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        MsgView dot = new MsgView(context);
        dot.setVisibility(GONE);
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        dotParams.setMargins(0, (int) (4 * density), (int) (16 * density), 0);
        tab.addView(dot, dotParams);
        tab.setOnClickListener(v -> {
            if (position != currentTab) {
                setCurrentTab(position);
                if (listener != null) listener.onTabSelect(position, v);
            } else if (listener != null) {
                listener.onTabReselect(position, v);
            }
        });
        return tab;
    }

    private void updateTabs() {
        for (int i = 0; i < getChildCount(); i++) {
            boolean selected = i == currentTab;
            LinearLayout content = (LinearLayout) ((FrameLayout) getChildAt(i)).getChildAt(0);
            ImageView icon = (ImageView) content.getChildAt(0);
            TextView title = (TextView) content.getChildAt(1);
            icon.setImageResource(selected ? tabs.get(i).getTabSelectedIcon() : tabs.get(i).getTabUnselectedIcon());
            int color = selected ? iconTintColor : UNSELECTED_COLOR;
            if (tintMode) {
                icon.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            } else {
                icon.clearColorFilter();
            }
            title.setTextColor(color);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = getChildAt(currentTab);
        if (tab != null) {
            canvas.drawRect(tab.getLeft(), getHeight() - 2 * density, tab.getRight(), getHeight(), indicatorPaint);
        }
    }

    public void setOnTabSelectListener(OnTabSelectListener listener) {
        this.listener = listener;
    }

    public void setCurrentTab(int position) {
        if (position >= 0 && position < tabs.size()) {
            currentTab = position;
            updateTabs();
        }
    }

    /** Selects a tab as a click would: the listener hears of it when the tab changes. */
    public void selectTab(int position) {
        if (position >= 0 && position < tabs.size() && position != currentTab) {
            setCurrentTab(position);
            if (listener != null) listener.onTabSelect(position, getChildAt(position));
        }
    }

    /** Hides the tab's red dot. */
    public void hideMsg(int position) {
        MsgView dot = dotOf(position);
        if (dot != null) {
            dot.setVisibility(GONE);
        }
    }

    /** Shows a red dot on the tab. */
    public void showDot(int position) {
        UnreadMsgUtils.show(dotOf(position), 0);
    }

    private MsgView dotOf(int position) {
        View tab = position >= 0 ? getChildAt(position) : null;
        return tab == null ? null : (MsgView) ((FrameLayout) tab).getChildAt(1);
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    public void setTintMode(boolean tintMode) {
        this.tintMode = tintMode;
        updateTabs();
    }

    public void setIconTintColor(int color) {
        iconTintColor = color;
        updateTabs();
    }
}
