package com.daltarel.commercialize.batmobi;

import android.app.KeyguardManager;
import android.content.Context;

import com.ox.component.AppContextHolder;

/**
 * How often an ad may show: at least minGapMs after the last show or failed check, at most
 * maxPerPeriod shows in each period counted from the first launch (0 or less: no limit), and,
 * when requiresUnlock is set, only while the keyguard is down.
 */
public class FrequencyCap {
    private final long firstLaunch;
    private int maxPerPeriod;
    /**
     * One day by default. Example: with firstLaunch 30 hours ago, now falls in period 1.
     */
    private long periodMs = 24 * 60 * 60 * 1000L;
    private long minGapMs;
    private boolean requiresUnlock;

    private long lastShowTime;
    private long lastCheckTime;
    /**
     * -1 matches no period, so the first rollPeriod always starts a fresh count.
     */
    private long countedPeriod = -1;
    private int periodCount;

    public FrequencyCap(long firstLaunch, int maxPerPeriod, long minGapMs) {
        this.firstLaunch = firstLaunch;
        this.maxPerPeriod = maxPerPeriod;
        this.minGapMs = minGapMs;
    }

    public static FrequencyCap create(long firstLaunch, boolean requiresUnlock) {
        FrequencyCap cap = new FrequencyCap(firstLaunch, 0, 0);
        cap.setRequiresUnlock(requiresUnlock);
        return cap;
    }

    public synchronized void setMinGapMs(long minGapMs) {
        this.minGapMs = minGapMs;
    }

    public synchronized void setPeriodLimit(int maxPerPeriod, long periodMs) {
        this.maxPerPeriod = maxPerPeriod;
        // A zero or negative length keeps the current one. A new length resets the count, since
        // period numbers measured in different lengths cannot be compared.
        if (periodMs > 0 && periodMs != this.periodMs) {
            this.periodMs = periodMs;
            countedPeriod = -1;
        }
    }

    public synchronized void setRequiresUnlock(boolean requiresUnlock) {
        this.requiresUnlock = requiresUnlock;
    }

    public synchronized void recordShow() {
        long now = System.currentTimeMillis();
        // The show counts in the period it falls in; entering a new period clears the old count
        // first.
        rollPeriod(now);
        periodCount++;
        lastShowTime = now;
    }

    /**
     * A failed check also starts a minGapMs wait, as canShow measures from the later of the two
     * times.
     */
    public synchronized void recordCheck() {
        lastCheckTime = System.currentTimeMillis();
    }

    public synchronized boolean canShow() {
        long now = System.currentTimeMillis();
        // Example: minGapMs 60000 and a last show 30 s ago gives false; at 60 s it passes.
        if (now - Math.max(lastShowTime, lastCheckTime) < minGapMs) {
            return false;
        }
        rollPeriod(now);
        // A maxPerPeriod of 0 or less lifts the per-period limit.
        if (maxPerPeriod > 0 && periodCount >= maxPerPeriod) {
            return false;
        }
        return !requiresUnlock || !isKeyguardLocked();
    }

    private void rollPeriod(long now) {
        // Integer division truncates toward zero, so a clock up to one period before firstLaunch
        // still counts as period 0.
        long period = (now - firstLaunch) / periodMs;
        if (period != countedPeriod) {
            countedPeriod = period;
            periodCount = 0;
        }
    }

    private static boolean isKeyguardLocked() {
        Context context = AppContextHolder.getContext();
        // Without a context the keyguard counts as down, so only the gap and count limits apply.
        if (context == null) {
            return false;
        }
        KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return km != null && km.inKeyguardRestrictedInputMode();
    }
}
