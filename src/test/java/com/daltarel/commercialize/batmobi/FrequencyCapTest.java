package com.daltarel.commercialize.batmobi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Checks FrequencyCap's minimum gap between shows and its per-period show limit.
 */
public class FrequencyCapTest {

    @Test
    public void gapFollowsLastShowAndLastFailedCheck() {
        // First launch is now, with a one-hour minimum gap.
        FrequencyCap cap = new FrequencyCap(System.currentTimeMillis(), 0, 60 * 60 * 1000L);
        assertTrue(cap.canShow());
        cap.recordShow();
        assertFalse(cap.canShow());
        cap.setMinGapMs(0);
        assertTrue(cap.canShow());

        // A recorded check counts like a show for the gap, so the check alone blocks showing for
        // the hour.
        FrequencyCap failed = FrequencyCap.create(0, false);
        failed.setMinGapMs(60 * 60 * 1000L);
        failed.recordCheck();
        assertFalse(failed.canShow());
    }

    @Test
    public void periodLimitCountsShowsAndResetsInTheNextPeriod() {
        long period = 24 * 60 * 60 * 1000L;
        // periods count from the first launch: this one ends in 600 ms
        FrequencyCap cap = new FrequencyCap(System.currentTimeMillis() - period + 600, 0, 0);
        cap.setPeriodLimit(2, period);
        cap.recordShow();
        assertTrue(cap.canShow());
        cap.recordShow();
        assertFalse(cap.canShow());
        // A limit of 0 turns the period cap off.
        cap.setPeriodLimit(0, period);
        assertTrue(cap.canShow());
        cap.setPeriodLimit(2, period);
        try {
            // 800 ms outlasts the 600 ms left in the period, so the next period starts with no
            // shows counted.
            Thread.sleep(800);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        assertTrue(cap.canShow());
    }
}
