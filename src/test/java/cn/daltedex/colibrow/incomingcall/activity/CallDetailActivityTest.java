/*
 * Robolectric tests for the Apply button on a style's detail screen. Each test loads the style
 * catalogue, opens CallDetailActivity with the intent a list would build, and clicks Apply. The
 * first test checks the stored applied style, the call-show switch, the button text and the
 * broadcast sent. The second checks that a refusal leaves the applied style at Aurora, the one in
 * place before anything is applied. The refusal shows either a permission guide dialog or a lock
 * toast.
 */
package cn.daltedex.colibrow.incomingcall.activity;

import static cn.daltedex.colibrow.incomingcall.CallShowHost.app;
import static cn.daltedex.colibrow.incomingcall.CallShowHost.grant;
import static cn.daltedex.colibrow.incomingcall.CallShowHost.idle;
import static cn.daltedex.colibrow.incomingcall.CallShowHost.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import cn.daltedex.colibrow.incomingcall.R;
import cn.daltedex.colibrow.incomingcall.loader.ContentLoader;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import com.brirovio.truecaller.slide.free.screenoncall.callbridge.IncomingCallSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CallDetailActivityTest {
    /** The online style's detail, opened the way the New list opens it. */
    private static TextView openApply(String title) {
        ContentLoader.load(app());
        CallViewStyleEnum style = CallViewStyleEnum.getStyleByTitle(title);
        CallDetailActivity detail = open(CallDetailActivity.class,
                CallDetailActivity.createIntent(app(), style, 0, null, false, false, "list"));
        return (TextView) detail.findViewById(R.id.btnApply);
    }

    private static String applied() {
        return CallViewManager.getInstance(app()).getAppliedTitle();
    }

    /** J15: applying a style stores it as the applied one and turns call show on. */
    @Test
    public void applyStoresTheStyleAsTheAppliedOne() {
        grant(true, true);
        // Turned off first, so the later assertion shows that the click turned it on.
        IncomingCallSettings.getInstance().setEnabled(false);
        TextView apply = openApply("Neon");
        assertEquals("Apply", apply.getText().toString());

        apply.performClick();
        // Lets work posted by the click finish before anything is checked.
        idle();
        assertEquals("Applied", apply.getText().toString());
        assertEquals("Neon", applied());
        assertEquals("Neon", IncomingCallSettings.getInstance().getStyleTitle());
        assertTrue(IncomingCallSettings.getInstance().isEnabled());
        // The incoming-call screen rebuilds the applied style from what was stored.
        CallViewStyleEnum shown = CallViewManager.getInstance(app()).getAppliedStyle();
        // The rebuilt style must keep the online id and flag, not just the title.
        assertEquals("online_1", shown.getId());
        assertTrue(shown.isOnline());
        // Only the last broadcast is checked, so earlier ones of other kinds don't matter.
        Intent changed = shadowOf(app()).getBroadcastIntents().get(shadowOf(app()).getBroadcastIntents().size() - 1);
        assertEquals(CallViewManager.ACTION_SWITCH, changed.getAction());
    }

    /**
     * J15: the apply gate refuses while phone state or drawing over other apps is missing, and shows the
     * permission guide; a style before its unlock time is refused even with both.
     */
    @Test
    public void applyGateRefusesWithoutPermissionsAndLockedStylesStayLocked() {
        TextView apply = openApply("Neon");
        // Each pair is {phone state, overlay}: first without phone state, then without overlay.
        boolean[][] missing = {{false, true}, {true, false}};
        for (boolean[] granted : missing) {
            grant(granted[0], granted[1]);
            // Resets so the dialog found afterwards is the one this click opened.
            ShadowDialog.reset();
            apply.performClick();
            idle();
            assertEquals("Aurora", applied());
            assertEquals("Apply", apply.getText().toString());
            Dialog guide = ShadowDialog.getLatestDialog();
            assertNotNull(guide);
            assertTrue(guide.isShowing());
        }

        grant(true, true);
        ShadowDialog.reset();
        // Galaxy is opened with both permissions granted, so its refusal comes from the lock
        // alone.
        TextView locked = openApply("Galaxy");
        locked.performClick();
        idle();
        assertEquals("Aurora", applied());
        assertEquals(app().getString(R.string.callshow_locked), ShadowToast.getTextOfLatestToast());
        // The lock refusal gives a toast and no permission guide.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
