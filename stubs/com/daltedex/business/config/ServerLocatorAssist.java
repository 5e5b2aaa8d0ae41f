// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.config;

import com.daltedex.business.utils.SharePreUtils;

/** Tells the server locator where the server is: a setting (prefs), this machine by default. */
public class ServerLocatorAssist {
    private static final String KEY_SERVER_ADDRESS = "bbase_server_address";

    public String getServerAddress() {
        return SharePreUtils.getInstance().getString(KEY_SERVER_ADDRESS, "localhost");
    }
}
