/*
 * Draws a translucent rounded track with a white bar over it, the bar's width being progress
 * percent of the view's width. setProgress animates from the current value over 300 ms and
 * setProgressWithoutAnim jumps straight to the new value. Both cancel any running animation first,
 * so two animators never write progress at once, and both clamp the input to 0–100.
 */
package cn.daltedex.colibrow.incomingcall.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A flat progress bar, 0 to 100 percent. */
public class HorizontalProgressBar extends View {
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bar = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Always within 0 to 100, rewritten on each animation frame.
     */
    private float progress;
    private ValueAnimator animator;

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        track.setColor(0x55FFFFFF);
        bar.setColor(Color.WHITE);
    }

    /** Moves to percent with a short animation. */
    public void setProgress(float percent) {
        cancel();
        // The animation starts from whatever value is shown now; asking for 150 from 20 animates
        // 20 to 100.
        animator = ValueAnimator.ofFloat(progress, clamp(percent)).setDuration(300);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    public void setProgressWithoutAnim(float percent) {
        cancel();
        progress = clamp(percent);
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
        }
    }

    private static float clamp(float percent) {
        return Math.max(0f, Math.min(100f, percent));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A radius of half the height makes both ends semicircles. With width 200 and progress 40,
        // the bar ends at x = 80.
        float r = getHeight() / 2f;
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), r, r, track);
        canvas.drawRoundRect(0, 0, getWidth() * progress / 100f, getHeight(), r, r, bar);
    }
}
