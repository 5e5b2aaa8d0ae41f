/*
 * Reuses the LED flash guide with the reminder's text, switch key and target screen.
 */
package daltedex.matrix.flashlight.activity;

import android.content.Context;

import daltedex.matrix.flashlight.common.FlashConstants;
import daltedex.matrix.flashlight.common.R;

/**
 * Introduces the notification reminder; see {@link LedFlashGuideActivity}.
 */
public class NotiReminderGuideActivity extends LedFlashGuideActivity {

    public static void start(Context context, boolean enable) {
        // Hides the parent's start so the intent names this class; calling the parent's start
        // instead would open the LED flash guide.
        start(context, NotiReminderGuideActivity.class, enable);
    }

    @Override
    protected int getTextRes() {
        return R.string.flash_noti_reminder_guide;
    }

    @Override
    protected String getSwitchKey() {
        return FlashConstants.PREF_OPEN_NOTI_REMINDER;
    }

    @Override
    protected Class<?> getTarget() {
        return NotiReminderActivity.class;
    }
}
