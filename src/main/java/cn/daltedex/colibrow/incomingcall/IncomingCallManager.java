/*
 * Process-wide singleton that keeps the ConfigProvider the app registers and passes the library's
 * questions to it; the only question is which ApplyListener gates applying a style.
 */
package cn.daltedex.colibrow.incomingcall;

import cn.daltedex.colibrow.incomingcall.callback.ApplyListener;

/** Holds what the app configures in the library at start-up. */
public class IncomingCallManager {
    private static final IncomingCallManager INSTANCE = new IncomingCallManager();

    /**
     * Null until the app calls setConfigProvider; a later call replaces it.
     */
    private ConfigProvider configProvider;

    /** The app's configuration of the library. */
    public interface ConfigProvider {
        /** The gate asked before a style is applied; null lets every apply through. */
        ApplyListener getApplyListener();
    }

    public static IncomingCallManager getInstance() {
        return INSTANCE;
    }

    public void setConfigProvider(ConfigProvider provider) {
        this.configProvider = provider;
    }

    public ApplyListener getApplyListener() {
        // Asks the provider on every call, so the provider may hand back a different listener over
        // time.
        return configProvider != null ? configProvider.getApplyListener() : null;
    }
}
