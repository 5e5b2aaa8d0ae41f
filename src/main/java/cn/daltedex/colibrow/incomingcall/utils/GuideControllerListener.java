/*
 * A Fresco controller listener that starts an animated guide image as soon as its final image is
 * in place.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.imagepipeline.image.ImageInfo;

/** Starts the guide's animation once its image is set. */
public class GuideControllerListener extends BaseControllerListener<ImageInfo> {
    @Override
    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
        // Static images come without an animatable, so only animated ones are started.
        if (animatable != null) {
            animatable.start();
        }
    }
}
