// Stand-in for the tark privacy module (com.daltedex.tark, not served): the privacy guide
// dialog's callbacks.
package com.daltedex.tark.privacy;

public interface PrivacyPolicyInterface {
    interface OnPrivacyGuideListener {
        void onAccept();

        void onCancel();

        void onClickLink();
    }
}
