/*
 * A plain holder of a skin's values. The constructor copies color into primaryColor, strokeColor
 * and themeColor, and backgroundRes into resId, so a new skin uses one colour throughout until a
 * caller overwrites these public fields.
 */
package com.brirovio.truecaller.slide.free.screenoncall.bean;

/**
 * A flashlight skin: its picker icon, its colour and the images of the flashlight page. The skin
 * colour also tints the tabs, the call-show page and the settings switches.
 */
public class CallStyleBean {

    public int id;
    public String name;
    public int imageResId;
    public int color;
    public int backgroundRes;
    public int switchIndicatorOn;

    public int primaryColor;
    public int strokeColor;
    public int themeColor;
    /**
     * Theme id handed to ThemeManager: the skin's background image.
     */
    public int resId;

    public CallStyleBean(int id, String name, int imageResId, int color, int backgroundRes, int switchIndicatorOn) {
        this.id = id;
        this.name = name;
        this.imageResId = imageResId;
        this.color = color;
        this.backgroundRes = backgroundRes;
        this.switchIndicatorOn = switchIndicatorOn;
        // The derived fields are copies made at construction; setting color later does not update
        // them.
        this.primaryColor = color;
        this.strokeColor = color;
        this.themeColor = color;
        this.resId = backgroundRes;
    }

    @Override
    public String toString() {
        return "CallStyleBean{id=" + id + ", name=" + name + "}";
    }
}
