/*
 * Keeps the news agreement checkbox state in memory, starting as checked, and writes it under
 * KEY_AGREEMENT_CHECKED only when onStartClicked runs, so toggles made before then are not stored.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils;

import com.daltedex.business.utils.SharePreUtils;

/**
 * Holds the news agreement checkbox state and stores it when the user starts the app from the
 * agreement panel.
 */
public final class AgreementHelper {

    public static final AgreementHelper INSTANCE = new AgreementHelper();

    public static final String KEY_AGREEMENT_CHECKED = "news_agreement_checked";

    private boolean agreementChecked = true;

    private AgreementHelper() {
    }

    public void setAgreementChecked(boolean checked) {
        agreementChecked = checked;
    }

    public void onStartClicked() {
        SharePreUtils.getInstance().putBoolean(KEY_AGREEMENT_CHECKED, agreementChecked);
    }
}
