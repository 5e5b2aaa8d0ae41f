/*
 * Two getters: the on/off switch and the applied style's title.
 */
package cn.daltedex.colibrow.incomingcall.config;

/** Read side of the call-show settings. */
public interface CallStyleConfig {
    boolean isEnabled();

    String getStyleTitle();
}
