// Stand-in for the app's fork of FlycoTabLayout (com.flyco.tablayout; the fork is not served): one
// tab of CommonTabLayout.
package com.flyco.tablayout.listener;

import android.support.v4.app.Fragment;

public interface CustomTabEntity {
    /** Tab id. */
    int getTabId();

    /** Fragment class shown for the tab. */
    Class<? extends Fragment> getFragmentClass();

    /** Title. */
    String getTabTitle();

    /** Icon while selected. */
    int getTabSelectedIcon();

    /** Icon while not selected. */
    int getTabUnselectedIcon();
}
