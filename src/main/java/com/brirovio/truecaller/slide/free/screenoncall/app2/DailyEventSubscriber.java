/*
 * Declares the callback that EventBus delivers each posted DayPollEvent to, run on a background
 * thread.
 */
package com.brirovio.truecaller.slide.free.screenoncall.app2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import daltedex.matrix.flashlight.event.DayPollEvent;

public interface DailyEventSubscriber {
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    void onEveryDay(DayPollEvent event);
}
