/*
 * A dialog without a title, built from R.layout.dialog_privacy and stretched to full width, whose
 * message ends in a tappable link. Accept dismisses the dialog and calls onAccept. The cancel
 * button calls cancel(), which reaches onCancel through the same cancel listener as the back key,
 * so both report alike. The link opens the URL from bbase.ibc() through an ACTION_VIEW intent and
 * calls onClickLink.
 */
package com.brirovio.truecaller.slide.free.screenoncall.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.tark.privacy.PrivacyPolicyInterface;
import com.brirovio.truecaller.slide.free.screenoncall.R;

/**
 * The splash screen's privacy policy dialog: accept, cancel (also by back key) and a link to the
 * policy, each reported to the listener.
 */
public class PrivacyDialog extends Dialog {

    private final PrivacyPolicyInterface.OnPrivacyGuideListener listener;

    public PrivacyDialog(Activity activity, PrivacyPolicyInterface.OnPrivacyGuideListener listener) {
        super(activity);
        this.listener = listener;
        // requestWindowFeature has to come before setContentView, or the window rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_privacy);
        // Width fills the screen while the height follows the content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView message = (TextView) findViewById(android.R.id.message);
        message.setText(buildMessage());

        findViewById(R.id.privacy_accept).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing instead of cancelling keeps the cancel listener, and so onCancel,
                // from firing on accept.
                dismiss();
                if (PrivacyDialog.this.listener != null) {
                    PrivacyDialog.this.listener.onAccept();
                }
            }
        });
        findViewById(R.id.privacy_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (PrivacyDialog.this.listener != null) {
                    PrivacyDialog.this.listener.onCancel();
                }
            }
        });
    }

    private CharSequence buildMessage() {
        SpannableStringBuilder text = new SpannableStringBuilder(getContext().getString(R.string.privacy_dialog_message));
        // start marks where the link text begins, so only the appended part is clickable.
        int start = text.length();
        text.append(getContext().getString(R.string.privacy_dialog_link));
        // EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge of the link out of the span.
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The policy opens before the listener hears of the tap, and the dialog stays
                // open.
                openPolicy();
                if (listener != null) {
                    listener.onClickLink();
                }
            }
        }, start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    private void openPolicy() {
        try {
            // Any failure here, such as a null URL or no activity to open it, is caught and only
            // logged.
            String url = bbase.ibc().getPrivacyPolicyURL().getOther();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getContext().startActivity(intent);
        } catch (Exception e) {
            bbase.loge("PrivacyDialog", "open policy failed " + e);
        }
    }
}
