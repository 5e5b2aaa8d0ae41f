/*
 * A text button that fills a green rectangle behind its text as progress grows. setProgress jumps
 * and works out the status from the value. setProgressWithAnimation fills over 600 ms, keeps the
 * status at filling while it runs, and settles the status and calls onComplete only when the
 * animation ends by itself. Every setter cancels the previous animator first, and that animator's
 * cancelled flag then skips its end handling, so an old animation never changes the status or
 * fires a callback.
 */
package cn.daltedex.colibrow.incomingcall.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/** A button that fills with progress; status 0 idle, 1 filling, 2 complete (full). */
public class ProgressButton extends TextView {
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_PROGRESS = 1;
    public static final int STATUS_COMPLETE = 2;

    public interface ProgressCallback {
        void onStart();

        void onComplete();
    }

    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int status = STATUS_IDLE;
    private ValueAnimator animator;

    public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(0xFF2E7D32);
    }

    public int getStatus() {
        return status;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int value) {
        cancel();
        // Values outside the range are clamped, e.g. 150 gives 100 and -5 gives 0.
        progress = Math.max(0, Math.min(100, value));
        // 0 gives STATUS_IDLE, 1–99 give STATUS_PROGRESS and 100 gives STATUS_COMPLETE.
        status = progress >= 100 ? STATUS_COMPLETE : progress > 0 ? STATUS_PROGRESS : STATUS_IDLE;
        invalidate();
    }

    /** Fills up to value; the callback hears the start and, if it reaches 100, the completion. */
    public void setProgressWithAnimation(int value, final ProgressCallback callback) {
        cancel();
        // Set before the animation starts, even when the target equals the current value.
        status = STATUS_PROGRESS;
        // The target is clamped; from 30, asking for 120 animates 30 to 100.
        animator = ValueAnimator.ofInt(progress, Math.max(0, Math.min(100, value))).setDuration(600);
        animator.addUpdateListener(animation -> {
            progress = (int) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Per animation. ValueAnimator.cancel calls onAnimationCancel and then onAnimationEnd,
            // so without this flag a cancelled fill would still set the status and could call
            // onComplete.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (cancelled) {
                    return;
                }
                // A fill that stops short, e.g. at 60, leaves STATUS_PROGRESS and no onComplete.
                status = progress >= 100 ? STATUS_COMPLETE : STATUS_PROGRESS;
                if (status == STATUS_COMPLETE && callback != null) {
                    callback.onComplete();
                }
            }
        });
        animator.start();
    }

    public void reset() {
        setProgress(0);
    }

    private void cancel() {
        if (animator != null) {
            animator.cancel();
            // Cleared so that a second cancel finds nothing to stop.
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress > 0) {
            // Drawn before super.onDraw so the text lands on top of the fill; with progress 0 only
            // the text is drawn.
            canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), fill);
        }
        super.onDraw(canvas);
    }
}
