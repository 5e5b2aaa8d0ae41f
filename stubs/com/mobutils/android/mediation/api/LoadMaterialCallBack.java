// Stand-in for the mediation SDK (com.mobutils, not served): result of an ad material request.
package com.mobutils.android.mediation.api;

public interface LoadMaterialCallBack {
    void onFinished();

    void onFailed();
}
