// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.func.permissionguide;

/** The app uses only its class object (as a lock). */
public class PermissionHelper {
}
