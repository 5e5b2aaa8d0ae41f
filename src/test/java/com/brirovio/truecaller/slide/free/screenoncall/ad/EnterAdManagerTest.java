/*
 * Checks the enter ad's daily cap, which is three shows a day. After the third recordShow on the
 * same day shouldShowAd turns false. Moving the stored last show time two days back starts a new
 * count.
 */
package com.brirovio.truecaller.slide.free.screenoncall.ad;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltedex.business.utils.SharePreUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EnterAdManagerTest {

    @Test
    public void enterAdIsCappedAtThreeADay() {
        // With no show recorded in this test, the first check passes.
        assertTrue(EnterAdManager.shouldShowAd());
        EnterAdManager.recordShow();
        EnterAdManager.recordShow();
        assertTrue(EnterAdManager.shouldShowAd());
        EnterAdManager.recordShow();
        assertFalse(EnterAdManager.shouldShowAd());

        // the count of an earlier day does not hold today
        SharePreUtils.getInstance().putLong("ad_enter_last_show_time", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L);
        // Two days back, the old count no longer applies, so two more shows still leave room for a
        // third.
        assertTrue(EnterAdManager.shouldShowAd());
        EnterAdManager.recordShow();
        EnterAdManager.recordShow();
        assertTrue(EnterAdManager.shouldShowAd());
    }
}
