/*
 * Base fragment that tracks whether its view exists and whether the user can see it. Subclasses
 * get a single onLazyLoad and paired onVisibilityChanged callbacks. setUserVisibleHint and
 * onViewCreated both update these flags, and whichever runs once the view exists and the page is
 * visible runs the pending lazy load and reports the page as visible. resetState runs in onCreate
 * and onDestroy, which re-arms the lazy load.
 */
package com.brirovio.truecaller.slide.free.screenoncall.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.daltedex.business.base.BBaseFragment;
import com.daltedex.business.bbase;

public abstract class BaseFragment extends BBaseFragment {

    private static final String TAG = BaseFragment.class.getSimpleName();

    private boolean keepRootView;

    private boolean pendingLazyLoad;

    /**
     * Starts true so that a fragment which never receives setUserVisibleHint, for example one
     * outside a pager, still loads when its view is created.
     */
    private boolean visibleToUser = true;

    private boolean loaded;

    private View rootView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.visibleToUser = isVisibleToUser;
        // Before the view exists only the flag is stored, and onViewCreated acts on it later.
        if (rootView != null) {
            if (pendingLazyLoad) {
                if (visibleToUser) {
                    onLazyLoad();
                    pendingLazyLoad = false;
                }
            }
            // Visible is reported on every true hint. Hidden is reported only once after a visible
            // report, because it is gated by loaded.
            if (isVisibleToUser) {
                onVisibilityChanged(true);
                loaded = true;
            } else {
                if (loaded) {
                    loaded = false;
                    onVisibilityChanged(false);
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetState();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // rootView is cleared in onCreate, onDestroyView and onDestroy, so a view recreated on the
        // same instance is taken up here and reported visible again.
        if (rootView == null) {
            rootView = view;
            if (visibleToUser) {
                if (pendingLazyLoad) {
                    onLazyLoad();
                    pendingLazyLoad = false;
                }
                onVisibilityChanged(true);
                loaded = true;
            }
        }
        // Logs true when the stored root is the view just created.
        bbase.loge("onViewCreated:" + (rootView == view));

        // keepRootView is true after resetState, so super gets the stored root view instead of the
        // new one unless a subclass turns this off.
        super.onViewCreated(keepRootView ? rootView : view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetState();
    }

    /**
     * Arms the lazy load, clears the view reference and keeps the root view by default.
     */
    private void resetState() {
        pendingLazyLoad = true;
        loaded = false;
        rootView = null;
        keepRootView = true;
    }

    protected void setKeepRootView(boolean enabled) {
        keepRootView = enabled;
    }

    protected void onVisibilityChanged(boolean isVisibleToUser) {
    }

    protected void onLazyLoad() {
    }

    protected boolean isLoaded() {
        return loaded;
    }

    /**
     * Known subclasses get fixed page names and every other subclass gets null.
     */
    @Override
    public String getCustomPageName() {
        return (this instanceof FlashLightFragment) ? "FlashLightFragment"
                : (this instanceof ScreenLightFragment) ? "ScreenLightFragment"
                : (this instanceof SettingFragment) ? "SettingFragment"
                : (this instanceof NewsFragment) ? "NewsFragment"
                : null;
    }
}
