// Stand-in for the mediation SDK (com.mobutils, not served): close of an ad material.
package com.mobutils.android.mediation.api;

public interface OnMaterialCloseListener {
    void onMaterialClose();
}
