// Stand-in for FlycoTabLayout's UnreadMsgUtils (com.flyco.tablayout; the app's fork is not
// served): shows a MsgView as a count badge, or as a small dot when the count is 0.
package com.flyco.tablayout.utils;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.flyco.tablayout.widget.MsgView;

public class UnreadMsgUtils {
    public static void show(MsgView msgView, int num) {
        if (msgView == null) {
            return;
        }
        ViewGroup.LayoutParams lp = msgView.getLayoutParams();
        float density = msgView.getResources().getDisplayMetrics().density;
        msgView.setVisibility(View.VISIBLE);
        if (num <= 0) {
            msgView.setText("");
            lp.width = lp.height = (int) (8 * density);
        } else {
            msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            msgView.setText(num > 99 ? "99+" : String.valueOf(num));
            msgView.setPadding((int) (4 * density), 0, (int) (4 * density), 0);
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            lp.height = (int) (18 * density);
        }
        msgView.setLayoutParams(lp);
    }
}
