/*
 * Turns vertical finger movement into a rate from 0 to 1 and draws it as a filled circle with a
 * percentage. Every change goes through setCurrentVerticalRate, which clamps the value and
 * redraws. onDraw clips a rectangle anchored at the bottom to the circle, so the fill level
 * follows the rate.
 */
package com.brirovio.truecaller.slide.free.screenoncall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The brightness dial: a circle filled from the bottom up to the current rate (0 to 1). Dragging
 * up raises the rate and dragging down lowers it; a drag over the view's full height spans the
 * whole range. The listener hears the rate while the finger moves and once more when it lifts.
 */
public class CircleLightView extends View {

    public interface OnFingerMoveListener {
        void onRateChanging(float progress);

        void onRateChanged(float progress);
    }

    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clip = new Path();
    private OnFingerMoveListener listener;
    /**
     * Starts at half. Every change goes through setCurrentVerticalRate, which keeps it in 0..1.
     */
    private float rate = 0.5f;
    /**
     * Y of the previous touch event, so each move adds only the distance since the last one.
     */
    private float lastY;

    public CircleLightView(Context context) {
        this(context, null);
    }

    public CircleLightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(4 * density);
        ringPaint.setColor(Color.WHITE);
        fillPaint.setColor(0xFFFFF3B0);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(28 * density);
    }

    public void setOnFingerMoveListener(OnFingerMoveListener listener) {
        this.listener = listener;
    }

    /** Sets the rate shown, kept within 0 to 1, without reporting it. */
    public void setCurrentVerticalRate(float rate) {
        this.rate = Math.max(0f, Math.min(1f, rate));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag once the finger
                    // is down here.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                // y shrinks as the finger goes up, so lastY - y is positive going up. With a
                // height of 400, a 100 px move up adds 0.25. max(1, height) avoids a division by
                // zero before layout.
                setCurrentVerticalRate(rate + (lastY - y) / Math.max(1, getHeight()));
                lastY = y;
                if (listener != null) {
                    listener.onRateChanging(rate);
                }
                return true;
            case MotionEvent.ACTION_UP:
            // A cancel is reported like a lift, with the rate reached so far, so the listener
            // always gets a final value.
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onRateChanged(rate);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius leaves room for the ring's stroke inside the view, and a view too small for
        // it draws nothing.
        float r = Math.min(cx, cy) - ringPaint.getStrokeWidth();
        if (r <= 0) {
            return;
        }
        clip.reset();
        clip.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clip);
        // The fill top is cy + r - 2r*rate: rate 0 puts it at the circle's bottom, 0.5 at the
        // centre and 1 at the top. The clip trims the rectangle to the circle.
        canvas.drawRect(cx - r, cy + r - 2 * r * rate, cx + r, cy + r, fillPaint);
        canvas.restore();
        canvas.drawCircle(cx, cy, r, ringPaint);
        // The percentage sits in the middle: dark on the fill, light on the empty part.
        textPaint.setColor(rate > 0.5f ? Color.DKGRAY : Color.WHITE);
        // Ascent is negative and descent positive, so subtracting half their sum shifts the
        // baseline until the glyphs' middle sits on cy.
        canvas.drawText(Math.round(rate * 100) + "%", cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}
