/*
 * Hot tab page: fills the inherited style adapter from the default hot list, doing nothing while
 * the adapter is null, and records a page-view event.
 */
package com.brirovio.truecaller.slide.free.screenoncall.fragment;

import cn.daltedex.colibrow.incomingcall.data.CallStyleDefaultList;

import com.daltedex.business.bbase;

public class CallShowHotFragment extends BaseCallShowFragment {

    @Override
    protected void loadStyles() {
        if (styleAdapter != null) {
            styleAdapter.setStyles(CallStyleDefaultList.getHotStyles());
        }
    }

    @Override
    protected void recordPageView() {
        bbase.usage().record("CallShow_Fragment_Hot_PV");
    }
}
