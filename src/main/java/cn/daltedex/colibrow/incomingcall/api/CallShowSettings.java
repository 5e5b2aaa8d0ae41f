/*
 * Read-write settings the app implements: CallStyleConfig supplies the reads, and these setters
 * let the library store the on/off switch and the applied style's title.
 */
package cn.daltedex.colibrow.incomingcall.api;

import cn.daltedex.colibrow.incomingcall.config.CallStyleConfig;

/**
 * Call-show settings the app hands to {@code CallViewManager.setCallSettings}: whether the
 * call-show screen is on, and the title of the applied style.
 */
public interface CallShowSettings extends CallStyleConfig {
    void setEnabled(boolean enabled);

    /** Called by the library when a style is applied. */
    void setStyleTitle(String title);
}
