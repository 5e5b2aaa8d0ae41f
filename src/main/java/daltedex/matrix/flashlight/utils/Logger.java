/*
 * Passes each tag and message unchanged to bbase.log for logging.
 */
package daltedex.matrix.flashlight.utils;

import com.daltedex.business.bbase;

public class Logger {

    public static void log(String tag, String msg) {
        bbase.log(tag, msg);
    }
}
