// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.func.noah.eden;

import android.content.Context;
import android.text.TextUtils;

import com.daltedex.business.utils.SharePreUtils;

public class TokenProvider {
    /** Whether the app holds an activation token. */
    public static boolean checkToken(Context context) {
        return !TextUtils.isEmpty(SharePreUtils.getInstance(context).getString(Activator.KEY_TOKEN, null));
    }
}
