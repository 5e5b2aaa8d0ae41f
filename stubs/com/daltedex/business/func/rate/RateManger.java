// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.func.rate;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/** A plain rate dialog: "Rate" opens the store page, "Feedback" a mail; either click is reported. */
public class RateManger {
    private static final int TYPE_RATE = 1;
    private static final int TYPE_FEEDBACK = 2;

    public interface onRateClickListener {
        void onRateClick(int type);
    }

    private String shortTitle;
    private onRateClickListener listener;

    public void setShortTitle(String shortTitle) { this.shortTitle = shortTitle; }

    public void setOnRateClickListener(onRateClickListener listener) { this.listener = listener; }

    public void showRateDialog(final Context context, final String email) {
        new AlertDialog.Builder(context)
                .setTitle(shortTitle)
                .setMessage("Do you like " + shortTitle + "? Please rate it.")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        click(context, TYPE_RATE, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                    }
                })
                .setNeutralButton("Feedback", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        click(context, TYPE_FEEDBACK, new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email)));
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    private void click(Context context, int type, Intent intent) {
        if (listener != null) listener.onRateClick(type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // nothing on this device handles it
        }
    }
}
