/*
 * Bound service exposing IProcessMain, so another component can start or stop WorkRunningService
 * in this process; every bind gets the same binder object.
 */
package daltedex.matrix.flashlight.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.daltedex.business.bbase;

import daltedex.matrix.flashlight.service.WorkRunningService;

/**
 * Serves {@link IProcessMain}: starting and stopping the process's work service.
 */
public class ProcessMainService extends Service {
    private static final String TAG = "vz-ProcessMainService";

    private final IProcessMain.Stub binder = new IProcessMain.Stub() {
        @Override
        public void startProcess() {
            bbase.log(TAG, "startProcess");
            // Runs on a binder thread. startService only asks the system and returns, and a
            // repeated call delivers another onStartCommand to the already running service.
            startService(new Intent(ProcessMainService.this, WorkRunningService.class));
        }

        @Override
        public void stopProcess() {
            bbase.log(TAG, "stopProcess");
            stopService(new Intent(ProcessMainService.this, WorkRunningService.class));
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
