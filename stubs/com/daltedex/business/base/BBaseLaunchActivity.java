// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.daltedex.business.bbase;

/**
 * Splash base. After handleIntent/shouldFinish it requests the enter ad; the stand-in never fills one, so
 * enterMaterialRequestFail follows once the shortest splash time has passed (unless the page is finishing).
 */
public abstract class BBaseLaunchActivity extends BBaseActivity {
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isEnterMaterialMaterialEnable()) {
            AccountConfig.MaterialBean material = getEnterMaterial();
            bbase.log("bbase.launch", "enter material " + (material == null ? "default" : material.getDavinciId()) + ": no ad");
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) enterMaterialRequestFail();
            }
        }, Math.max(0L, Math.min(minLoadTime(), maxLoadTime())));
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public abstract boolean isEnterMaterialMaterialEnable();

    public abstract AccountConfig.MaterialBean getEnterMaterial();

    public abstract void enterMaterialRequestSuccess();

    public abstract void enterMaterialRequestFail();

    /** Longest splash time in ms. */
    public abstract long maxLoadTime();

    /** Shortest splash time in ms. */
    public abstract long minLoadTime();
}
