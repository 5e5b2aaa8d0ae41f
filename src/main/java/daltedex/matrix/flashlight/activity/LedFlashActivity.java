/*
 * One settings screen serves two features: the on/off switch key and the title come from
 * getSwitchKey and getTitleRes, which NotiReminderActivity overrides. The mode, duration and hour
 * controls always write the same shared preference keys. Each control is first set from
 * SharePreUtils and only then given a listener, so restoring saved values writes nothing back.
 * Every later change is saved at once.
 */
package daltedex.matrix.flashlight.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.common.FlashConstants;
import daltedex.matrix.flashlight.common.R;
import daltedex.matrix.flashlight.permission.PermissionManager;
import daltedex.matrix.flashlight.service.NotificationReminderService;

/**
 * LED flash on incoming calls: the on/off switch ("open_led_flash") and the flash settings it
 * shares with the notification reminder (mode, duration, hours).
 */
public class LedFlashActivity extends AppCompatActivity {

    /**
     * The stored mode is a position in this array (0 fast, 1 normal, 2 slow), so reordering it
     * changes what saved values mean.
     */
    private static final int[] MODE_IDS = {R.id.flash_mode_fast, R.id.flash_mode_normal, R.id.flash_mode_slow};
    private static final int[] DURATION_IDS = {R.id.flash_duration_3, R.id.flash_duration_5, R.id.flash_duration_10};
    /**
     * DURATIONS[i] is the value saved for button DURATION_IDS[i], so the two arrays must stay the
     * same length and in step.
     */
    private static final int[] DURATIONS = {3, 5, 10};

    private SharePreUtils prefs;

    /**
     * Read on every use rather than cached, so a subclass override applies to loading, saving and
     * the usage event alike.
     */
    protected String getSwitchKey() {
        return FlashConstants.PREF_OPEN_LED_FLASH;
    }

    protected int getTitleRes() {
        return R.string.flash_led_title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_led_flash);
        prefs = SharePreUtils.getInstance();
        ((TextView) findViewById(R.id.flash_title)).setText(getTitleRes());

        SwitchCompat switchView = (SwitchCompat) findViewById(R.id.flash_switch);
        switchView.setChecked(prefs.getBoolean(getSwitchKey(), false));
        switchView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The preference is saved as on even while notification access is still missing;
                // the permission request and the guide follow.
                prefs.putBoolean(getSwitchKey(), isChecked);
                bbase.usage().record("Flash_Reminder_Switch_" + getSwitchKey(), isChecked ? "on" : "off");
                // Calls and notifications are seen through notification access.
                if (isChecked && !NotificationReminderService.isEnabled(LedFlashActivity.this)) {
                    PermissionManager.PermissionItem item = PermissionManager.getInstance().getNotificationPermission();
                    item.request(LedFlashActivity.this);
                    PermissionManager.getInstance().showPermissionGuide(LedFlashActivity.this, item.getId(),
                            item.getGuideText(LedFlashActivity.this), getSwitchKey());
                }
            }
        });

        RadioGroup modes = (RadioGroup) findViewById(R.id.flash_mode_group);
        // A missing mode gives 1, normal; a stored value out of range is clamped, so 7 selects
        // slow and -1 selects fast.
        modes.check(MODE_IDS[clamp(prefs.getInt(FlashConstants.PREF_REMINDER_MODE, 1), MODE_IDS.length)]);
        modes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                prefs.putInt(FlashConstants.PREF_REMINDER_MODE, indexOf(MODE_IDS, checkedId));
            }
        });

        RadioGroup durations = (RadioGroup) findViewById(R.id.flash_duration_group);
        int duration = prefs.getInt(FlashConstants.PREF_REMINDER_DURATION, 5);
        // The stored value is looked up among 3, 5 and 10: the default 5 selects the second
        // button, while an unlisted value such as 7 gives -1, is raised to 0, and selects 3.
        durations.check(DURATION_IDS[Math.max(0, indexOf(DURATIONS, duration))]);
        durations.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                prefs.putInt(FlashConstants.PREF_REMINDER_DURATION, DURATIONS[indexOf(DURATION_IDS, checkedId)]);
            }
        });

        // Start hours run 0 to 23 and stop hours 1 to 24, so the defaults span the whole day from
        // 0 to 24.
        bindHour(R.id.flash_start_hour, FlashConstants.PREF_REMINDER_START_TIME, 0, 23, 0);
        bindHour(R.id.flash_stop_hour, FlashConstants.PREF_REMINDER_STOP_TIME, 1, 24, 24);
    }

    private void bindHour(int id, final String key, int min, int max, int def) {
        NumberPicker picker = (NumberPicker) findViewById(id);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        // The saved value is set before the listener is attached, so it is not written back.
        picker.setValue(prefs.getInt(key, def));
        picker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                prefs.putInt(key, newVal);
            }
        });
    }

    private static int indexOf(int[] values, int value) {
        for (int i = 0; i < values.length; i++) {
            if (values[i] == value) {
                return i;
            }
        }
        // -1 when the value is absent.
        return -1;
    }

    private static int clamp(int i, int size) {
        // Pins i into 0..size-1; for example, clamp(5, 3) is 2.
        return Math.max(0, Math.min(i, size - 1));
    }
}
