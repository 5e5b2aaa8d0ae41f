/*
 * Listens to the in-call state and reacts only on the change into NO_CALLS from another state. If
 * the daily count allows, it shows a cached popup material straight away, or else requests one and
 * shows it when loading finishes. The count goes up in show, so only materials actually shown use
 * up the limit.
 */
package com.brirovio.truecaller.slide.free.screenoncall.callbridge;

import android.content.Context;

import com.brirovio.truecaller.slide.free.screenoncall.common.ConfigEnv;
import com.brirovio.truecaller.slide.free.screenoncall.manager.DaySettingManager;
import com.daltedex.business.bbase;
import com.daltedex.incallcore.incallui.InCallPresenter;
import com.daltedex.incallcore.incallui.call.CallListManager;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;

/**
 * After the last call ends, shows the call-show popup ad (material type 2), at most
 * MAX_SHOW_PER_DAY times a day (counted by DaySettingManager).
 */
public class CallEndAdPresenter implements InCallPresenter.InCallStateListener {
    private static final String TAG = "vz-CallEndAdPresenter";
    private static final int MAX_SHOW_PER_DAY = 3;

    /** The ad SDK keeps its own context; the application's is not needed here. */
    public CallEndAdPresenter(Context context) {
    }

    @Override
    public void onStateChange(InCallPresenter.InCallState oldState, InCallPresenter.InCallState newState,
                              CallListManager callListManager) {
        // Needs both conditions, so a repeated NO_CALLS to NO_CALLS report does not trigger a
        // second ad.
        if (newState == InCallPresenter.InCallState.NO_CALLS && oldState != InCallPresenter.InCallState.NO_CALLS) {
            showCallEndAd();
        }
    }

    private void showCallEndAd() {
        // With the count at 3 the method returns before recording anything.
        if (DaySettingManager.getInstance().getCallshowGGShowCount() >= MAX_SHOW_PER_DAY) {
            return;
        }
        final int davinciId = ConfigEnv.MaterialConfig.getMaterialType2().getDavinciId();
        bbase.usage().recordADFeaturePv(davinciId);
        IPopupMaterial material = bbase.hades().fetchPopupMaterial(davinciId);
        if (material != null) {
            show(material, davinciId);
            return;
        }
        // The loaded material is shown whenever the request finishes; the daily limit was checked
        // only before the request.
        bbase.hades().requestMaterialBySourceName(davinciId, new LoadMaterialCallBack() {
            @Override
            public void onFinished() {
                IPopupMaterial loaded = bbase.hades().fetchPopupMaterial(davinciId);
                if (loaded != null) {
                    show(loaded, davinciId);
                }
            }

            @Override
            public void onFailed() {
                bbase.usage().recordADLoadFail(davinciId);
                bbase.log(TAG, "no call-end ad");
            }
        });
    }

    private void show(final IPopupMaterial material, final int davinciId) {
        bbase.usage().recordADShown(davinciId);
        // Counted when a material is shown, not when it is requested.
        DaySettingManager.getInstance().incrementCallshowGGShowCount();
        material.setOnMaterialCloseListener(new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                bbase.usage().recordADClose(davinciId);
                // The material is destroyed once the user closes it.
                bbase.hades().destroy(material);
            }
        });
        material.showAsPopup();
    }
}
