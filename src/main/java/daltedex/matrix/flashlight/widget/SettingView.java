/*
 * Builds a settings row in code from two XML attributes. A title takes the free width, followed by
 * a hidden red badge, a hidden state label, and a switch shown only for checkable rows. The switch
 * is neither clickable nor focusable, so the row's click listener is the only thing that flips it
 * and reports the new state. setChecked changes the switch without reporting. highlight swaps the
 * background for a flat tint, and a posted Runnable restores the pressed-aware background after
 * three seconds.
 */
package daltedex.matrix.flashlight.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import daltedex.matrix.flashlight.common.R;

/**
 * A settings row: its title from android:text, a switch when android:checkable="true", a "new"
 * badge and an on/off label. A tap anywhere on the row flips the switch and reports the row.
 */
public class SettingView extends LinearLayout {

    public interface OnCheckedStatusListener {
        void onCheckedStatusChanged(View v, boolean checked);
    }

    /**
     * The positions here are the TypedArray indexes read below: 0 is the title, 1 is checkable.
     */
    private static final int[] ATTRS = {android.R.attr.text, android.R.attr.checkable};
    /**
     * Checked comes first and the empty set matches everything else; the first matching set wins,
     * so this order matters.
     */
    private static final int[][] CHECK_STATES = {{android.R.attr.state_checked}, {}};
    private static final long HIGHLIGHT_MS = 3000;

    private final TextView badgeView;
    private final TextView stateView;
    private final SwitchCompat switchView;
    private OnCheckedStatusListener listener;

    /**
     * Builds a fresh pressed-aware background, because highlight replaced it with a plain colour.
     */
    private final Runnable clearHighlight = new Runnable() {
        @Override
        public void run() {
            setBackground(rowBackground());
        }
    };

    public SettingView(Context context) {
        this(context, null);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        CharSequence title = a.getText(0);
        // Rows are not checkable unless the attribute says so, and then the switch is gone.
        boolean checkable = a.getBoolean(1, false);
        a.recycle();

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setMinimumHeight(dp(56));
        setPadding(dp(16), 0, dp(16), 0);
        setBackground(rowBackground());
        setClickable(true);

        TextView titleView = text(title, Color.WHITE);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        badgeView = text(context.getText(R.string.flash_badge_new), Color.WHITE);
        badgeView.setBackgroundColor(Color.RED);
        badgeView.setPadding(dp(6), 0, dp(6), 0);
        badgeView.setVisibility(GONE);
        addView(badgeView);
        stateView = text(null, Color.LTGRAY);
        stateView.setPadding(dp(8), 0, 0, 0);
        stateView.setVisibility(GONE);
        addView(stateView);
        switchView = new SwitchCompat(context);
        // Touches on the non-clickable switch fall through to the row, so the row listener alone
        // toggles and reports.
        switchView.setClickable(false);
        switchView.setFocusable(false);
        switchView.setVisibility(checkable ? VISIBLE : GONE);
        addView(switchView);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row without a switch still reports, with the unchanged switch state: false
                // unless setChecked was called.
                if (switchView.getVisibility() == VISIBLE) {
                    switchView.toggle();
                }
                if (listener != null) {
                    listener.onCheckedStatusChanged(SettingView.this, switchView.isChecked());
                }
            }
        });
    }

    private TextView text(CharSequence s, int color) {
        TextView t = new TextView(getContext());
        t.setText(s);
        t.setTextColor(color);
        return t;
    }

    private int dp(int v) {
        // Rounds to the nearest pixel: 6 dp at density 2.625 is 15.75 + 0.5, giving 16 instead of
        // a truncated 15.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Pressed shows a translucent white overlay and every other state is transparent; the pressed
     * entry must come first because the empty set matches all states.
     */
    private static StateListDrawable rowBackground() {
        StateListDrawable d = new StateListDrawable();
        d.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x33FFFFFF));
        d.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return d;
    }

    public void setOnCheckedStatusIsChanged(OnCheckedStatusListener listener) {
        this.listener = listener;
    }

    /** Sets the switch without reporting it. */
    public void setChecked(boolean checked) {
        switchView.setChecked(checked);
    }

    /** Shows whether the feature behind a row that opens a screen is on. */
    public void setCheckKey(boolean on) {
        // Once set, the label stays visible; nothing in this class hides it again.
        stateView.setText(on ? R.string.flash_state_on : R.string.flash_state_off);
        stateView.setVisibility(VISIBLE);
    }

    public void setSwitchColor(int color) {
        ColorStateList thumb = new ColorStateList(CHECK_STATES, new int[]{color, Color.LTGRAY});
        // The checked track keeps the thumb's RGB at half alpha, so 0xFF2196F3 becomes 0x802196F3;
        // unchecked uses grey.
        ColorStateList track = new ColorStateList(CHECK_STATES, new int[]{(color & 0x00FFFFFF) | 0x80000000, Color.GRAY});
        switchView.setThumbTintList(thumb);
        switchView.setTrackTintList(track);
    }

    public void setNewBadgeVisible(boolean visible) {
        badgeView.setVisibility(visible ? VISIBLE : GONE);
    }

    public boolean isNewBadgeVisible() {
        return badgeView.getVisibility() == VISIBLE;
    }

    /** Tints the row for a few seconds to point the user at it. */
    public void highlight() {
        // Dropping the pending restore first makes repeated highlights last three seconds from the
        // latest call.
        removeCallbacks(clearHighlight);
        // While the flat colour is set, the row shows no pressed feedback until clearHighlight
        // runs.
        setBackgroundColor(0x40FFFFFF);
        postDelayed(clearHighlight, HIGHLIGHT_MS);
    }

    public boolean isRootPressed() {
        return isPressed();
    }

    public void setRootPressed(boolean pressed) {
        setPressed(pressed);
    }
}
