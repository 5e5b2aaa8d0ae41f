/*
 * Callback that receives a window focus change as a boolean.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils;


public interface FragmentWindowFocusListener {
    void onWindowFocusChanged(boolean hasFocus);
}
