// Stand-in for the outside business SDK (com.daltedex.business): local replacement, only the members the app calls.
package com.daltedex.business.daemon;

/** Periodic work the app hands to the SDK's daemon. */
public interface IBBasePolling {
    void pollingAction();
    void pollingActionByDay(boolean todayIsFirstTimeOfPollingAction);
}
