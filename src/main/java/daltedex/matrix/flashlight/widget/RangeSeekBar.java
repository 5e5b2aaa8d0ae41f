/*
 * Draws a horizontal track with a filled part and a round thumb for one value clamped to 0..100,
 * and turns touches into that value. Both setValue and drags go through update, which clamps the
 * value, redraws and notifies the listener. onDraw maps the value linearly onto the span between
 * lineStart and lineEnd, which are inset by the thumb radius so the thumb never overhangs the
 * padding. The geometry is recomputed from the current width on every draw and touch, so nothing
 * needs resetting after a resize.
 */
package daltedex.matrix.flashlight.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A one-thumb seek bar over 0 to 100. Drags are reported with isFromUser true, setValue with
 * false; both report the value as leftValue and rightValue.
 */
public class RangeSeekBar extends View {

    public interface OnRangeChangedListener {
        void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser);
    }

    private static final float MIN = 0f;
    private static final float MAX = 100f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float value = MIN;
    private int lineColor = Color.LTGRAY;
    private int progressColor = Color.WHITE;
    private int thumbPrimaryColor = Color.WHITE;
    private int thumbSecondaryColor = Color.WHITE;
    private OnRangeChangedListener listener;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    public void setOnRangeChangedListener(OnRangeChangedListener listener) {
        this.listener = listener;
    }

    public void setValue(float v) {
        update(v, false);
    }

    public void setLineColor(int lineColor, int progressColor) {
        this.lineColor = lineColor;
        this.progressColor = progressColor;
        invalidate();
    }

    /** The thumb's fill. */
    public void setThumbPrimaryColor(int color) {
        thumbPrimaryColor = color;
        invalidate();
    }

    /** The thumb's ring while it is dragged. */
    public void setThumbSecondaryColor(int color) {
        thumbSecondaryColor = color;
        invalidate();
    }

    private void update(float v, boolean fromUser) {
        // Clamping means setValue(150) stores and reports 100, and a drag past either end pins the
        // thumb there.
        value = Math.max(MIN, Math.min(MAX, v));
        invalidate();
        if (listener != null) {
            // The listener fires on every update, even when the clamped value hasn't changed, such
            // as on each move beyond an end.
            listener.onRangeChanged(this, value, value, fromUser);
        }
    }

    private float radius() {
        // The 10 dp thumb radius sets the track inset and the height; the pressed ring is 1.4
        // times this radius.
        return 10 * density;
    }

    private float lineStart() {
        return getPaddingLeft() + radius();
    }

    private float lineEnd() {
        return getWidth() - getPaddingRight() - radius();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The preferred height is three thumb radii plus vertical padding, e.g. 30 px at density 1
        // with no padding; the width takes what the parent offers.
        int height = resolveSize((int) (radius() * 3) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getHeight() / 2f;
        // Example: width 220 px at density 1 and no padding gives a track from 10 to 210, so value
        // 25 puts the thumb at 10 + 200 × 0.25 = 60.
        float x = lineStart() + (lineEnd() - lineStart()) * (value - MIN) / (MAX - MIN);
        paint.setStrokeWidth(3 * density);
        paint.setColor(lineColor);
        canvas.drawLine(lineStart(), cy, lineEnd(), cy, paint);
        paint.setColor(progressColor);
        canvas.drawLine(lineStart(), cy, x, cy, paint);
        if (isPressed()) {
            paint.setColor(thumbSecondaryColor);
            // Alpha is set after setColor, because setColor replaces the alpha with the colour's
            // own.
            paint.setAlpha(0x60);
            canvas.drawCircle(x, cy, radius() * 1.4f, paint);
            paint.setAlpha(0xFF);
        }
        paint.setColor(thumbPrimaryColor);
        canvas.drawCircle(x, cy, radius(), paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the gesture once a drag starts.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // The pressed state is what makes onDraw add the ring.
                setPressed(true);
                // fall through
            case MotionEvent.ACTION_MOVE:
                drag(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                // The finger-up position is applied too, then the pressed look is cleared; a
                // cancel clears it without moving the value.
                drag(event.getX());
                // fall through
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void drag(float x) {
        float span = lineEnd() - lineStart();
        // A view narrower than two thumb radii has no track, so touches are ignored instead of
        // dividing by zero or by a negative span.
        if (span > 0) {
            // This is the inverse of the onDraw mapping: on the 10..210 track, a touch at x = 110
            // gives 50.
            update(MIN + (x - lineStart()) / span * (MAX - MIN), true);
        }
    }
}
