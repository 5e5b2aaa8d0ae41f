/*
 * Keeps per-date counters for a date string. onChangeDay zeroes all three counters but leaves date
 * untouched, so a caller moving to another day must also call setDate. The bean is Serializable,
 * so it can be stored and restored as one object.
 */
package com.brirovio.truecaller.slide.free.screenoncall.bean;

import java.io.Serializable;

public class DaySettingBean implements Serializable {

    private String date = "";
    private int windmillCount = 0;  //风车展示次数
    private int callshowGGShowCount = 0; //Callshow广告展示
    private int ledOffGGShowCount = 0; //关闭闪光灯广告展示

    /**
     * date is always replaced here; the counters start at zero.
     */
    public DaySettingBean( String date) {
        this.date = date;
    }


    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getWindmillCount() {
        return windmillCount;
    }

    public void setWindmillCount(int windmillCount) {
        this.windmillCount = windmillCount;
    }

    public int getCallshowGGShowCount() {
        return callshowGGShowCount;
    }

    public void setCallshowGGShowCount(int callshowGGShowCount) {
        this.callshowGGShowCount = callshowGGShowCount;
    }

    public int getLedOffGGShowCount() {
        return ledOffGGShowCount;
    }

    public void setLedOffGGShowCount(int ledOffGGShowCount) {
        this.ledOffGGShowCount = ledOffGGShowCount;
    }

    //重置数据
    public void onChangeDay() {
        // Only the counters are cleared; date keeps its old value.
        windmillCount = 0;
        callshowGGShowCount = 0;
        ledOffGGShowCount = 0;
    }


}
