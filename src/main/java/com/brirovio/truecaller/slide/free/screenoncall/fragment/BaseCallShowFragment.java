/*
 * Base class for the call-show preview pages. It reports resume, pause and visibility changes to
 * the shared tracer, using the name from getPageName or, when that is null, the simple class name.
 * When the preview icons are set up, it colors the icon outline and the close button with the
 * stroke color of the current skin.
 */
package com.brirovio.truecaller.slide.free.screenoncall.fragment;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.widget.ImageView;

import cn.daltedex.colibrow.incomingcall.activity.BasePreviewFragment;
import daltedex.matrix.flashlight.utils.DrawableUtils;
import cn.daltedex.colibrow.incomingcall.utils.SkinUtils;

import com.daltedex.business.bbase;
import com.brirovio.truecaller.slide.free.screenoncall.bean.CallStyleBean;
import com.brirovio.truecaller.slide.free.screenoncall.utils.SkinHelper;

public class BaseCallShowFragment extends BasePreviewFragment {

    /**
     * Filled on the first getStrokeColor call that finds a skin and never replaced afterwards, so
     * a later skin switch does not reach this instance.
     */
    private CallStyleBean style;

    @Override
    public void onResume() {
        super.onResume();
        bbase.tracer().traceFragmentStart(getTraceName());
    }

    @Override
    public void onPause() {
        super.onPause();
        bbase.tracer().traceFragmentEnd(this, getTraceName());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        bbase.tracer().traceFragmentIsVisibleToUser(this, getTraceName(), isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The tracer takes a visible flag, so hidden is inverted.
        bbase.tracer().traceFragmentIsVisibleToUser(this, getTraceName(), !hidden);
    }

    private String getTraceName() {
        return getPageName() == null ? this.getClass().getSimpleName() : getPageName();
    }

    public String getPageName() {
        return null;
    }

    public int getStrokeColor() {
        // While no skin is found, style stays null and the lookup is retried on the next call.
        if (style == null) {
            style = SkinHelper.getCurrentSkin();
        }
        int strokeColor = 0;
        if (style != null) {
            strokeColor = style.strokeColor;
        } else {
            // With no skin, onSkinMissing is reported and 0 is returned as the color.
            SkinUtils.onSkinMissing();
        }
        return strokeColor;
    }

    /**
     * Runs the base setup first so the views exist, then recolors them with the skin color.
     */
    @Override
    public void setupIcons(ImageView ivIcon, ImageView ivClose) {
        super.setupIcons(ivIcon, ivClose);
        applyColor(ivIcon, ivClose, getStrokeColor());
    }

    /**
     * The icon's background must be a GradientDrawable or the cast throws. Its outline is redrawn
     * 2 pixels wide in mainColor, and the close drawable is replaced by a tinted copy.
     */
    public void applyColor(ImageView ivIcon, ImageView ivClose, int mainColor) {
        ((GradientDrawable)ivIcon.getBackground())
                .setStroke(2, mainColor);
        Drawable drawable = DrawableUtils.tint(ivClose.getDrawable(), mainColor);
        ivClose.setImageDrawable(drawable);
    }
}
