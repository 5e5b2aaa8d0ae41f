/*
 * Holds one value, the default style's title, set in the constructor and never changed here.
 */
package cn.daltedex.colibrow.incomingcall.config;

/** View configuration of the library: the style used before the user applies one. */
public class CallViewConfig {
    private String defaultStyleTitle;

    public CallViewConfig(String defaultStyleTitle) {
        this.defaultStyleTitle = defaultStyleTitle;
    }

    public String getDefaultStyleTitle() {
        return defaultStyleTitle;
    }
}
