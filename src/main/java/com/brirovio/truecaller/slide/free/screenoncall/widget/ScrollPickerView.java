/*
 * Subclasses supply drawItem, and this class handles layout, touch and animation along one axis.
 * The state is selectedPosition plus moveLength, and moveBy changes both, handing the middle to
 * the next item whenever the offset passes half an item. While dragging, touches feed moveBy
 * directly. On release, scrollTo animates the remaining distance through moveBy, then zeroes the
 * offset and calls onSelected. A new touch, a jump or detaching cancels a running animation.
 */
package com.brirovio.truecaller.slide.free.screenoncall.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A picker that shows VISIBLE_ITEMS items in a row (android:orientation="horizontal") or a column
 * (the default) with the selected one in the middle. A drag moves the items, a fling or a tap on
 * another item scrolls to it, and the nearest item settles in the middle and is reported.
 */
public abstract class ScrollPickerView<T> extends View {

    public interface OnSelectedListener {
        void onSelected(ScrollPickerView scrollPickerView, int position);
    }

    /** Called once per drag, when the finger starts to move the items. */
    public interface OnMoveListener {
        void onMove();
    }

    /** Called each time another item reaches the middle. */
    public interface OnSwitchItemListener {
        void onSwitchItem();
    }

    protected static final int VISIBLE_ITEMS = 5;

    private final boolean horizontal;
    /**
     * Movement of this many px or less from the down point counts as a tap, not a drag.
     */
    private final int touchSlop;
    /**
     * Never null, because setData swaps a null list for an empty one.
     */
    private List<T> data = new ArrayList<>();
    private int selectedPosition = 0;
    /** Offset of the items from their resting place, in px along the picker. */
    private float moveLength = 0;
    private float lastTouch;
    /**
     * Where the finger went down, compared with touchSlop to start a drag. lastTouch holds the
     * previous event for the per-move delta.
     */
    private float downTouch;
    private boolean dragging;
    /**
     * Obtained on the first event of a gesture and recycled on up or cancel.
     */
    private VelocityTracker velocityTracker;
    private ValueAnimator scrollAnimator;

    private OnSelectedListener selectedListener;
    private OnMoveListener moveListener;
    private OnSwitchItemListener switchItemListener;

    public ScrollPickerView(Context context) {
        this(context, null);
    }

    public ScrollPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.orientation});
        horizontal = a.getInt(0, LinearLayout.VERTICAL) == LinearLayout.HORIZONTAL;
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /** Draws one item centred at (centerX, centerY); distance is its offset from the middle in items. */
    protected abstract void drawItem(Canvas canvas, T item, float centerX, float centerY, float distance);

    public void setData(List<T> data) {
        // The given list is kept, not copied, so later changes to it show on the next draw.
        this.data = data == null ? new ArrayList<T>() : data;
        if (selectedPosition >= this.data.size()) {
            // Clamps the selection into a shorter list, and an empty list leaves it at 0.
            selectedPosition = Math.max(0, this.data.size() - 1);
        }
        invalidate();
    }

    public List<T> getData() {
        return data;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /** Moves to the position at once and reports it. */
    public void setSelectedPosition(int position) {
        // Out-of-range positions, including every position on an empty list, are ignored and
        // nothing is reported.
        if (position < 0 || position >= data.size()) {
            return;
        }
        if (scrollAnimator != null) {
            // Cancelling keeps the running animation from moving the items after the jump, and its
            // cancelled flag stops its own report.
            scrollAnimator.cancel();
        }
        selectedPosition = position;
        moveLength = 0;
        invalidate();
        notifySelected();
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        selectedListener = listener;
    }

    public void setOnMoveListener(OnMoveListener listener) {
        moveListener = listener;
    }

    public void setOnSwitchItemListener(OnSwitchItemListener listener) {
        switchItemListener = listener;
    }

    private float itemSize() {
        // Slot size in px, at least 1 so divisions by it stay finite before layout. A height of
        // 500 gives 100 per item.
        return Math.max(1f, (horizontal ? getWidth() : getHeight()) / (float) VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = itemSize();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Runs from -3 to 3: the five visible slots plus one on each side, so an item sliding in
        // is drawn before it reaches the edge.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int position = selectedPosition + i;
            if (position < 0 || position >= data.size()) {
                continue;
            }
            // Offset from the centre in px. drawItem gets it in item units, so i = 1 with
            // moveLength -30 and size 100 gives 0.7.
            float offset = i * size + moveLength;
            if (horizontal) {
                drawItem(canvas, data.get(position), cx + offset, cy, offset / size);
            } else {
                drawItem(canvas, data.get(position), cx, cy + offset, offset / size);
            }
        }
    }

    /** Shifts the items by delta px; a positive delta brings earlier items towards the middle. */
    private void moveBy(float delta) {
        float size = itemSize();
        moveLength += delta;
        // Each half item of travel hands the middle to the neighbour and takes one item off the
        // offset, so moveLength ends within half an item. For example, at size 100 a delta of 260
        // from rest steps back three items and leaves -40.
        while (moveLength > size / 2 && selectedPosition > 0) {
            selectedPosition--;
            moveLength -= size;
            notifySwitchItem();
        }
        while (moveLength < -size / 2 && selectedPosition < data.size() - 1) {
            selectedPosition++;
            moveLength += size;
            notifySwitchItem();
        }
        // Past either end the items follow the finger for at most half an item.
        moveLength = Math.max(-size / 2, Math.min(size / 2, moveLength));
        invalidate();
    }

    /** Animates from the current place to the target position, then reports it. */
    private void scrollTo(int target) {
        if (data.isEmpty()) {
            return;
        }
        target = Math.max(0, Math.min(data.size() - 1, target));
        // Pixels still to travel: the gap in items minus the offset already covered. With size
        // 100, selected 5, target 3 and moveLength 20, this gives 180.
        float distance = (selectedPosition - target) * itemSize() - moveLength;
        scrollAnimator = ValueAnimator.ofFloat(0, distance);
        // 150 ms plus 80 ms per item, capped at 600 ms. Two items take 310 ms, and six or more
        // take 600 ms.
        scrollAnimator.setDuration(Math.min(600, 150 + Math.abs(selectedPosition - target) * 80L));
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // The animated value is cumulative, so only the change since the previous frame goes
            // to moveBy.
            private float last = 0;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                moveBy(value - last);
                last = value;
            }
        });
        scrollAnimator.addListener(new AnimatorListenerAdapter() {
            // onAnimationEnd also runs after a cancel, so this flag keeps a cancelled scroll from
            // reporting a position.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    moveLength = 0;
                    invalidate();
                    notifySelected();
                }
            }
        });
        scrollAnimator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) {
            // With no items the view does not take the gesture.
            return super.onTouchEvent(event);
        }
        float touch = horizontal ? event.getX() : event.getY();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Every event goes to the tracker, the down included, so the release velocity covers the
        // whole gesture.
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (scrollAnimator != null) {
                    // A touch stops a running scroll where it is, without reporting, and the
                    // finger takes over from there.
                    scrollAnimator.cancel();
                }
                // Keeps a surrounding pager from taking the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downTouch = touch;
                lastTouch = touch;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The items stay still until the finger leaves the slop, so a tap is not turned
                // into a tiny drag. moveListener hears of each gesture once.
                if (!dragging && Math.abs(touch - downTouch) > touchSlop) {
                    dragging = true;
                    if (moveListener != null) {
                        moveListener.onMove();
                    }
                }
                if (dragging) {
                    // A positive delta, from a finger moving down or right, brings earlier items
                    // to the middle.
                    moveBy(touch - lastTouch);
                }
                lastTouch = touch;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                float size = itemSize();
                int target;
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    // Velocity is in px per second. With size 100, selected 5, moveLength 30 and
                    // velocity 1000, the target is 5 - (30 + 150) / 100 = 3.2, rounded to 3.
                    float velocity = horizontal ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
                    // A fling runs on for about 0.15 s of its speed.
                    target = Math.round(selectedPosition - (moveLength + velocity * 0.15f) / size);
                } else {
                    float center = (horizontal ? getWidth() : getHeight()) / 2f;
                    // A tap picks the item under the finger by its distance from the centre in
                    // slots. At height 500, a tap at y 420 gives 1.7, rounded to two items later.
                    target = selectedPosition + Math.round((touch - center) / size);
                }
                velocityTracker.recycle();
                velocityTracker = null;
                dragging = false;
                // Scrolls even when the target is the current item, so every gesture ends with a
                // settled item and one onSelected report.
                scrollTo(target);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    // performClick runs only on a real lift, so any click listener fires for taps
                    // and drags but not for cancels.
                    performClick();
                }
                break;
        }
        return true;
    }

    private void notifySelected() {
        if (selectedListener != null) {
            selectedListener.onSelected(this, selectedPosition);
        }
    }

    private void notifySwitchItem() {
        if (switchItemListener != null) {
            switchItemListener.onSwitchItem();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (scrollAnimator != null) {
            // Keeps the animator from driving a view that has left the window. The cancelled flag
            // also skips the final report.
            scrollAnimator.cancel();
        }
        super.onDetachedFromWindow();
    }
}
