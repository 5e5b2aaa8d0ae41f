/*
 * Reuses the LED flash settings screen with the notification reminder's switch key and title, and
 * records each time the page is shown.
 */
package daltedex.matrix.flashlight.activity;

import android.os.Bundle;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.common.FlashConstants;
import daltedex.matrix.flashlight.common.R;

/**
 * Notification reminder: the on/off switch ("open_noti_reminder") and the shared flash settings.
 * The opener names itself in the extra "from_where".
 */
public class NotiReminderActivity extends LedFlashActivity {

    @Override
    protected String getSwitchKey() {
        return FlashConstants.PREF_OPEN_NOTI_REMINDER;
    }

    @Override
    protected int getTitleRes() {
        return R.string.flash_noti_reminder_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate calls the overridden getSwitchKey and getTitleRes, so the switch loads
        // and saves the reminder's own key.
        super.onCreate(savedInstanceState);
        String from = getIntent().getStringExtra(FlashConstants.FROM_WHERE);
        // An opener that sets no source is counted as FROM_NOTIFICATION.
        bbase.usage().record("Noti_Reminder_Page_Show", from == null ? FlashConstants.FROM_NOTIFICATION : from);
    }
}
