/*
 * Holds helpers shared by the Robolectric tests: the test Application, running the paused main
 * looper, setting the phone-state permission and overlay answer, reading the next started
 * activity, and building an activity through its full lifecycle. open idles after setup, so work
 * posted during creation or resume has run before a test looks at the views.
 */
package cn.daltedex.colibrow.incomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.time.Duration;

/** The host's part for the call-show tests: the user's permission choices, the looper, started activities. */
public final class CallShowHost {
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void idle() {
        // Runs tasks due within the next second of the looper's clock, delayed ones included, not
        // only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** What the user granted of the call screen's permissions: phone state, drawing over other apps. */
    public static void grant(boolean phone, boolean overlay) {
        if (phone) {
            shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        } else {
            shadowOf(app()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        }
        // The overlay answer belongs to the shadow Settings as a whole, not to this app alone.
        ShadowSettings.setCanDrawOverlays(overlay);
    }

    /** The next activity the app started, which must be of the type. */
    public static Intent started(Class<? extends Activity> type) {
        // Reading consumes the intent, so a second call returns the activity started after it.
        Intent intent = shadowOf(app()).getNextStartedActivity();
        assertNotNull(intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
