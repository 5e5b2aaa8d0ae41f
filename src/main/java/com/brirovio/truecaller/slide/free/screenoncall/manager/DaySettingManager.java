/*
 * Keeps per-day counters (windmill uses and two ad-show counts) in a DaySettingBean that is loaded
 * from SettingPreferences and written back after each change. Every public accessor first runs
 * checkDayChanged, which compares today's yyyyMMdd string with the bean's stored date. On a
 * mismatch it calls the bean's onChangeDay, stamps today's date and saves. The public methods are
 * synchronized, so a read-modify-save sequence on the shared bean is not interleaved with another
 * thread's.
 */
package com.brirovio.truecaller.slide.free.screenoncall.manager;

import com.daltedex.business.bbase;
import com.brirovio.truecaller.slide.free.screenoncall.bean.DaySettingBean;
import com.brirovio.truecaller.slide.free.screenoncall.common.SettingPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DaySettingManager {
    private static final String TAG = "vz-DaySettingMgr";

    /**
     * Created eagerly when the class loads, so the constructor's preference read runs on first use
     * of the class.
     */
    private static final DaySettingManager INSTANCE = new DaySettingManager();

    public static DaySettingManager getInstance() {
        return INSTANCE;
    }

    /**
     * SimpleDateFormat is not thread-safe; here it is used only inside synchronized methods and
     * the constructor.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");

    private DaySettingManager() {
        daySetting = SettingPreferences.getDaySetting();
        if (daySetting == null) {
            // With nothing saved yet, the bean starts with today's date, so checkDayChanged below
            // finds no change.
            String theDay = dateFormat.format(new Date());
            daySetting = new DaySettingBean(theDay);
        }

        // A bean saved on an earlier day is rolled over here before any counter is read.
        checkDayChanged();
    }

    private DaySettingBean daySetting;

    private void saveDaySetting() {
        SettingPreferences.saveDaySetting(this.daySetting);
    }

    private void checkDayChanged() {
        String today = dateFormat.format(new Date());
        // The yyyyMMdd strings compare by exact match, so any different day, forward or backward,
        // counts as a change.
        if (!today.equals(daySetting.getDate())) {
            // onChangeDay runs before setDate overwrites the old date, so the bean still holds the
            // previous day's values when it handles the change.
            daySetting.onChangeDay();
            daySetting.setDate(today);
            saveDaySetting();
            bbase.loge(TAG, "initByDay ; " + daySetting.getDate() + " -> " + today + "; " + daySetting);
        }
    }

    public synchronized int getWindmillCount() {
        // Running the rollover first means a count from a previous day is never returned as
        // today's.
        checkDayChanged();
        return this.daySetting.getWindmillCount();
    }

    /**
     * The new value is persisted before it is returned.
     */
    public synchronized int incrementWindmillCount() {
        checkDayChanged();
        // Example: with a stored count of 2, this sets 3, saves it, and returns 3.
        int live = this.daySetting.getWindmillCount();
        bbase.loge(TAG, "windmillCountIncrement1 " + live);
        this.daySetting.setWindmillCount(live + 1);
        saveDaySetting();
        bbase.loge(TAG, "windmillCountIncrement2 " + this.daySetting.getWindmillCount());
        return this.daySetting.getWindmillCount();
    }

    public synchronized int getCallshowGGShowCount() {
        checkDayChanged();
        return daySetting.getCallshowGGShowCount();
    }

    public synchronized int incrementCallshowGGShowCount() {
        checkDayChanged();
        // Same read, add one, save, and return sequence as the windmill counter.
        int live = daySetting.getCallshowGGShowCount();
        bbase.loge(TAG, "callshowGGShowCountIncrement1 " + live);
        daySetting.setCallshowGGShowCount(live + 1);
        saveDaySetting();
        bbase.loge(TAG, "callshowGGShowCountIncrement2 " + daySetting.getCallshowGGShowCount());
        return daySetting.getCallshowGGShowCount();
    }

    public synchronized int getLedOffGGShowCount() {
        checkDayChanged();
        return daySetting.getLedOffGGShowCount();
    }

    public synchronized int incrementLedOffGGShowCount() {
        checkDayChanged();
        // Same read, add one, save, and return sequence, applied to the LED-off count.
        int live = daySetting.getLedOffGGShowCount();
        bbase.loge(TAG, "ledOffGGShowCountIncrement1 " + live);
        daySetting.setLedOffGGShowCount(live + 1);
        saveDaySetting();
        bbase.loge(TAG, "ledOffGGShowCountIncrement2 " + daySetting.getLedOffGGShowCount());
        return daySetting.getLedOffGGShowCount();
    }
}
