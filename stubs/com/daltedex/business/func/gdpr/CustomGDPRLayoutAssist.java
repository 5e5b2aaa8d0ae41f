// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.func.gdpr;

import com.daltedex.business.bbase;

/** Reports the app's own privacy dialog to the SDK; accepting stores the acceptance. */
public class CustomGDPRLayoutAssist {
    private final String name;

    public CustomGDPRLayoutAssist(String name) { this.name = name; }

    public void actionDialogShown() { bbase.log("bbase.gdpr", name + " shown"); }

    public void actionUserAccept() {
        bbase.gdprV2().setUserAcceptedPrivacyPolicy(true);
        bbase.log("bbase.gdpr", name + " accepted");
    }

    public void actionDialogClose() { bbase.log("bbase.gdpr", name + " closed"); }
}
