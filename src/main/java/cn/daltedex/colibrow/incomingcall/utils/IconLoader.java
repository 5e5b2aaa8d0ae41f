/*
 * Decodes the icon set's answer and reject resources and sets each one, resized, on its button.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import cn.daltedex.colibrow.incomingcall.db.bean.Icon;

/** Shows an icon set on the answer and reject buttons. */
public class IconLoader {
    public static void loadIcon(Context context, Icon icon, ImageView accept, ImageView reject, int width, int height) {
        accept.setImageDrawable(scaled(context, icon.getAcceptResId(), width, height));
        reject.setImageDrawable(scaled(context, icon.getRejectResId(), width, height));
    }

    private static BitmapDrawable scaled(Context context, int resId, int width, int height) {
        // The bitmap is decoded at full size and then stretched to exactly width x height pixels
        // with filtering, so a differing aspect ratio is not kept; the sizes are pixels, not dp.
        Bitmap source = BitmapFactory.decodeResource(context.getResources(), resId);
        return new BitmapDrawable(context.getResources(), Bitmap.createScaledBitmap(source, width, height, true));
    }
}
