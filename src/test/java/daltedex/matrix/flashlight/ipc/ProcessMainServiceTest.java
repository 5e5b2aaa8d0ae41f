/*
 * Binds a client to ProcessMainService through its IProcessMain interface and checks that
 * startProcess and stopProcess start and stop the accelerometer listening that shake to light
 * uses. FlashHost delivers the service starts and stops that these remote calls cause.
 */
package daltedex.matrix.flashlight.ipc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.daltedex.business.utils.SharePreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import daltedex.matrix.flashlight.FlashHost;

/** J30: a client bound to IProcessMain starts and stops the process's work (shake to light here). */
@RunWith(RobolectricTestRunner.class)
public class ProcessMainServiceTest {

    @Test
    public void boundClientStartsAndStopsTheWorkService() throws Exception {
        FlashHost host = new FlashHost();
        // The shake setting is turned on before binding, so starting the process's work includes
        // the listening that is asserted below.
        SharePreUtils.getInstance().putBoolean("open_shake_flash", true);
        ComponentName name = new ComponentName(host.app, ProcessMainService.class);
        // The binder of a created service instance is registered with the shadow application, so
        // bindService hands exactly that binder to the connection.
        IBinder binder = Robolectric.buildService(ProcessMainService.class).create().get().onBind(new Intent());
        Shadows.shadowOf(host.app).setComponentNameAndServiceForBindService(name, binder);

        // A one-element array lets the anonymous connection store the interface for the test body.
        final IProcessMain[] main = new IProcessMain[1];
        host.app.bindService(new Intent(host.app, ProcessMainService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName n, IBinder service) {
                main[0] = IProcessMain.Stub.asInterface(service);
            }

            @Override
            public void onServiceDisconnected(ComponentName n) {
            }
        }, Context.BIND_AUTO_CREATE);
        // Idles the main looper, so onServiceConnected has run and main[0] is set before it is
        // used.
        host.run(0);

        main[0].startProcess();
        // Each remote call is followed by run(0), so the work service it starts or stops is
        // actually created or destroyed before the check.
        host.run(0);
        assertTrue(host.sensorListened());
        main[0].stopProcess();
        host.run(0);
        assertFalse(host.sensorListened());
    }
}
