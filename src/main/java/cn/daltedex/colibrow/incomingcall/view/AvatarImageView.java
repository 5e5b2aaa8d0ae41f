/*
 * An ImageView that center-crops its content and can show a drawable resource as a circle sized in
 * dp.
 */
package cn.daltedex.colibrow.incomingcall.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The caller's round avatar. */
public class AvatarImageView extends ImageView {
    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_CROP);
    }

    /** Shows the resource as a round avatar of width x height dp. */
    public void setAvatarResource(int resId, int width, int height) {
        Bitmap source = BitmapFactory.decodeResource(getResources(), resId);
        // decodeResource returns null for resources that are not bitmaps, such as vector or shape
        // drawables; those are shown unscaled and unrounded.
        if (source == null) {
            setImageResource(resId);
            return;
        }
        float density = getResources().getDisplayMetrics().density;
        // dp are turned into pixels and truncated: 48 dp at density 3.0 gives 144 px.
        Bitmap scaled = Bitmap.createScaledBitmap(source, (int) (width * density), (int) (height * density), true);
        RoundedBitmapDrawable round = RoundedBitmapDrawableFactory.create(getResources(), scaled);
        round.setCircular(true);
        setImageDrawable(round);
    }
}
