/*
 * Draws each text of a ScrollPickerView: drawItem gets a centre point and a distance for an item,
 * turns the distance into a text size, a colour and an alpha, and draws the item's lines centred
 * on that point. One paint is shared by every item, so each property it needs is set again on
 * every call. setColor only swaps the two colours and asks for a redraw.
 */
package com.brirovio.truecaller.slide.free.screenoncall.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * A ScrollPickerView of texts. The middle item is drawn larger in the selected colour, the others
 * smaller and fainter in the other colour. A text may hold line breaks ("3\n|").
 */
public class StringScrollPicker extends ScrollPickerView<CharSequence> {

    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private final float minTextSize;
    private final float maxTextSize;
    private int selectedColor = Color.WHITE;
    private int otherColor = Color.GRAY;

    public StringScrollPicker(Context context) {
        this(context, null);
    }

    public StringScrollPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both sizes are converted from sp to pixels once, so they follow display density and the
        // user's font scale; 22sp is used at distance 0 and 14sp at distance 1 or more.
        minTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics());
        maxTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics());
        // Centre alignment makes drawText treat centerX as the middle of each line rather than its
        // left edge.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setColor(int selectedColor, int otherColor) {
        this.selectedColor = selectedColor;
        this.otherColor = otherColor;
        invalidate();
    }

    @Override
    protected void drawItem(Canvas canvas, CharSequence item, float centerX, float centerY, float distance) {
        // Size and colour use the distance clamped to 0..1: at distance 0.5 the size is 22 - 8 *
        // 0.5 = 18sp, and the colour is already otherColor, because selectedColor needs a distance
        // below 0.5.
        float d = Math.min(1f, Math.abs(distance));
        paint.setTextSize(maxTextSize - (maxTextSize - minTextSize) * d);
        paint.setColor(d < 0.5f ? selectedColor : otherColor);
        // setAlpha must follow setColor, since setColor also sets the alpha channel; alpha fades
        // over distance 0..2, giving 255 at 0, 255 * 0.7 = 178 at 1 and 102 at 2 or more.
        paint.setAlpha((int) (255 * (1f - 0.6f * Math.min(1f, Math.abs(distance) / 2f))));
        // split drops trailing empty strings, so "3\n" draws one line while "3\n|" draws two.
        String[] lines = String.valueOf(item).split("\n");
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        // The block of lines is centred on centerY: its top sits half the total height above
        // centerY, and subtracting the negative ascent moves down to the first baseline, so two
        // lines of height 30 start at centerY - 30 - ascent.
        float y = centerY - lineHeight * lines.length / 2f - fm.ascent;
        for (String line : lines) {
            canvas.drawText(line, centerX, y, paint);
            y += lineHeight;
        }
    }
}
