/*
 * Parses durations written as a number followed by "min" or "s", and returns -1 when the text does
 * not fit.
 */
package com.brirovio.truecaller.slide.free.screenoncall.utils;

public class TimeParser {
    static final int INVALID_VALUE = -1;
    static final String INVALID_STRING = "-1";
    private static final String SECOND_SUFFIX = "s";
    private static final String MINUTE_SUFFIX = "min";

    public static int parseMinutes(String minutesString) {
        int minutesValue = INVALID_VALUE;
        // Any text containing "-1" is rejected at once, so "-10min" gives -1 while "-5min" gives
        // -5.
        if(minutesString != null && !minutesString.contains(INVALID_STRING)) {
            int index = minutesString.lastIndexOf(MINUTE_SUFFIX);
            // The suffix must end the string. For "15min", lastIndexOf gives 2, and 2 + 3 equals
            // the length 5, so "15" is parsed to 15.
            if (index != INVALID_VALUE && index + MINUTE_SUFFIX.length() == minutesString.length())
                try {
                    minutesValue = Integer.parseInt(minutesString.substring(0, index));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
        }
        return minutesValue;
    }

    public static int parseSeconds(String secondsString) {
        int secondsValue = INVALID_VALUE;
        if(secondsString != null && !secondsString.contains(INVALID_STRING)) {
            int index = secondsString.lastIndexOf(SECOND_SUFFIX);
            if (index != INVALID_VALUE && index + SECOND_SUFFIX.length() == secondsString.length())
                try {
                    // A bare "s" or "5mins" leaves a non-numeric prefix, so parsing fails and -1
                    // is kept.
                    secondsValue = Integer.parseInt(secondsString.substring(0, index));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
        }
        return secondsValue;
    }

}
