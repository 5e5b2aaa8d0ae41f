/*
 * Plain int constants for call states, with a name table for turning a state into text; the values
 * run from 0 to 15 without gaps.
 */
package com.daltedex.incallcore.incallui.call.state;

/** The state numbers a DialerCall holds. */
public final class DialerCallState {
    public static final int INVALID = 0;
    public static final int NEW = 1;
    public static final int IDLE = 2;
    public static final int ACTIVE = 3;
    public static final int INCOMING = 4;
    public static final int CALL_WAITING = 5;
    public static final int DIALING = 6;
    public static final int REDIALING = 7;
    public static final int ONHOLD = 8;
    public static final int DISCONNECTING = 9;
    public static final int DISCONNECTED = 10;
    public static final int CONFERENCED = 11;
    public static final int SELECT_PHONE_ACCOUNT = 12;
    public static final int CONNECTING = 13;
    public static final int BLOCKED = 14;
    public static final int PULLING = 15;

    /**
     * Indexed by state value, so entries must stay in the order of the constants above: NAMES[10]
     * is "DISCONNECTED".
     */
    private static final String[] NAMES = {"INVALID", "NEW", "IDLE", "ACTIVE", "INCOMING", "CALL_WAITING",
            "DIALING", "REDIALING", "ONHOLD", "DISCONNECTING", "DISCONNECTED", "CONFERENCED",
            "SELECT_PHONE_ACCOUNT", "CONNECTING", "BLOCKED", "PULLING"};

    private DialerCallState() {
    }

    public static String stateToString(int state) {
        // Any value outside 0..15, such as -1 or 16, maps to "UNKNOWN" instead of throwing.
        return state >= 0 && state < NAMES.length ? NAMES[state] : "UNKNOWN";
    }
}
