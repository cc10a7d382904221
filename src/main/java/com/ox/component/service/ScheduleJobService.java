package com.ox.component.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the registered jobs whose interval has passed since their last run (kept in preferences),
 * then sets an alarm that starts the service again when the next enabled job is due.
 */
public class ScheduleJobService extends Service {

    public interface Job {
        long getInterval();

        boolean isEnabled();

        void run();
    }

    private static final String PREFS_NAME = "schedule_job";

    /**
     * Jobs exist only in memory. After the process restarts, the alarm starts the service with an
     * empty list until jobs are added again.
     */
    private static final List<Job> sJobs = new ArrayList<Job>();

    public static void addJob(Context context, Job job) {
        synchronized (sJobs) {
            sJobs.add(job);
        }
        // Every add starts the service, so a new job runs at once if its interval has passed.
        context.startService(new Intent(context, ScheduleJobService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        List<Job> jobs;
        synchronized (sJobs) {
            // The copy lets jobs run without holding the lock, and addJob during a pass cannot
            // disturb the loop.
            jobs = new ArrayList<Job>(sJobs);
        }
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        long nextRun = Long.MAX_VALUE;
        for (Job job : jobs) {
            if (!job.isEnabled()) {
                continue;
            }
            // The last run is keyed by class name, so two jobs of the same class share one
            // timestamp.
            String key = job.getClass().getName();
            // With no record the default is 0, so a new job runs on its first pass.
            long lastRun = prefs.getLong(key, 0);
            if (now - lastRun >= job.getInterval()) {
                job.run();
                lastRun = now;
                prefs.edit().putLong(key, lastRun).apply();
            }
            // A job that ran at 1000 with interval 600 is next due at 1600. The alarm uses the
            // earliest due time across jobs.
            nextRun = Math.min(nextRun, lastRun + job.getInterval());
        }
        // No enabled job means no alarm, and the service is not started again on its own.
        if (nextRun != Long.MAX_VALUE) {
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            PendingIntent pendingIntent = PendingIntent.getService(this, 0,
                    new Intent(this, ScheduleJobService.class), PendingIntent.FLAG_UPDATE_CURRENT);
            // RTC does not wake the device. The same PendingIntent replaces any earlier alarm
            // instead of adding a second one.
            alarmManager.set(AlarmManager.RTC, nextRun, pendingIntent);
        }
        // Stops only if no newer start request has arrived since this one.
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
