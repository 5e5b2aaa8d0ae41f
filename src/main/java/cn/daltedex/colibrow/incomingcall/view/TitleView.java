/*
 * Shows a style's title, wrapped in the callshow_title_applied format when the style is applied.
 * Each setter stores its part and rebuilds the text, so they can be called in either order.
 */
package cn.daltedex.colibrow.incomingcall.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.R;

/** Title bar of a style detail: the style's title, marked when it is the applied style. */
public class TitleView extends TextView {
    private String title = "";
    private boolean applied;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String title) {
        // Null is stored as empty, so neither the plain text nor the format argument is ever null.
        this.title = title == null ? "" : title;
        refresh();
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
        refresh();
    }

    private void refresh() {
        setText(applied ? getContext().getString(R.string.callshow_title_applied, title) : title);
    }
}
