/*
 * Two-column grid of call-show styles backed by CallStyleRepository. onViewCreated builds the
 * grid, wires the DIY buttons and registers the scroll receiver, then loads the list. The list
 * comes from the cache or from a fetch whose callback fills the adapter. A tap goes through
 * openDetail to CallDetailActivity, and the receiver lives from onViewCreated to onDestroyView.
 * Subclasses hook in through onStylesLoaded and recordPageView, which runs whenever the page is
 * both resumed and visible.
 */
package cn.daltedex.colibrow.incomingcall.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.adapter.StyleAdapter;
import cn.daltedex.colibrow.incomingcall.data.CallStyleRepository;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.utils.CustomStyleLauncher;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import kotlin.Unit;

/**
 * A grid of call-show styles (by default the online list); a tap opens the style's detail. A
 * floating button starts a DIY style. The list scrolls to the applied style when asked by the
 * broadcast {@link #ACTION_ICON_SCROLL}.
 */
public class BasePreviewFragment extends Fragment {
    public static final String ACTION_ICON_SCROLL = "cn.daltedex.colibrow.incomingcall.icon.scroll";
    public static final String EXTRA_SCROLL_POSITION = "EXTRA_SCROLL_POSITION";

    protected StyleAdapter styleAdapter;
    protected RecyclerView recyclerView;
    private BroadcastReceiver scrollReceiver;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call_style_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // Two columns; the position in a scroll broadcast is an adapter position in this grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        styleAdapter = new StyleAdapter(this::openDetail);
        recyclerView.setAdapter(styleAdapter);
        setupIcons((ImageView) view.findViewById(R.id.iv_diy_icon), (ImageView) view.findViewById(R.id.iv_diy_close));
        registerScrollReceiver();
        loadStyles();
    }

    /** The DIY button (ivIcon, its background a GradientDrawable) and its close button. */
    public void setupIcons(final ImageView ivIcon, final ImageView ivClose) {
        ivIcon.setOnClickListener(v -> CustomStyleLauncher.launch(getActivity()));
        ivClose.setOnClickListener(v -> {
            ivIcon.setVisibility(View.GONE);
            ivClose.setVisibility(View.GONE);
        });
    }

    /** Fills the grid with the online list, fetching it first when none is cached. */
    protected void loadStyles() {
        // When the cache is empty and a loader is set, getStyles may itself start a fetch without
        // a callback; if it still returns empty, the fetch below runs with a callback that fills
        // the grid.
        if (!CallStyleRepository.getInstance().getStyles().isEmpty()) {
            styleAdapter.setStyles(CallStyleRepository.getInstance().getStyles());
            onStylesLoaded();
            return;
        }
        CallStyleRepository.getInstance().load(getContext(), styles -> {
            // The fetch can finish after the fragment has been detached, so isAdded keeps the
            // callback from touching a screen that is gone.
            if (isAdded() && styleAdapter != null) {
                styleAdapter.setStyles(styles);
                onStylesLoaded();
            }
            // A Kotlin Function1 must return Unit, so the Java lambda returns Unit.INSTANCE.
            return Unit.INSTANCE;
        });
    }

    /** Subclasses record their page-view event; called each time the page becomes visible. */
    protected void recordPageView() {
    }

    /** Called after loadStyles put the list in the grid. */
    protected void onStylesLoaded() {
    }

    protected void openDetail(CallViewStyleEnum style, int position) {
        // The applied flag is computed here, but CallDetailActivity reads the applied state from
        // CallViewManager again itself.
        boolean applied = CallViewManager.getInstance(getContext()).isApplied(style);
        startActivity(CallDetailActivity.createIntent(getContext(), style, position, null, applied, false, "list"));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding refreshes every applied mark, because a style may have been applied on the
        // detail screen while this one was paused.
        if (styleAdapter != null) {
            styleAdapter.notifyDataSetChanged();
        }
        // A page view needs the fragment both resumed and visible. Whichever of onResume,
        // setUserVisibleHint or onHiddenChanged makes the second condition true records it, so a
        // pager page or a shown fragment is counted each time it comes into view.
        if (getUserVisibleHint()) {
            recordPageView();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            recordPageView();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden && isResumed()) {
            recordPageView();
        }
    }

    private void registerScrollReceiver() {
        scrollReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int position = intent.getIntExtra(EXTRA_SCROLL_POSITION, -1);
                // getItem returns null for -1 (no extra) or any position outside the current list,
                // so a missing or stale position does nothing.
                CallViewStyleEnum style = styleAdapter.getItem(position);
                // Only the grid whose item at that position is the applied style scrolls.
                if (style != null && TextUtils.equals(style.getTitle(), CallViewManager.getInstance(context).getAppliedTitle())) {
                    recyclerView.smoothScrollToPosition(position);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_ICON_SCROLL);
        // From API 33 a runtime receiver must declare export; not exported means only this app's
        // broadcasts are delivered.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getContext().registerReceiver(scrollReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getContext().registerReceiver(scrollReceiver, filter);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the registration in onViewCreated, so a recreated view registers a fresh
        // receiver without leaving the old one registered; clearing the field makes a second call
        // skip it.
        if (scrollReceiver != null) {
            getContext().unregisterReceiver(scrollReceiver);
            scrollReceiver = null;
        }
    }
}
