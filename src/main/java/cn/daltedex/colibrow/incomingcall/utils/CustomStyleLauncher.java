/*
 * Picks the screen for the DIY style and starts it: launch() borrows the manager's application
 * context when the manager exists and does nothing otherwise, and launch(Context) does the
 * choosing and the starting.
 */
package cn.daltedex.colibrow.incomingcall.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.daltedex.colibrow.incomingcall.activity.CallDetailActivity;
import cn.daltedex.colibrow.incomingcall.data.CallStyleDefaultList;
import cn.daltedex.colibrow.incomingcall.videopicker.PickerActivity;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import java.io.File;

/** Opens the DIY style: its saved video's detail, or the video picker when there is none yet. */
public class CustomStyleLauncher {
    public static void launch() {
        CallViewManager manager = CallViewManager.peek();
        if (manager != null) {
            launch(manager.getContext());
        }
    }

    public static void launch(Context context) {
        CallViewStyleEnum diy = CallViewStyleEnum.getStyleByTitle(CallStyleDefaultList.DIY_TITLE);
        Intent intent;
        // The DIY entry counts as ready only if it is listed, has a path and that file is on disk,
        // so a deleted video sends the user back to the picker.
        if (diy != null && diy.getPath() != null && new File(diy.getPath()).exists()) {
            boolean applied = CallViewManager.getInstance(context).isApplied(diy);
            // -1 and null pass no list index and no media, since the style already carries its
            // video path.
            intent = CallDetailActivity.createIntent(context, diy, -1, null, applied, false, "custom");
        } else {
            intent = PickerActivity.createIntent(context, null, PickerActivity.FROM_CUSTOM);
        }
        // A non-activity context, such as the application context used by launch(), has no task to
        // start into, so the new screen needs its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
