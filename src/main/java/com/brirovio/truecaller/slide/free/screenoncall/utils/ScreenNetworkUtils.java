/*
 * Helpers for screen width, starting the feedback e-mail through EmailChooser, and clearing
 * InputMethodManager's internal references to an activity's views. The clearing reads the named
 * private fields by reflection and nulls only those whose view belongs to the given activity, so
 * views of other activities stay.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Screen size, the feedback e-mail and the input-method leak fix.
 */
public class ScreenNetworkUtils {

    private static final String[] IMM_VIEW_FIELDS = {"mCurRootView", "mServedView", "mNextServedView"};

    /**
     * The input method manager keeps the last focused views of a destroyed activity; this drops
     * those that belong to the given activity.
     */
    public static void clearInputMethodViews(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : IMM_VIEW_FIELDS) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                // The identity check matches only views whose context is this very activity
                // object; anything else is left in place.
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Throwable e) {
                // Internal field missing on this platform version: nothing to clear.
            }
        }
    }

    public static int getScreenWidth(Context context) {
        // Width in px for the current orientation, taken from the resource display metrics.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Sends feedback to the address through the e-mail app the user picks.
     */
    public static void sendEmail(Activity activity, String address) {
        // Nothing is sent when the activity is missing or finishing, so no chooser opens over a
        // closing screen.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new EmailChooser(activity).sendFeedback(address);
    }
}
