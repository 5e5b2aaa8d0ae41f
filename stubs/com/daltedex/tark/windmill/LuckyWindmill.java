// Stand-in for the tark "lucky windmill" ad game (com.daltedex.tark, not served). Ads answer
// "no ad" (bbase.luckwind() shows nothing), so only the listener the app implements is declared.
package com.daltedex.tark.windmill;

public class LuckyWindmill {
    public interface Listener {
        void onTryAgain();

        void onExit();

        void onShow();

        void onAdsShow();

        void onAdsClick();

        void onAdsClose();
    }
}
