// Stand-in for the mediation SDK (com.mobutils, not served): a popup ad. The ad stand-ins never
// hand one out ("no ad"), so only the members the app calls are declared.
package com.mobutils.android.mediation.api;

public interface IPopupMaterial {
    void setOnMaterialClickListener(OnMaterialClickListener listener);

    void setOnMaterialCloseListener(OnMaterialCloseListener listener);

    void showAsPopup();
}
