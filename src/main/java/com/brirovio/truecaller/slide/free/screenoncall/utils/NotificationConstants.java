/*
 * Extends BaseNotificationHelper, adding the fixed notification id 10001 and a private log tag.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils;

import daltedex.matrix.flashlight.utils.BaseNotificationHelper;

public class NotificationConstants extends BaseNotificationHelper {

    private static final String LOG_TAG = "vz-NotificationHelper";
    public static final int NOTIFICATION_ID = 10001;
}
