/*
 * A vertical on/off switch drawn from four bitmaps: a track, a key, and a yellow or off light that
 * moves with the key. The key rests at the top when on and at the bottom when off. Dragging away
 * from the current end moves the key by offset; releasing past half of maxOffset flips switchOn
 * and calls the listener. A plain tap flips the state through onClick. offset is reset to 0 after
 * each flip, so at rest the drawing depends only on switchOn.
 */
package com.brirovio.truecaller.slide.free.screenoncall.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.brirovio.truecaller.slide.free.screenoncall.R;

public class VerticalSwitchButton extends View implements View.OnClickListener{
	private Bitmap backgroundBitmap;
	private Bitmap keyBitmap;
	private Bitmap yellowLightBitmap;
	private Bitmap offLightBitmap;
	
	private int viewWidth;
	/**
	 * Key travel: track height minus key height minus 4dp. Example: a 200 px track, 80 px key and
	 * 4dp at density 2 (8 px) give 112.
	 */
	private int maxOffset;
	private float touchY = 0;
	
	// 开关的状态
	private boolean switchOn = true;
	private float touchDownY = 0;
	/**
	 * Positive while dragging down from on, negative while dragging up from off, clamped to plus
	 * or minus maxOffset.
	 */
	private int offset = 0;
	private Paint paint = null;
	private OnChangeListener onChangeListener = null;
	/**
	 * Set when a drag goes the wrong way, so ACTION_UP is consumed here instead of reaching super
	 * and firing a click.
	 */
	private boolean dragCancelled = false;

	/**
	 * 当开关状态发生变化时回调此接口
	 * */
	public interface OnChangeListener {
		public void onSwitchChanged(VerticalSwitchButton switchView,
				boolean onOff);
	}

	public VerticalSwitchButton(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initResources();
	}

	public VerticalSwitchButton(Context context) {
		this(context, null);
	}

	public VerticalSwitchButton(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void initResources() {
		backgroundBitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.switch_light_background);
		keyBitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.switch_light_key);
		offLightBitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.switch_light_off);
		yellowLightBitmap = BitmapFactory.decodeResource(getResources(),
				R.mipmap.switch_light_yellow);
		
		setOnClickListener(this);
		// Returning false lets onTouchEvent still receive every event.
		setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return false;
			}
		});
		// Relies on the bitmaps decoded above, so it must stay after them.
		maxOffset = backgroundBitmap.getHeight() - keyBitmap.getHeight() - dpToPx(4);
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Ignores the parent's measure specs; the view is always exactly the background bitmap's
		// size.
		setMeasuredDimension(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		viewWidth = getWidth();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(backgroundBitmap, viewWidth / 2
				- backgroundBitmap.getWidth() / 2, 0,paint);
		// When on, the key's top sits at 4dp + offset with the light 20dp lower. When off, the key
		// is bottom-aligned and a negative offset lifts it.
		if (offset > 0 || (offset == 0 && switchOn)) {// 开关打开状态
			canvas.drawBitmap(keyBitmap, viewWidth / 2 - keyBitmap.getWidth()
					/ 2, offset + dpToPx(4), paint);
			canvas.drawBitmap(yellowLightBitmap, viewWidth / 2 - yellowLightBitmap.getWidth()
					/ 2, offset + dpToPx(24), paint);
		} else if (offset < 0 || (offset == 0 && !switchOn)) {// 开关关闭状态
			canvas.drawBitmap(keyBitmap, viewWidth / 2 - keyBitmap.getWidth()
					/ 2, backgroundBitmap.getHeight() - keyBitmap.getHeight()
					+ offset , paint);
			canvas.drawBitmap(offLightBitmap, viewWidth / 2 - offLightBitmap.getWidth()
					/ 2, backgroundBitmap.getHeight() - keyBitmap.getHeight()
					+ offset + dpToPx(20), paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		switch (event.getAction()) {
		// There is no break, so ACTION_DOWN falls into default and super still receives it, which
		// lets the click tracking start.
		case MotionEvent.ACTION_DOWN:
			touchDownY = event.getY();
			dragCancelled = false;
		default:
			invalidate();// 调用ondraw方法
			result = super.onTouchEvent(event);
			break;

		case MotionEvent.ACTION_MOVE:
			touchY = event.getY();
			// Measured from the ACTION_DOWN point, not from the previous move.
			offset = (int) (touchY - touchDownY);
			
			// 滑动方向无法改变当前开关状态时忽略滑动操作
			if ((switchOn && offset < 0) || (!switchOn && offset>0)) {
				dragCancelled = true;
				offset = 0 ;
			}
			// Clamps so the key cannot leave the track.
			if (Math.abs(offset) > maxOffset) {
				offset = offset > 0 ? maxOffset : -maxOffset;
			}
			invalidate();
			break;

		case MotionEvent.ACTION_UP:
			// With maxOffset 112 the half is 56: releasing at 40 snaps back, 70 flips. Exactly 56,
			// or 0 with no cancelled drag, falls through to super, and the latter becomes a tap
			// that runs onClick.
			if (Math.abs(offset) > 0  && Math.abs(offset) < maxOffset / 2) {
				offset = 0;
				invalidate();
			} else if (Math.abs(offset) > maxOffset / 2
					&& Math.abs(offset) <= maxOffset) {
				offset = (offset > 0 ? maxOffset : -maxOffset);
				switchOn = !switchOn;
				if (onChangeListener != null) {
					onChangeListener.onSwitchChanged(this, switchOn);
				}
				// invalidate only schedules a redraw, so the frame is drawn after offset is reset
				// to 0 and shows the new resting state.
				invalidate();
				offset = 0;
			} else if((offset == 0) && dragCancelled){
				offset = 0;
				dragCancelled = false;
			}else{
				result = super.onTouchEvent(event);
			}
			break;
		}
		return result;
	}

	/**
	 * 设置当开关状态发生变化时回调的接口
	 * */
	public void setOnChangeListener(OnChangeListener onChangeListener) {
		this.onChangeListener = onChangeListener;
	}

	@Override
	public void onClick(View view) {
		// The same flip as a completed drag, including the reset to 0 before the scheduled redraw.
		offset = (switchOn ? maxOffset : -maxOffset);
		switchOn = !switchOn;
		if (onChangeListener != null) {
			onChangeListener.onSwitchChanged(this, switchOn);
		}
		invalidate();
		offset = 0;
	}
	
	/**
	 * The offset set here is overwritten with 0 before the scheduled redraw, so only switchOn
	 * affects what is drawn. Unlike onClick, no listener is called.
	 */
	public void setSwitchOn(boolean on) {
		if (on) {
			offset = -maxOffset;
			switchOn = on;
			invalidate();
			offset = 0;
		} else {
			offset = maxOffset;
			switchOn = on;
			invalidate();
			offset = 0;
		}
	}
	
	public boolean isSwitchOn() {
		return switchOn;
	}

	
	public void setmSwitchIndector_ON(int resourceId) {
		// Replaces only the "on" light image; the key and off light are unchanged.
		yellowLightBitmap = BitmapFactory.decodeResource(getResources(), resourceId);
        invalidate();
    }

    public int dpToPx(float dp) {
        // Adding 0.5 rounds to the nearest pixel: 4dp at density 2.625 gives 10.5 + 0.5 = 11.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * onDraw and onMeasure use these bitmaps, so this is meant for when the view will not be drawn
     * or measured again.
     */
    public void recycleBitmaps() {
		try {
			if (backgroundBitmap != null && !backgroundBitmap.isRecycled()) {
				backgroundBitmap.recycle();
			}
			if (keyBitmap != null && !keyBitmap.isRecycled()) {
				keyBitmap.recycle();
			}
			if (yellowLightBitmap != null && !yellowLightBitmap.isRecycled()) {
				yellowLightBitmap.recycle();
			}
			if (offLightBitmap != null && !offLightBitmap.isRecycled()) {
				offLightBitmap.recycle();
			}
			System.gc();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
}
