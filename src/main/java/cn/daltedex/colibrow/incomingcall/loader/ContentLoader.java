/*
 * Triggers the style repository's load with the application context, so no activity is passed
 * along.
 */
package cn.daltedex.colibrow.incomingcall.loader;

import android.content.Context;

import cn.daltedex.colibrow.incomingcall.data.CallStyleRepository;

/** Loads the call-show content (the online style list) once the app allows it. */
public class ContentLoader {
    public static void load(Context context) {
        CallStyleRepository.getInstance().load(context.getApplicationContext(), null);
    }
}
