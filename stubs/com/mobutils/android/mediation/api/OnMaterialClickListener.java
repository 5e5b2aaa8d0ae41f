// Stand-in for the mediation SDK (com.mobutils, not served): click on an ad material.
package com.mobutils.android.mediation.api;

public interface OnMaterialClickListener {
    void onMaterialClick();
}
