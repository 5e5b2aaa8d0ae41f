// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.func.hades;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.daltedex.business.bbase;
import com.mobutils.android.mediation.api.IMediation;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;

/** Ad loading: the check passes once the app is activated, but no ad is ever filled. */
public class HadesManager {
    private static final String TAG = "bbase.hades";

    public interface OnCheckCanLoadCallBack {
        void OnSuccess();
        void OnTokenFail();
        void OnError();
    }

    /** Answers on the main thread: OnSuccess with an activation token, else OnTokenFail. */
    public void checkCanLoad(final OnCheckCanLoadCallBack callBack) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(bbase.getToken())) callBack.OnTokenFail(); else callBack.OnSuccess();
            }
        });
    }

    public IPopupMaterial fetchPopupMaterial(int davinciId) {
        return null;
    }

    /** No fill: onFailed on the main thread. */
    public void requestMaterialBySourceName(int davinciId, final LoadMaterialCallBack callBack) {
        bbase.log(TAG, "request " + davinciId + ": no ad");
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailed();
            }
        });
    }

    public void finishRequest(int davinciId) { bbase.log(TAG, "finishRequest " + davinciId); }

    public void destroy(IPopupMaterial material) { bbase.log(TAG, "destroy " + material); }

    public boolean hadesShown() { return false; }

    public IMediation getMediation() { return null; }
}
