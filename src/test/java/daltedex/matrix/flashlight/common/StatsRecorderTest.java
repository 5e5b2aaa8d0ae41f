/*
 * Checks that StatsRecorder.recordByDay reports a key at most once a day, and that a stored
 * earlier day lets it report again. A report is counted as a log line under the tag "bbase.usage"
 * whose message starts with the key.
 */
package daltedex.matrix.flashlight.common;

import static org.junit.Assert.assertEquals;

import com.daltedex.business.utils.SharePreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StatsRecorderTest {

    private static long reported(String key) {
        // The match is a prefix match on the message, so any extra text after the key still
        // counts.
        return ShadowLog.getLogsForTag("bbase.usage").stream().filter(l -> l.msg.startsWith(key)).count();
    }

    @Test
    public void recordByDayReportsOncePerDay() {
        ShadowLog.clear();
        StatsRecorder.recordByDay("Once_A_Day_UV");
        StatsRecorder.recordByDay("Once_A_Day_UV");
        // The overload with a second argument is also suppressed once the key has been reported
        // that day.
        StatsRecorder.recordByDay("Once_A_Day_UV", 5);
        assertEquals(1, reported("Once_A_Day_UV"));

        // a day stored before today reports again
        SharePreUtils.getInstance().putString("Once_A_Day_UV", "20000101");
        StatsRecorder.recordByDay("Once_A_Day_UV");
        assertEquals(2, reported("Once_A_Day_UV"));
    }
}
