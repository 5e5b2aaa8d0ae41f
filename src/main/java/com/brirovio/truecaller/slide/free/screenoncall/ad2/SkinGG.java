/*
 * An armed flag is the only rule. preRequest arms it and requests, a show disarms it, so showGG
 * shows at most once per preRequest, and reset disarms it and finishes the request.
 */
package com.brirovio.truecaller.slide.free.screenoncall.ad2;

import com.brirovio.truecaller.slide.free.screenoncall.common.ConfigEnv;

/**
 * The popup ad shown after the skin picker closes: once per opening of the picker, which arms it
 * with preRequest.
 */
public class SkinGG {
    private static boolean armed = false;

    private static final PopupGG GG = new PopupGG("vz-SkinGG", ConfigEnv.MaterialConfig.TYPE_4) {
        @Override
        boolean canShow() {
            return armed;
        }

        @Override
        void onShown() {
            armed = false;
        }
    };

    public static void preRequest() {
        // Armed before the request because PopupGG.preRequest checks canShow and would return
        // early otherwise.
        armed = true;
        GG.preRequest();
    }

    public static void showGG() {
        GG.showGG();
    }

    public static void reset() {
        armed = false;
        GG.reset();
    }
}
