/*
 * Exercises the style plug-in binder the way a plug-in would use it. The service is created and
 * bound with an intent that names the AIDL interface, and the returned binder is wrapped with
 * Stub.asInterface. The test then applies styles and reads them back through that proxy only, and
 * checks the applied style through CallViewManager.
 */
package cn.daltedex.colibrow.incomingcall.service;

import static cn.daltedex.colibrow.incomingcall.CallShowHost.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.RemoteException;

import cn.daltedex.colibrow.incomingcall.data.CallStyleRepository;
import cn.daltedex.colibrow.incomingcall.utils.CallViewStyleEnum;
import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import com.brirovio.truecaller.slide.free.screenoncall.IStylePluginService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StylePluginServiceTest {
    /**
     * J30: a plug-in bound to the service applies a style by its title or with its own background, and reads the
     * applied one back, in a process with no screen (no style list loaded); a locked style, or an unknown one with
     * no background, is refused.
     */
    @Test
    public void pluginAppliesStylesAndAnswersTheAppliedOne() throws RemoteException {
        CallStyleRepository.getInstance().setStyles(null);
        IStylePluginService service = IStylePluginService.Stub.asInterface(Robolectric.buildService(StylePluginService.class)
                .create().get().onBind(new Intent(IStylePluginService.class.getName())));
        // Before anything is applied, the service is expected to report "Aurora".
        assertEquals("Aurora", service.getStyle());

        // A null background path means the title alone must match a known style, which "Neon"
        // does.
        assertTrue(service.applyStyle(null, "Neon", null, "com.plugin"));
        assertEquals("Neon", service.getStyle());

        // "Rain" is accepted only because it comes with a background path. It is then stored as a
        // plug-in style that carries that path, the video flag and the caller's package name.
        assertTrue(service.applyStyle(null, "Rain", "/sdcard/rain.mp4", "com.plugin"));
        assertEquals("Rain", service.getStyle());
        CallViewStyleEnum shown = CallViewManager.getInstance(app()).getAppliedStyle();
        assertEquals(CallViewStyleEnum.TYPE_PLUGIN, shown.getType());
        assertEquals("/sdcard/rain.mp4", shown.getPath());
        assertTrue(shown.isVideo());
        assertEquals("com.plugin", shown.getPackageName());

        assertFalse(service.applyStyle(null, "Galaxy", null, "com.plugin"));
        // An empty path is refused like a null one, so "Snow", which has no known title, gets no
        // background.
        assertFalse(service.applyStyle(null, "Snow", "", "com.plugin"));
        // Refused calls leave the last accepted style applied.
        assertEquals("Rain", service.getStyle());
    }
}
