/*
 * Holds the name of the app-specific C2D_MESSAGE permission as a constant for use in code.
 */
package com.brirovio.truecaller.slide.free.screenoncall;

public final class Permissions
{
    public static final class MessagePermission
    {
        public static final String PERMISSION_C2D_MESSAGE = "com.brirovio.truecaller.slide.free.screenoncall.permission.C2D_MESSAGE";
    }
}
