/*
 * Drives the settings tab of FlashLightHomeActivity through Robolectric to check that the shortcut
 * item pins a launcher shortcut only after the camera permission is granted and a flash exists,
 * with each refusal shown as a toast. The pinned intent is then launched twice, turning the torch
 * on and then off again. After removeShortcut, one more click must leave exactly one pinned
 * shortcut. All steps share one FlashHost, so their order matters.
 */
package daltedex.matrix.flashlight.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;

import com.brirovio.truecaller.slide.free.screenoncall.R;
import com.brirovio.truecaller.slide.free.screenoncall.activity.FlashLightHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import daltedex.matrix.flashlight.FlashHost;
import daltedex.matrix.flashlight.activity.FlashShortcutActivity;

/** J26: the desktop flashlight shortcut made in the settings tab toggles the light. */
@RunWith(RobolectricTestRunner.class)
public class ShutCutHelperTest {

    /**
     * A single host for the whole test, so the permission and flash set on its app carry into the
     * later steps.
     */
    private final FlashHost host = new FlashHost();

    @Test
    public void settingsMakeAShortcutThatTogglesTheLight() {
        // The SETTING tab extra makes R.id.sv_shortcut reachable, and setup() brings the activity
        // to resumed so the view can be clicked.
        Activity home = Robolectric.buildActivity(FlashLightHomeActivity.class,
                FlashLightHomeActivity.createIntent(host.app).putExtra("EXTRA_TAB_NAME", "SETTING")).setup().get();
        ShortcutManager shortcuts = host.app.getSystemService(ShortcutManager.class);
        // hasShortcut and removeShortcut look the shortcut up by this label.
        String name = host.app.getString(R.string.short_cut_name);

        // the camera permission first, then a flash on this phone
        home.findViewById(R.id.sv_shortcut).performClick();
        // The permission is checked before the flash, so without CAMERA only the no-permission
        // toast appears.
        assertEquals(host.app.getString(R.string.camera_no_permission), ShadowToast.getTextOfLatestToast());
        shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.sv_shortcut).performClick();
        assertEquals(host.app.getString(R.string.dialog_no_flash_message), ShadowToast.getTextOfLatestToast());
        // Neither refusal may pin anything.
        assertTrue(shortcuts.getPinnedShortcuts().isEmpty());
        assertFalse(ShutCutHelper.hasShortcut(host.app, name));

        host.giveFlash();
        home.findViewById(R.id.sv_shortcut).performClick();
        assertEquals(host.app.getString(R.string.has_create_shortcut), ShadowToast.getTextOfLatestToast());
        List<ShortcutInfo> pinned = shortcuts.getPinnedShortcuts();
        assertEquals(1, pinned.size());
        assertTrue(ShutCutHelper.hasShortcut(host.app, name));

        Intent launch = pinned.get(0).getIntent(); // the launcher's tap
        assertEquals(FlashShortcutActivity.class.getName(), launch.getComponent().getClassName());
        // Each launch finishes during setup and shows no page, and the torch is read only after
        // host.run(0).
        assertTrue(Robolectric.buildActivity(FlashShortcutActivity.class, launch).setup().get().isFinishing());
        host.run(0);
        assertTrue(host.torchOn());
        // A second launch of the same intent turns the torch off, so each launch flips the torch.
        Robolectric.buildActivity(FlashShortcutActivity.class, launch).setup();
        host.run(0);
        assertFalse(host.torchOn());

        // removed (test screen), then made again from the settings
        ShutCutHelper.removeShortcut(host.app, name);
        home.findViewById(R.id.sv_shortcut).performClick();
        assertTrue(ShutCutHelper.hasShortcut(host.app, name));
        // The size of 1 shows that clicking again did not leave a second copy beside the new one.
        assertEquals(1, shortcuts.getPinnedShortcuts().size());
    }
}
