/*
 * Decides whether a prompt should be shown. shouldPrompt is true only on API 21 and later, when
 * neither of two never-show flags is stored, and when a usage-stats query returns no entries.
 */
package com.daltarel.flashlight.utils;

import android.annotation.TargetApi;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class AppDetailPermissionUtil {

    private static enum DialogClickType{
        OK,
        CANCEL,
        NEVER
    }

    private Context context;
    private static int lastResult = -1;

    public AppDetailPermissionUtil(Context context) {
        this.context = context;
    }

    /**
     * 是否弹出该dialog
     *
     */
    public boolean shouldPrompt() {
        return isLollipopOrLater() && !hasNeverShowFlag() && !hasUsageStats();
    }

    /*判断是否是5.0及以上系统*/
    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private boolean hasUsageStats() {
        long end = System.currentTimeMillis();
        // The query spans from the epoch to now, so any recorded usage yields a non-empty list; a
        // null or empty list is what the system returns without usage access.
        long begin = 0;
        UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        List<UsageStats> stats = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, begin, end);
        return stats != null && !stats.isEmpty();
    }

    private boolean hasNeverShowFlag() {
        // Either flag in the shared preferences file is enough to suppress the prompt.
        boolean hasNeverShowCleanRecommend = SpHelper.getPrefs("DEFAULT_SP_FILE").getBoolean("NOTI_CLEAN_RESULT_NEVER_SHOW", false);
        boolean hasNeverShowCleanTypes = SpHelper.getPrefs("DEFAULT_SP_FILE").getBoolean("LOCK_CLEAN_RESULT_NEVER_SHOW", false);
        return hasNeverShowCleanRecommend || hasNeverShowCleanTypes;
    }

}
