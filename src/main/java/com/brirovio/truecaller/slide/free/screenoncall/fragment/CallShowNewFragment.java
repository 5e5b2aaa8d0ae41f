/*
 * New tab page that records its page-view event. After styles load it can broadcast the list
 * position of the style currently applied, so the style list scrolls to it. The scroll request is
 * a shared one-shot flag on StyleScrollState.
 */
package com.brirovio.truecaller.slide.free.screenoncall.fragment;

import android.content.Intent;
import android.text.TextUtils;

import cn.daltedex.colibrow.incomingcall.config.CallStyleConfig;
import cn.daltedex.colibrow.incomingcall.data.CallStyleRepository;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import com.daltedex.business.bbase;
import com.brirovio.truecaller.slide.free.screenoncall.callbridge.StyleScrollState;

import java.util.List;

public class CallShowNewFragment extends BaseCallShowFragment {

    @Override
    protected void recordPageView() {
        bbase.usage().record("CallShow_Fragment_New_PV");
    }

    /**
     * When a scroll is requested, asks the list once to scroll to the currently applied style.
     */
    @Override
    protected void onStylesLoaded() {
        super.onStylesLoaded();
        // The flag is cleared before the lookup, so the request is used up even when the config is
        // null, the title is empty or no style matches.
        if (StyleScrollState.INSTANCE.needScroll()) {
            StyleScrollState.INSTANCE.setNeedScroll(false);
            CallStyleConfig settings = CallViewManager.getInstance(bbase.app()).getStyleConfig();
            if (settings != null) {
                String title = settings.getStyleTitle();
                if (!TextUtils.isEmpty(title)) {
                    List<CallViewStyleEnum> infoList = CallStyleRepository.getInstance().getStyles();
                    // The position is the index in the repository list, matched by title, and the
                    // first match wins. For example, if the applied style is third in the list,
                    // EXTRA_SCROLL_POSITION is 2.
                    for (int i = 0; i < infoList.size(); i++) {
                        CallViewStyleEnum info = infoList.get(i);
                        if (info != null && title.equals(info.getTitle())) {
                            Intent intent = new Intent("cn.daltedex.colibrow.incomingcall.icon.scroll");
                            intent.putExtra("EXTRA_SCROLL_POSITION", i);
                            bbase.app().sendBroadcast(intent);
                            break;
                        }
                    }
                }
            }
        }
    }

}
