/*
 * Manages one popup placement in the ad SDK. preRequest goes ahead only when the material id
 * exists, no request is in flight, canShow agrees and nothing is cached; it then records a feature
 * view, asks the SDK whether it may load, and requests. Every outcome of that chain clears
 * requesting. showGG takes the cached material, shows it, destroys it on close and then calls
 * onShown. Subclasses supply the rule through canShow and onShown, and reset clears the in-flight
 * flag and finishes the SDK request.
 */
package com.brirovio.truecaller.slide.free.screenoncall.ad2;

import com.brirovio.truecaller.slide.free.screenoncall.common.ConfigEnv;
import com.daltedex.business.bbase;
import com.daltedex.business.func.hades.HadesManager;
import com.mobutils.android.mediation.api.IPopupMaterial;
import com.mobutils.android.mediation.api.LoadMaterialCallBack;
import com.mobutils.android.mediation.api.OnMaterialCloseListener;

/**
 * One popup ad placement of the ad SDK: requested ahead with preRequest, shown by showGG when a
 * material is ready and canShow allows it, and released by reset.
 */
abstract class PopupGG {
    private final String tag;
    private final int materialType;
    /**
     * True from the start of a request until one of its callbacks runs, which keeps preRequest
     * from starting a second request.
     */
    private boolean requesting = false;

    PopupGG(String tag, int materialType) {
        this.tag = tag;
        this.materialType = materialType;
    }

    /** Whether another show is allowed now. */
    abstract boolean canShow();

    /** Called after a material was shown. */
    abstract void onShown();

    /** -1 when the account has no material of this type. */
    private int davinciId() {
        // The lookup may throw IndexOutOfBoundsException when the config has no material of this
        // type; that becomes -1, which every caller treats as no placement.
        try {
            return ConfigEnv.getOtherMaterial(materialType).getDavinciId();
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
            return -1;
        }
    }

    void preRequest() {
        final int id = davinciId();
        // A material already cached counts as ready, so nothing more is requested.
        if (id < 0 || requesting || !canShow() || bbase.hades().fetchPopupMaterial(id) != null) {
            return;
        }
        requesting = true;
        bbase.usage().recordADFeaturePv(id);
        bbase.hades().checkCanLoad(new HadesManager.OnCheckCanLoadCallBack() {
            @Override
            public void OnSuccess() {
                bbase.hades().requestMaterialBySourceName(id, new LoadMaterialCallBack() {
                    @Override
                    public void onFinished() {
                        requesting = false;
                        bbase.log(tag, "material ready");
                    }

                    @Override
                    public void onFailed() {
                        requesting = false;
                        bbase.usage().recordADLoadFail(id);
                    }
                });
            }

            @Override
            public void OnTokenFail() {
                requesting = false;
            }

            @Override
            public void OnError() {
                requesting = false;
            }
        });
    }

    /** Returns whether a material was shown. */
    boolean showGG() {
        final int id = davinciId();
        if (id < 0 || !canShow()) {
            return false;
        }
        // Recorded before the fetch, so it counts every chance to show, including those with no
        // material.
        bbase.usage().recordADShouldShow(id);
        final IPopupMaterial material = bbase.hades().fetchPopupMaterial(id);
        if (material == null) {
            bbase.log(tag, "no material to show");
            return false;
        }
        material.setOnMaterialCloseListener(new OnMaterialCloseListener() {
            @Override
            public void onMaterialClose() {
                bbase.usage().recordADClose(id);
                // The material is released only when the user closes it.
                bbase.hades().destroy(material);
            }
        });
        material.showAsPopup();
        bbase.usage().recordADShown(id);
        // Called only after showAsPopup, so the subclasses' counters and flags move only when a
        // material has actually been shown.
        onShown();
        return true;
    }

    void reset() {
        // Cleared even when the id is -1, so a stuck flag never blocks later requests.
        requesting = false;
        int id = davinciId();
        if (id >= 0) {
            bbase.hades().finishRequest(id);
        }
    }
}
