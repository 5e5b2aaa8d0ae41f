/*
 * One intro screen serves two features: subclasses supply the text, the preference key and the
 * screen to open. The static start passes an enable flag in EXTRA_ENABLE. The OK button turns the
 * feature's switch on only when that flag was true, then opens the target marked as coming from
 * the guide and closes itself.
 */
package daltedex.matrix.flashlight.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.common.FlashConstants;
import daltedex.matrix.flashlight.common.R;

/**
 * Introduces LED flash on calls; its button opens the feature's screen, and turns the feature on
 * first when started with enable = true.
 */
public class LedFlashGuideActivity extends AppCompatActivity {
    static final String EXTRA_ENABLE = "extra_enable";

    public static void start(Context context, boolean enable) {
        start(context, LedFlashGuideActivity.class, enable);
    }

    static void start(Context context, Class<?> guide, boolean enable) {
        Intent intent = new Intent(context, guide).putExtra(EXTRA_ENABLE, enable);
        // Starting from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK; when
        // started from an activity, the guide joins that activity's task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    protected int getTextRes() {
        return R.string.flash_led_guide;
    }

    protected String getSwitchKey() {
        return FlashConstants.PREF_OPEN_LED_FLASH;
    }

    protected Class<?> getTarget() {
        return LedFlashActivity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_guide);
        ((TextView) findViewById(R.id.flash_guide_text)).setText(getTextRes());
        findViewById(R.id.flash_guide_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getIntent().getBooleanExtra(EXTRA_ENABLE, false)) {
                    // Written before the target starts, so the target's switch loads as on.
                    SharePreUtils.getInstance().putBoolean(getSwitchKey(), true);
                }
                startActivity(new Intent(LedFlashGuideActivity.this, getTarget())
                        .putExtra(FlashConstants.FROM_WHERE, "guide"));
                // Finishing keeps the guide off the back stack, so Back from the target does not
                // return to it.
                finish();
            }
        });
    }
}
