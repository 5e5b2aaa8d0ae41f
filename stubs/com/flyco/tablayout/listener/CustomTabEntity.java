// Stand-in for the app's fork of FlycoTabLayout (com.flyco.tablayout; the fork is not served): one
// tab of CommonTabLayout.
package com.flyco.tablayout.listener;

import android.support.v4.app.Fragment;

public interface CustomTabEntity {
    /** Tab id. */
    int a();

    /** Fragment class shown for the tab. */
    Class<? extends Fragment> b();

    /** Title. */
    String c();

    /** Icon while selected. */
    int d();

    /** Icon while not selected. */
    int e();
}
