/*
 * Implemented by the app to record usage events: with no value, with one string value, with a map
 * of values, or once per install.
 */
package cn.daltedex.colibrow.incomingcall.api;

import java.util.Map;

/** Usage statistics of the call-show screens. */
public interface UsageRecorder {
    void record(String event);

    void record(String event, String value);

    void record(String event, Map<String, Object> values);

    /** Records the event only the first time it is seen on this install. */
    void recordOnce(String event);
}
