// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.func.material.exit;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.daltedex.business.base.AccountConfig;
import com.daltedex.business.bbase;

/** Exit ad shown over the app's exit fragment; there is never an ad. */
public class ExitMaterial {
    public interface ExitFragmentProvider {
        Fragment getExitFragment();
    }

    private ExitFragmentProvider provider;

    public void setExitFragmentProvider(ExitFragmentProvider provider) { this.provider = provider; }

    /** Returns whether an exit ad was shown: never. */
    public boolean show(Activity activity, AccountConfig.MaterialBean material) {
        bbase.log("bbase.exit", "exit material " + (material == null ? "none" : material.getDavinciId())
                + ": no ad" + (provider == null ? "" : ", exit page not needed"));
        return false;
    }
}
