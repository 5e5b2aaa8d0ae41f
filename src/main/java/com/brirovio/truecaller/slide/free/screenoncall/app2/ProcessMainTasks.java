/*
 * Static entry points for work done in the main process: logging switch-config updates, asking
 * LockAlarmMgr to check its notifications, and a daily poll. The daily poll broadcasts a
 * DayPollEvent and then records a usage event for each feature preference the user has turned on.
 */
package com.brirovio.truecaller.slide.free.screenoncall.app2;

import com.daltedex.business.bbase;
import com.daltedex.business.func.switchconfig.SwitchConfigManagerImpl;
import com.daltedex.business.utils.SharePreUtils;

import daltedex.matrix.flashlight.event.DayPollEvent;
import daltedex.matrix.flashlight.lockalarm.LockAlarmMgr;

public class ProcessMainTasks {
    private static String TAG = "vz-ProcessMainService";

    public static void registerSwitchListener() {
        // The listener only logs; it is added again on every call, so repeated calls log
        // repeatedly.
        bbase.switches().addSwitchConfigUpdateListener(new SwitchConfigManagerImpl.SwitchConfigUpdateListener() {
            @Override
            public void onUpdate() {
                bbase.log(TAG, "onCreate.switches");
            }
        });

    }

    public static void checkUnlockNotifications() {
        LockAlarmMgr.getInstance().checkAndNotify();
    }

    public static void pollDailyActions() {

        bbase.loge("c.isInitOK() pollingActionByDay->" + bbase.initStatus());
        // Posted to the default EventBus, so only subscribers registered with that bus at this
        // moment receive it.
        org.greenrobot.eventbus.EventBus.getDefault().post(new DayPollEvent());

        // Each preference is read with a default of false, so a feature the user never set records
        // no usage event.
        if (SharePreUtils.getInstance().getBoolean("open_shake_flash", false)) {
            bbase.usage().record("Shake_Use_UV");
        }

        if (SharePreUtils.getInstance().getBoolean("open_led_flash", false)) {
            bbase.usage().record("Led_Flash_Use_UV");
        }

        if (SharePreUtils.getInstance().getBoolean("open_noti_reminder", false)) {
            bbase.usage().record("Noti_Reminder_Use_UV");
        }

    }
}
