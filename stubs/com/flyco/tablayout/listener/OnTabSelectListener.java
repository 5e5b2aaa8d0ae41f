// Stand-in for the app's fork of FlycoTabLayout (com.flyco.tablayout; the fork is not served):
// tab clicks of CommonTabLayout.
package com.flyco.tablayout.listener;

import android.view.View;

public interface OnTabSelectListener {
    /** A tab other than the current one was selected. */
    void onTabSelect(int position, View tab);

    /** The current tab was clicked again. */
    void onTabReselect(int position, View tab);
}
