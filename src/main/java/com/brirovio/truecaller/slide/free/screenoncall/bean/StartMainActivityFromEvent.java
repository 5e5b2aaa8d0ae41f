/*
 * Immutable value holding one FROM constant in a public final field; the constructor accepts any
 * value, including null.
 */
package com.brirovio.truecaller.slide.free.screenoncall.bean;

public class StartMainActivityFromEvent {
    public final FROM from;

    public StartMainActivityFromEvent(FROM from) {
        this.from = from;
    }

    public enum FROM {
        NOTIFICATION_SETTING_CANCEL,
        NOTIFICATION_PHONESHOW,
        GUIDE_SHAKE_LIGHT,
    }
}
