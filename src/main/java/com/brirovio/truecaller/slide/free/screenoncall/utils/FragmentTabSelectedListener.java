/*
 * Callback that receives, as a boolean, whether a tab was selected.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils;


public interface FragmentTabSelectedListener {
    void onFragmentTabSelected(boolean selected);
}
