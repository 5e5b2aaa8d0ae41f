/*
 * A singleton over SharePreUtils that keeps two keys: the call-show switch and the title of the
 * applied style. Reads fall back to off and to the default style's title.
 */
package com.brirovio.truecaller.slide.free.screenoncall.callbridge;

import android.text.TextUtils;

import cn.daltedex.colibrow.incomingcall.api.CallShowSettings;
import cn.daltedex.colibrow.incomingcall.data.CallStyleDefaultList;

import cn.daltedex.colibrow.incomingcall.utils.AbTestUtils;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;
import com.daltedex.incallcore.incallui.common.DialerUtil;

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

    /**
     * In the force group the default-dialer role is the switch: SettingFragment shows it as on
     * whenever the app holds the role, and turning it off gives the role up.
     */
    @Override
    public boolean isEnabled() {
        // Stored true gives true. Stored false still gives true when the in-call group is
        // INCALL_FORCE and the app is the default dialer.
        return SharePreUtils.getInstance().getBoolean(KEY_ENABLED, false)
                || (AbTestUtils.INCALL_FORCE.equals(AbTestUtils.getInCallServiceGroup(bbase.app()))
                && DialerUtil.isDefaultDialer(bbase.app()));
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Writes only the stored flag, so in the force group with the dialer role held,
        // setEnabled(false) still reads as enabled.
        SharePreUtils.getInstance().putBoolean(KEY_ENABLED, enabled);
    }

    /**
     * The default style's title until a style is applied.
     */
    @Override
    public String getStyleTitle() {
        String title = SharePreUtils.getInstance().getString(KEY_STYLE_TITLE, null);
        // A null or empty stored title gives DEFAULT_TITLE, so storing "" or null goes back to the
        // default.
        return TextUtils.isEmpty(title) ? CallStyleDefaultList.DEFAULT_TITLE : title;
    }

    @Override
    public void setStyleTitle(String title) {
        SharePreUtils.getInstance().putString(KEY_STYLE_TITLE, title);
    }
}
