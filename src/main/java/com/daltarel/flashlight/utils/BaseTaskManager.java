/*
 * Shared base for handling other apps' processes and memory figures through ActivityManager. init
 * must run before the other methods: it creates the caches and system service handles, then starts
 * a background read of total memory. killBackgroundProcesses walks the running processes, skips
 * listed system and app processes as well as this app, and calls restartPackage on the first
 * package of each remaining one. getAvailableMemory reports free memory in KB.
 */
package com.daltarel.flashlight.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 监控系统后台服务类
 */
public abstract class BaseTaskManager {
    /**
     * Guards against repeated setup; init is synchronized, so concurrent first calls build the
     * state only once.
     */
    private boolean initialized = false;
    private ActivityManager activityManager;
    private ActivityManager.MemoryInfo memoryInfo = null;

    /**
     * Written by the reader thread that init starts, and volatile so other threads see the write;
     * it stays 0 until that read finishes, or for good if the read fails.
     */
    private volatile long totalMemory = 0;
    protected HashMap<String, Intent> intentCache = null;
    /**
     * Created in init, so it and intentCache stay null until then, unlike pendingItems, which
     * exists from construction.
     */
    protected LockFreeList<Object> cache = null;
    protected ArrayList<Object> pendingItems = new ArrayList<>();;
    private String packageName = "com.*********";

    /**
     * ensure to finish excuting the init method before using other methods
     */
    public synchronized void init(Context context) {
        if (!initialized) {
            cache = new LockFreeList<>();
            activityManager = (ActivityManager) context
                    .getSystemService(Context.ACTIVITY_SERVICE);
            memoryInfo = new ActivityManager.MemoryInfo();
            intentCache = new HashMap<>();
            packageName = context.getPackageName();
            readTotalMemory();
            initialized = true;
        }
    }

    public void killBackgroundProcesses() {
        // Does nothing before init, while activityManager is still null.
        if (initialized) {
            List<ActivityManager.RunningAppProcessInfo> runningApps = activityManager
                    .getRunningAppProcesses();
            // getRunningAppProcesses can return null, in which case nothing is done.
            if (runningApps != null)
                for (ActivityManager.RunningAppProcessInfo proInfo : runningApps) {
                    // 防止kill掉一些系统进程
                    if (proInfo.processName.startsWith("android")
                            || proInfo.processName.equals("system")
                            || proInfo.processName
                                    .equals("com.android.alarmclock")
                            || proInfo.processName
                                    .equals("com.android.phone")
                            || proInfo.processName
                                    .equals("com.google.process.gapps")
                            || proInfo.processName
                                    .equals("android.process.acore")
                            || proInfo.processName
                                    .equals("com.facebook.katana")
                            || proInfo.processName.equals("com.facebook.katana:nodex")) {
                        continue;
                    }
                    // 防止kill掉本应用
                    if (proInfo.processName.equals(packageName)) {
                        continue;
                    }
                    String[] pkgList = proInfo.pkgList;
                    activityManager.restartPackage(pkgList[0]);
                }
        }
    }

    /**
     * the unit is kb
     */
    public long getAvailableMemory() {
        // Requires init to have run, because it uses activityManager and memoryInfo directly.
        activityManager.getMemoryInfo(memoryInfo);
        // availMem is in bytes, and shifting right by 10 divides by 1024; for example, 2147483648
        // bytes becomes 2097152 KB.
        return memoryInfo.availMem >> 10;
    }

    private void readTotalMemory() {
        new Thread(){
            @Override
            public void run() {
                super.run();
                try {
                    // The first line of /proc/meminfo reads like "MemTotal: 3861448 kB", so
                    // splitting on whitespace puts the number, already in kB, at index 1.
                    FileReader fr = new FileReader("/proc/meminfo");
                    BufferedReader br = new BufferedReader(fr, 4096);
                    String line = br.readLine();
                    // Only one line is needed, so the reader is closed right after reading it.
                    br.close();
                    if (line != null) {
                        String[] totalMems = line.split("\\s+");
                        if (totalMems != null && totalMems.length >= 1) {
                            totalMemory = Long.parseLong(totalMems[1]);
                        }
                    }
                } catch (NumberFormatException e) {
                    Log.e("taskManager", "getTotalMemory error");
                } catch (FileNotFoundException e) {
                    Log.e("taskManager", "getTotalMemory error");
                } catch (IOException e) {
                    Log.e("taskManager", "getTotalMemory error");
                }
            }
        }.start();
    }
}
