// Stand-in for the service-starter compat library (com.compat.service.starter, not served):
// starts the given service with the platform's startService.
package com.compat.service.starter;

import android.content.Context;
import android.content.Intent;

public class ServiceStarter {
    private static final ServiceStarter INSTANCE = new ServiceStarter();

    public static ServiceStarter getInstance() {
        return INSTANCE;
    }

    public void startService(Context context, Class<?> serviceClass, Intent intent) {
        if (intent.getComponent() == null) {
            intent.setClass(context, serviceClass);
        }
        context.startService(intent);
    }
}
