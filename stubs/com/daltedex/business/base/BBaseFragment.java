// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.base;

import android.support.v4.app.Fragment;

import com.daltedex.business.bbase;

/**
 * Fragment base: onFragmentVisibleChange when the page turns visible (resumed, with its view, visible hint on,
 * not hidden) or stops being so; the default traces the page under getCustomPageName.
 */
public abstract class BBaseFragment extends Fragment {
    private boolean resumed;
    private boolean visible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        updateVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        updateVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed = false;
        updateVisible();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        updateVisible();
    }

    private void updateVisible() {
        boolean now = resumed && getUserVisibleHint() && !isHidden() && getView() != null;
        if (now != visible) {
            visible = now;
            onFragmentVisibleChange(now);
        }
    }

    protected void onFragmentVisibleChange(boolean isVisible) {
        String name = getCustomPageName() != null ? getCustomPageName() : getClass().getSimpleName();
        if (isVisible) bbase.tracer().traceFragmentStart(name); else bbase.tracer().traceFragmentEnd(this, name);
    }

    public String getCustomPageName() {
        return getClass().getSimpleName();
    }
}
