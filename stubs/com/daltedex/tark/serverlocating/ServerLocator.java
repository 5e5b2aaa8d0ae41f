// Stand-in for the tark server locator (com.daltedex.tark, not served): remembers the server
// address that the business SDK's ServerLocatorAssist gives (a setting, this machine by default).
package com.daltedex.tark.serverlocating;

import com.daltedex.business.config.ServerLocatorAssist;

public class ServerLocator {
    private static volatile String serverAddress;

    public static void initialize(ServerLocatorAssist assist) {
        serverAddress = assist.getServerAddress();
    }

    public static String getServerAddress() {
        String address = serverAddress;
        if (address == null) {
            throw new IllegalStateException("ServerLocator is not initialized");
        }
        return address;
    }
}
