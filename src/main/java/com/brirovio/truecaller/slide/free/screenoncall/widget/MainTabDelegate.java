/*
 * Bridges a CommonTabLayout to a TabManager built from resources. The tab list is handed to the
 * layout at construction, and index, title, id and fragment lookups are delegated to that
 * TabManager. Reselecting the "FLASHLIGHT" tab opens a small popup just above it. Tapping the
 * popup asks TabManager to swap that tab, notifies the popup listener, and then pushes the swapped
 * list back into the layout. The popup depends on setOnTabSelectListener having been called,
 * because the reselect hook lives in the wrapper that method installs.
 */
package com.brirovio.truecaller.slide.free.screenoncall.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.daltedex.business.bbase;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.bean.TabManager;

import java.util.ArrayList;

public class MainTabDelegate {
    private static final String TAG = "vz-MainTabDelegate";

    /**
     * The one source of tab entries for both the layout and fragment creation, so the two stay in
     * the same order.
     */
    private final TabManager tabData;
    private CommonTabLayout tabLayout;
    private OnPopupClickListener popupClickListener;

    public interface OnPopupClickListener {
        public void onItemClick();
    }

    public MainTabDelegate(@NonNull CommonTabLayout tabLayout, @NonNull Resources resources) {
        this.tabLayout = tabLayout;
        tabData = new TabManager(resources);
        this.tabLayout.setTabData(tabData.getTabs());
    }

    public int getTabCount() {
        return tabData.getTabCount();
    }

    /**
     * Throws a RuntimeException instead of returning null when TabManager has no entry at i.
     */
    public Fragment getFragment(int i) {
        CustomTabEntity data = tabData.getTab(i);
        if (data == null) {
            throw new RuntimeException("MainTabDelegate.getFragment i " + i + " is invalid");
        }

        return TabManager.newFragment(data);
    }

    /**
     * Compares classes with ==, so a subclass of a tab's fragment class does not count as a tab
     * fragment.
     */
    public boolean isTabFragment(Fragment fragment) {
        for (CustomTabEntity data: tabData.getTabs()) {
            if (fragment.getClass() == data.getFragmentClass()) {
                return true;
            }
        }
        return false;
    }

    public String getTabTitle(int i) {
        return tabData.getTabTitle(i);
    }

    public int getTabId(int i) {
        return tabData.getTabId(i);
    }

    public int getTabIndex(String tabID) {
        return tabData.getTabIndex(tabID);
    }

    public void setOnTabSelectListener(@NonNull OnTabSelectListener listener) {
        // Wraps the caller's listener instead of passing it straight through, so that reselect can
        // add the popup after forwarding.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int i, View view) {
                listener.onTabSelect(i, view);
            }

            @Override
            public void onTabReselect(int i, View view) {
                listener.onTabReselect(i, view);
                bbase.log(TAG, "onTabReselect " + i);

                // The index is looked up on every reselect, so it follows the current tab order
                // after earlier swaps.
                if (i == getTabIndex("FLASHLIGHT")) {
                    showPopup(view);
                }
            }
        });
    }

    public void setPopupClickListener(OnPopupClickListener listener) {
        this.popupClickListener = listener;
    }

    private View createPopupView(Context ctx) {
        LayoutInflater inflater = LayoutInflater.from(ctx);
        // Inflated with no parent, so the root has no parent layout params; its size is taken from
        // an unconstrained measure below.
        View view = inflater.inflate(R.layout.popup_tab, null);

        ImageView image = view.findViewById(R.id.popup_tab_image);
        image.setImageResource(tabData.getScreenLightIcon());
        return view;
    }

    private void showPopup(@NonNull View inPoint) {
        final PopupWindow popupWindow = new PopupWindow(inPoint.getContext());
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation);

        int color = ContextCompat.getColor(inPoint.getContext(), R.color.background_app);
        popupWindow.setBackgroundDrawable(new ColorDrawable(color));

        View contentView = createPopupView(inPoint.getContext());
        popupWindow.setContentView(contentView);
        // Zero is an UNSPECIFIED measure spec for both axes, which gives the content's natural
        // size before the popup is shown.
        contentView.measure(0, 0);
        int height = contentView.getMeasuredHeight();
        int width = contentView.getMeasuredWidth();

        // showAsDropDown places the popup under the anchor's bottom-left corner. Subtracting the
        // anchor height and popup height lifts it to sit right above, centred horizontally.
        // Example: anchor 120x48 and popup 60x40 give x = 60 - 30 = 30 and y = -48 - 40 = -88.
        int yOffset = - inPoint.getHeight() - height;
        popupWindow.showAsDropDown(inPoint, inPoint.getWidth() / 2 - width / 2, yOffset);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                // The swapped list is applied to the layout only after the popup listener has run.
                ArrayList<CustomTabEntity> swapTabs = tabData.swapScreenLightTab(tabData.getTabIndex("FLASHLIGHT"));

                if (popupClickListener != null) {
                    popupClickListener.onItemClick();
                }

                tabLayout.setTabData(swapTabs);
            }
        });
    }
}
