package com.brirovio.truecaller.slide.free.screenoncall;

import static org.junit.Assert.*;

import android.os.Looper;
import com.brirovio.truecaller.slide.free.screenoncall.activity.FlashLightMainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test public void starts() {
        FlashLightMainActivity a = Robolectric.buildActivity(FlashLightMainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(a);
    }
}
