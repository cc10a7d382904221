package com.ox.component.service;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleJobServiceTest {

    /**
     * A job due once a day that only counts its runs, enabled or not as given.
     */
    static class CountingJob implements ScheduleJobService.Job {
        final boolean enabled;
        int runs;

        CountingJob(boolean enabled) {
            this.enabled = enabled;
        }

        @Override
        public long getInterval() {
            return AlarmManager.INTERVAL_DAY;
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        public void run() {
            runs++;
        }
    }

    @Before
    public void clearJobs() {
        // sJobs is static, so jobs added by earlier tests would otherwise stay registered and run.
        ReflectionHelpers.<List<?>>getStaticField(ScheduleJobService.class, "sJobs").clear();
    }

    @Test
    public void runsADueJobOnceAndSkipsADisabledOne() {
        Application app = RuntimeEnvironment.getApplication();
        CountingJob daily = new CountingJob(true);
        CountingJob disabled = new CountingJob(false);
        ScheduleJobService.addJob(app, daily);
        ScheduleJobService.addJob(app, disabled);

        // The intent of the service start recorded after addJob, so the service gets the same
        // start.
        Intent started = shadowOf(app).getNextStartedService();
        ServiceController<ScheduleJobService> controller =
                Robolectric.buildService(ScheduleJobService.class, started).create().startCommand(0, 1);

        assertEquals(1, daily.runs);
        assertEquals(0, disabled.runs);
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The next alarm is a day away. Checking only for more than half a day leaves slack for
        // the time the test takes.
        assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY);

        // Started again within the interval, the job is not due yet.
        controller.startCommand(0, 2);
        assertEquals(1, daily.runs);
    }
}
