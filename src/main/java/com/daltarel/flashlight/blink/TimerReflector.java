/*
 * Uses reflection to rewrite a running timer task's next run time and period, which produces a
 * repeating pattern of gaps. A static phase counter moves one step through 18 values on each
 * scheduleTimeTask call, and at chosen phases adjustTimer changes the fields that findTimeField
 * locates. The two setters reset the counter so the pattern starts from a known point. A
 * reflection failure is reported once per process through reportCrash.
 */
package com.daltarel.flashlight.blink;

import android.os.Build;

import com.daltarel.statistics.StatisticsReporter;

import java.lang.reflect.Field;

public class TimerReflector {

    /**
     * Position in the 18-step cycle; -1 makes the next scheduleTimeTask call land on 0 after its
     * increment.
     */
    public static int phase = 0;
    private static final Object lock = new Object();
    private static boolean reported = false;

    /**
     * Outside blink mode the phase is left as it is; slow mode restarts the cycle at 0 and the
     * other mode at 1.
     */
    public static void setPhaseForMode(boolean blinkMode, boolean slowMode) {
        if (blinkMode) {
            synchronized (lock) {
                if (slowMode) {
                    phase = 0;
                } else {
                    phase = 1;
                }
            }
        }
    }

    public static void setEnabledPhase(boolean enable) {
        synchronized (lock) {
            if (enable) {
                phase = -1;
            } else {
                phase = 0;
            }
        }
    }

    /**
     * 调整timeTask属性时间
     *
     * @param taskClass 定时任务的类
     * @param task      执行周期的timeTask
     */
    public static void scheduleTimeTask(Class taskClass, Object task) {
        if (taskClass == null) {
            throw new IllegalArgumentException("TimeTask class must not null!!!");
        }
        // Each listed phase sets a delay before the next run and a new period. For example, phase
        // 11 puts the next run 600 ms after the last one and then repeats every 400 ms; other
        // phases leave the task untouched.
        if (phase == 5) {
            adjustTimer(taskClass, task, 600, 1200);
        } else if (phase == 7 || phase == 9) {
            adjustTimer(taskClass, task, 400, 1200);
        } else if (phase == 11) {
            adjustTimer(taskClass, task, 600, 400);
        } else if (phase == 13 || phase == 15) {
            adjustTimer(taskClass, task, 400, 400);
        } else if (phase == 17) {
            adjustTimer(taskClass, task, 1300, 400);
        }
        synchronized (lock) {
            phase = (phase + 1) % 18;
        }
    }

    private static Field findTimeField(Class taskClass, Object task) {
        Field timeField = null;
        Throwable error = null;
        try {
            // Tries "when" first, then "nextExecutionTime"; when neither exists, only the last
            // error is kept for the report.
            timeField = taskClass.getDeclaredField("when");
        } catch (NoSuchFieldException e) {
            error = e;
        } catch (Throwable throwable) {
            error = throwable;
        }
        if (timeField == null) {
            try {
                timeField = taskClass.getDeclaredField("nextExecutionTime");
            } catch (NoSuchFieldException e) {
                error = e;
            } catch (Throwable throwable) {
                error = throwable;
            }
        }
        if (timeField == null) {
            reportCrash(taskClass, task, error);
        }
        return timeField;
    }

    private static void adjustTimer(Class taskClass, Object task, long next, long period) {
        try {
            Field timeField = findTimeField(taskClass, task);
            if (timeField != null) {
                timeField.setAccessible(true);
                long timeMills = timeField.getLong(task);
                Field peridoField = taskClass.getDeclaredField("period");
                peridoField.setAccessible(true);
                long preriod = peridoField.getLong(task);
                // The stored time is the previous run plus the old period, so subtracting the
                // period and adding next moves the coming run to next ms after the previous one:
                // with period 1200 and next 400, a run due at T+1200 moves to T+400.
                timeField.setLong(task, timeMills - preriod + next);
                peridoField.setLong(task, period);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            reportCrash(taskClass, task, e);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
            reportCrash(taskClass, task, e);
        } catch (Throwable t) {
            t.printStackTrace();
            reportCrash(taskClass, task, t);
        }
    }

    private static void reportCrash(Class taskClass, Object task, Throwable error) {
        if (!reported) {
            StringBuilder builder = new StringBuilder();
            try {
                builder.append(taskClass.getName()).append(":");
                Field[] fields = taskClass.getDeclaredFields();
                for (Field field : fields) {
                    builder.append(field.getName()).append(",");
                }
            } catch (Throwable throwable) {
                builder.append(throwable.toString());
            }
            String betterError = error != null ? error.toString() : "crash null";
            // The report text is the class name, a colon, comma-separated declared field names,
            // then "=>", the error, "|" and the device model; the SDK level goes as a separate
            // argument.
            builder.append("=>").append(betterError).append("|").append(Build.MODEL);
            StatisticsReporter.report("BUG", "SOS", false, String.valueOf(Build.VERSION.SDK_INT),
                    builder.toString());
            reported = true;
        }
    }
}
