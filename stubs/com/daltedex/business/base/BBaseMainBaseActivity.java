// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.daltedex.business.bbase;

/**
 * Main page base. On create (and on showEnterMaterial) it tries the enter ad when isEnterMaterialEnable: the
 * stand-in never has one, so enterMaterialShowFail follows on the main thread. Back tries the exit ad first.
 */
public abstract class BBaseMainBaseActivity extends BBaseActivity {
    private static final String TAG = "bbase.main";
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showEnterMaterial();
        if (isExitMaterialEnable()) {
            bbase.log(TAG, "exit material loads after " + exitMaterialDelayLoadtime() + " ms: no ad");
        }
    }

    public void showEnterMaterial() {
        if (!isEnterMaterialEnable()) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) enterMaterialShowFail();
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (isExitMaterialEnable() && bbase.material().exit().show(this, exitMaterial())) return;
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    protected abstract boolean isExitMaterialEnable();

    public abstract boolean isEnterMaterialEnable();

    protected abstract AccountConfig.MaterialBean exitMaterial();

    public void enterMaterialShowSuccess() {
    }

    public void enterMaterialShowFail() {
        bbase.log(TAG, "enter material: no ad");
    }

    public void enterMaterialClose() {
        bbase.log(TAG, "enter material closed");
    }

    protected int exitMaterialDelayLoadtime() {
        return 0;
    }
}
