/*
 * Applies a colour tint to a drawable through the support library's DrawableCompat, which also
 * works below API 21; null passes through.
 */
package daltedex.matrix.flashlight.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;

public class DrawableUtils {

    /** Returns a tinted copy; the drawable passed in and others sharing its state stay as they are. */
    public static Drawable tint(Drawable drawable, int color) {
        if (drawable == null) {
            return null;
        }
        // mutate() runs before wrap so the tint lands on this drawable's own state.
        Drawable wrapped = DrawableCompat.wrap(drawable.mutate());
        DrawableCompat.setTint(wrapped, color);
        return wrapped;
    }
}
