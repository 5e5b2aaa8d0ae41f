/*
 * Runs one flashlight toggle per launch: onCreate flips the light, records a usage event and
 * finishes at once.
 */
package daltedex.matrix.flashlight.activity;

import android.app.Activity;
import android.os.Bundle;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.common.FlashConstants;
import daltedex.matrix.flashlight.utils.FlashLightToggler;

/**
 * Target of the desktop flashlight shortcut: toggles the light and shows nothing.
 */
public class FlashShortcutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlashLightToggler.toggle(getApplicationContext(), FlashConstants.FROM_SHORT_CUT);
        bbase.usage().record("ShortCut_Flash_Click_PV");
        // Finishing inside onCreate takes the activity straight to destruction, so it leaves
        // nothing on the back stack.
        finish();
    }
}
