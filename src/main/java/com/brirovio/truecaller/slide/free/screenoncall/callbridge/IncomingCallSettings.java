package com.brirovio.truecaller.slide.free.screenoncall.callbridge;

import android.text.TextUtils;

import cn.daltedex.colibrow.incomingcall.api.CallShowSettings;
import cn.daltedex.colibrow.incomingcall.data.CallStyleDefaultList;

import com.daltedex.business.utils.SharePreUtils;

/**
 * Whether the call-show screen is on, and the title of the applied style, kept in the app's
 * preferences. Off until the user turns it on or applies a style.
 */
public class IncomingCallSettings implements CallShowSettings {

    private static final String KEY_ENABLED = "call_show_enabled";
    private static final String KEY_STYLE_TITLE = "call_show_style_title";

    private static final IncomingCallSettings INSTANCE = new IncomingCallSettings();

    private IncomingCallSettings() {
    }

    public static IncomingCallSettings getInstance() {
        return INSTANCE;
    }

    @Override
    public boolean isEnabled() {
        return SharePreUtils.getInstance().getBoolean(KEY_ENABLED, false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        SharePreUtils.getInstance().putBoolean(KEY_ENABLED, enabled);
    }

    /**
     * The default style's title until a style is applied.
     */
    @Override
    public String getStyleTitle() {
        String title = SharePreUtils.getInstance().getString(KEY_STYLE_TITLE, null);
        return TextUtils.isEmpty(title) ? CallStyleDefaultList.DEFAULT_TITLE : title;
    }

    @Override
    public void setStyleTitle(String title) {
        SharePreUtils.getInstance().putString(KEY_STYLE_TITLE, title);
    }
}
