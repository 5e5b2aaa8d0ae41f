/*
 * Reads android:orientation once in the constructor and draws a track with a ringed dot at a point
 * given by fraction. start's animator repeats forever in reverse, so fraction runs 0 to 1 and
 * back, and each update stores the value and redraws. stop cancels the animator but keeps it.
 * release also removes its update listener and drops the reference. start always stops any earlier
 * animator first.
 */
package com.brirovio.truecaller.slide.free.screenoncall.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.LinearLayout;

/**
 * A hint that shows which way to drag: a fingertip that slides to and fro along a track, across
 * the view for android:orientation="horizontal", else up and down. It is not clickable, so touches
 * go on to the views below once its own touch listener has seen them.
 */
public class FingerGuideView extends View {

    /**
     * Length of one sweep in ms; a full there-and-back cycle takes twice this.
     */
    private static final long SWIPE_MS = 1200;

    private final boolean horizontal;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fingerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Fingertip radius, 18 dp converted to px. The track width and the ring stroke are derived
     * from it.
     */
    private final float radius;
    private ValueAnimator animator;
    /** Place of the fingertip along the track, 0 to 1. */
    private float fraction = 0f;

    public FingerGuideView(Context context) {
        this(context, null);
    }

    public FingerGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation});
        // Any value but horizontal, including a missing attribute, gives the vertical layout.
        horizontal = a.getInt(0, LinearLayout.VERTICAL) == LinearLayout.HORIZONTAL;
        a.recycle();
        radius = 18 * getResources().getDisplayMetrics().density;
        trackPaint.setColor(0x66FFFFFF);
        trackPaint.setStrokeWidth(radius / 2);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        fingerPaint.setColor(Color.WHITE);
        ringPaint.setColor(Color.WHITE);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(radius / 6);
    }

    /** Starts (or restarts) the sliding fingertip and shows the view. */
    public void start() {
        // Stopping first keeps an earlier animator from also writing fraction.
        stop();
        setVisibility(VISIBLE);
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(SWIPE_MS);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        // REVERSE plays every other repeat backwards, so the dot slides back instead of jumping to
        // the start.
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    /** Stops the fingertip where it is. */
    public void stop() {
        if (animator != null) {
            // cancel stops updates where they are, whereas end would jump fraction to its final
            // value.
            animator.cancel();
        }
    }

    /** Stops and drops the animation for good; start makes a new one. */
    public void release() {
        stop();
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth();
        float h = getHeight();
        // The ends are inset by two radii, so the dot and its ring of 1.5 radii stay inside the
        // view. Vertically the dot runs from the bottom up.
        float startX = horizontal ? radius * 2 : w / 2;
        float startY = horizontal ? h / 2 : h - radius * 2;
        float endX = horizontal ? w - radius * 2 : w / 2;
        float endY = horizontal ? h / 2 : radius * 2;
        canvas.drawLine(startX, startY, endX, endY, trackPaint);
        // A linear blend between the ends; the interpolator has already shaped fraction. For
        // example, width 300, radius 36 px and fraction 0.5 give x = 72 + 156 * 0.5 = 150.
        float x = startX + (endX - startX) * fraction;
        float y = startY + (endY - startY) * fraction;
        canvas.drawCircle(x, y, radius, fingerPaint);
        canvas.drawCircle(x, y, radius * 1.5f, ringPaint);
    }
}
