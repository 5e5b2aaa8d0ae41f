/*
 * Singleton that, once registered on the default EventBus, handles each DayPollEvent on a
 * background thread by recording daily usage stats. It records one stat when the incoming-call
 * view is enabled and another when NotificationBarManager.shouldShow is true. No events arrive
 * until register is called.
 */
package com.brirovio.truecaller.slide.free.screenoncall.common;

import cn.daltedex.colibrow.incomingcall.view.CallViewManager;

import com.daltedex.business.bbase;
import com.brirovio.truecaller.slide.free.screenoncall.c.NotificationBarManager;
import com.brirovio.truecaller.slide.free.screenoncall.app2.DailyEventSubscriber;

import daltedex.matrix.flashlight.event.DayPollEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlashOnPollListener implements DailyEventSubscriber {
    private static final String TAG = "vz-FlashOnPollListener";

    private static final FlashOnPollListener INSTANCE = new FlashOnPollListener();
    public static FlashOnPollListener getInstance() {
        return INSTANCE;
    }
    private FlashOnPollListener() {

    }

    public void register() {
        // EventBus throws if the same subscriber is registered twice, so this check lets register
        // be called repeatedly.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEveryDay(DayPollEvent dayPollEvent) {
        bbase.log(TAG, "onEveryDay");
        // phone show switcher status
        boolean isEnabled = CallViewManager.getInstance(bbase.app()).isEnabled();
        if (isEnabled) {
            bbase.usage().record("Call_Show_State_Enabled");
        }

        boolean barOn = NotificationBarManager.shouldShow();
        if(barOn){
            bbase.usage().record(Constants.STAT_NOTIFICATION_BAR_SHOW);
        }
    }
}
