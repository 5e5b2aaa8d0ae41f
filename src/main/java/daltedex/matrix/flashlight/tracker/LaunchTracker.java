/*
 * Stores a first-seen time per event in preferences under "launch_tracker_" plus the event name,
 * and records a usage event only the first time.
 */
package daltedex.matrix.flashlight.tracker;

import android.content.Context;

import com.daltedex.business.bbase;
import com.daltedex.business.utils.SharePreUtils;

/**
 * Records launch milestones ("first_start", ...): the time of the first one of each kind is
 * kept, and each is counted once.
 */
public class LaunchTracker {
    private static final LaunchTracker INSTANCE = new LaunchTracker();

    public static LaunchTracker getInstance() {
        return INSTANCE;
    }

    private LaunchTracker() {
    }

    public void record(Context context, String event) {
        String key = "launch_tracker_" + event;
        SharePreUtils prefs = SharePreUtils.getInstance();
        // A stored 0 means the event is not yet recorded; later calls for the same event change
        // nothing.
        if (prefs.getLong(key, 0L) == 0L) {
            prefs.putLong(key, System.currentTimeMillis());
            bbase.usage().record("Launch_Tracker", event);
        }
    }

}
