/*
 * Measures Wi-Fi speed by running the system ping command against a fixed host list and averaging
 * a KB/s figure taken from each reply's average round-trip time. startTesting fills a shared host
 * queue and starts one PingTask on a background executor. The task pings each host in turn, adding
 * to speedSum on success and lowering validCount on failure. Two 5-second handler timeouts can
 * also kill a stuck ping process and count it as failed. publishResult runs after each of these
 * events but only finishes once a round is done and every host has been launched; it then stops
 * listening and posts a WifiSwitchState event, and getSpeedText reads the result.
 */
package com.daltarel.commercialize.wifiscan.function.wifi;

import android.os.Handler;
import android.os.Message;

import com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch.WifiSwitchState;
import com.daltarel.commercialize.wifiscan.util.ZAsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.Queue;

/**
 * 测试wifi
 */
public class WifiSpeedTester implements WifiMonitor.WifiStateListener {
    /**
     * 测速需ping的host.
     */
    private static final String[] hosts = {
            "www.google.com",
            "www.facebook.com",
            "www.baidu.com",
            "www.taobao.com"
    };
    private static final int hostCount = hosts.length;
    /**
     * With four hosts this is 2, so at least two hosts must give a usable reply for a speed to be
     * reported.
     */
    private static final int minSuccess = hostCount / 2;
    private static WifiSpeedTester instance;
    /**
     * Set by the reading loop whenever ping prints a line and cleared by checkPingTimeout; the
     * ping timeout uses it to tell whether the current process produced any output.
     */
    private boolean gotOutput = false;
    /**
     * True while ping output is being read; the round timeout acts only while it is set.
     */
    private boolean pingActive = false;
    /**
     * Number of ping processes launched in the current test. It is compared with hosts.length to
     * decide when publishing may finish, and with the round timeout's captured count to tell
     * whether the same ping is still running.
     */
    private int pingCount = 0;
    private Queue<String> hostQueue; // host queue
    private Process pingProcess;
    /**
     * A Handler built without a Looper argument binds to the creating thread's Looper, so the
     * tester must be constructed on a thread that has one. These three handlers only post and
     * cancel delayed Runnables; their handleMessage just defers to the superclass.
     */
    private Handler pingTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };
    private Handler roundTimeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };
    private Handler retryHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };
    /**
     * Starts at hostCount and is decremented once per failed host, so it ends as the number of
     * hosts whose average went into speedSum and serves as the divisor.
     */
    private int validCount = 0; // 有效的测试次数
    private float averageSpeed = 0;
    private String speedText = "";
    /**
     * Sum of 1000 / average-ms over the hosts that answered.
     */
    private float speedSum = 0;
    private int roundsDone = 0; // 完成次数
    private boolean hasResult = false;
    /**
     * Guards the single 500 ms retry that startTesting schedules when Wi-Fi is not connected.
     */
    private boolean retryScheduled = false;
    /**
     * Cleared by stopListening and publishResult; the ping loop checks it before each host, so
     * clearing it ends the test after the current ping.
     */
    private boolean running = false;

    /**
     * 重置.
     */
    private void reset() {
        // Returns every counter to its start value. validCount goes to the full host count rather
        // than zero because failures are subtracted from it.
        retryScheduled = false;
        validCount = hostCount;
        speedSum = averageSpeed = 0;
        running = false;
        roundsDone = 0;
        speedText = "";
        hasResult = false;
        resultState = 0;
        pingCount = 0;
        pingActive = false;
    }

    public WifiSpeedTester() {
        reset();
    }

    public static synchronized WifiSpeedTester getInstance() {
        if (instance == null) {
            instance = new WifiSpeedTester();
        }
        return instance;
    }

    public void stopListening() {
        WifiMonitor.getInstance().removeListener(this);
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public String getSpeedText() {
        return hasResult ? speedText : "0KB/s";
    }

    @Override
    public void onWifiConnected() {
        // A reconnect discards the counters and any result from the previous connection.
        reset();
    }

    @Override
    public void onWifiDisconnected() {
        // Marks the result as ended by disconnection, then detaches from WifiMonitor. That also
        // clears running, so the ping loop exits after its current host. Finally it posts a
        // WifiSwitchState with enabled set.
        resultState = 1;
        stopListening();
        WifiSwitchState state = new WifiSwitchState();
        state.setEnabled(true);
        WifiScanConfig.postEvent(state);
    }

    /**
     * @param requestId     请求Id.
     * @return              是否开始了测速.
     */
    public boolean startTesting(final int requestId) {
        // Starts a test only when Wi-Fi is connected and no test is running, and returns true only
        // in that case; a call during a running test does nothing and returns false.
        boolean result = false;
        if(WifiMonitor.getInstance().isWifiConnected()) {
            if(isRunning()) {

            } else {
                this.requestId = requestId;
                // The reset comes before running is set and the listener added, so counters from
                // an earlier test cannot leak into this one.
                reset();
                running = true;
                WifiMonitor.getInstance().addListener(this);
                hostQueue = new LinkedList<>();

                for(int i = 0; i < hosts.length; ++i) {
                    final String host = hosts[i];
                    hostQueue.offer(host);
                }

                // A single task drains the whole queue in order. pollHost synchronizes on the
                // queue, so with a larger batchSize several tasks could share it without taking
                // the same host twice.
                int batchSize = 1;
                for(int i = 0 ; i < batchSize; ++i) {
                    new PingTask().executeOnExecutor(ZAsyncTask.EXECUTOR);
                }
                result = true;
            }
        } else {
            // The first call without a connection schedules a retry 500 ms later. If that retry
            // still finds no connection it clears the flag and stops, so each failed call yields
            // at most one retry.
            if(!retryScheduled) {
                retryScheduled = true;
                retryHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTesting(requestId);
                    }
                }, 500);
            } else {
                retryScheduled = false;
            }
        }
        return result;
    }

    private int requestId = 0;
    private int resultState = 0;

    /**
     * Does nothing until the task has finished a round and all hosts.length pings were launched.
     * Earlier calls from the timeouts therefore have no effect.
     */
    private void publishResult() {
        if(roundsDone < 1 || pingCount < hosts.length) {
        } else {
            if(validCount >= minSuccess) {
                hasResult = true;
                // 保留一位，减少误差
                averageSpeed = Math.round(speedSum * 10 / validCount)/10f;
                // A non-positive average still sets speedText, but getSpeedText then reports 0KB/s
                // because hasResult is cleared.
                if(averageSpeed <= 0) {
                    hasResult = false;
                }
                speedText = averageSpeed + "KB/s";
            } else {
                hasResult = false;
                resultState = 2;
                speedText = "0KB/s";
            }
            running = false;
            stopListening();
            WifiScanConfig.postEvent(new WifiSwitchState());
            // After this reset, a later call from a pending timeout finds roundsDone < 1 and does
            // nothing.
            roundsDone = 0;
        }
    }

    /**
     * Called before each ping is launched. It cancels any earlier pending check; 5 s later, if the
     * process printed nothing, it destroys the process and counts the host as failed.
     */
    public void checkPingTimeout() {
        pingTimeoutHandler.removeCallbacksAndMessages(null);
        gotOutput = false;
        pingTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!gotOutput) {
                    if(pingProcess != null) {
                        pingProcess.destroy();
                    }
                    // 超时算一次失败
                    validCount--;
                    publishResult();
                }
                gotOutput = false;
            }
        }, 5000L);
    }

    /**
     * Called with the current pingCount on a ping's first output line. After 5 s, if output is
     * still being read for that same ping, it destroys the process and counts the host as failed.
     * A later ping has a higher pingCount, so a check left over from an earlier ping does nothing.
     */
    public void checkRoundTimeout(final int count) {
        roundTimeoutHandler.removeCallbacksAndMessages(null);
        roundTimeoutHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(pingActive && count == pingCount) {
                    if(pingProcess != null) {
                        pingProcess.destroy();
                    }

                    // 超时算一次测速
                    validCount--;
                    publishResult();
                }
                pingActive = false;
            }
        }, 5000L);
    }

    /**
     * Runs on ZAsyncTask.EXECUTOR and pings hosts until the queue is empty or running is cleared,
     * then counts one round and tries to publish.
     */
    private class PingTask extends ZAsyncTask<Void, Void, Void> {
        private String currentHost = null;

        public String pollHost() {
            synchronized (hostQueue) {
                return hostQueue.poll();
            }
        }

        @Override
        protected Void doInBackground(Void... voids) {
            while(running && (currentHost = pollHost()) != null) {

                checkPingTimeout();
                // Snapshot used after the read loop, so that a failure a timeout already counted
                // for this host is not counted a second time.
                final int validBefore = validCount;
                try {
                    // -s 1000 sets a 1000-byte payload and -c 4 sends four echo requests, so the
                    // process ends by itself after printing its summary.
                    pingProcess = Runtime.getRuntime().exec("ping -s 1000 -c 4 " + currentHost);
                    pingCount++;
                    final BufferedReader is = new BufferedReader(new InputStreamReader(pingProcess.getInputStream()));
                    boolean firstOutput = false;
                    boolean gotSummary = false;
                    String line;
                    while((line = is.readLine()) != null) {
                        if(!firstOutput) {
                            checkRoundTimeout(pingCount);
                            firstOutput = true;
                        }
                        pingActive = true;
                        gotOutput = true;
                        // The parser expects a summary line such as "rtt min/avg/max/mdev =
                        // 10.1/20.2/30.3/1.5 ms".
                        if(line.contains("rtt") && line.contains("avg")) {
                            gotSummary = true;
                            // For that example the substring is "tt min/avg/max/mdev", which
                            // splits into four parts with "avg" at index 1. If no part equals
                            // "avg", index stays 0.
                            final String[] title = line.substring(line.indexOf("rtt")+1, line.lastIndexOf("=")).trim().split("/");
                            int index = 0;
                            for(int i = 0; i < title.length; i++) {
                                if("avg".equals(title[i])) {
                                    index = i;
                                    break;
                                }
                            }

                            // The text between "=" and the last "ms" splits into 10.1, 20.2, 30.3
                            // and 1.5, so index 1 picks 20.2 ms.
                            final String[] values = line.substring(line.indexOf("=")+1, line.lastIndexOf("ms")).trim().split("/");
                            if(values.length > index) {
                                float avg = Float.valueOf(values[index]);
                                // For example, 20.2 ms becomes 1000 / 20.2, about 49.5, which is
                                // added to speedSum.
                                avg = 1000/avg;
                                speedSum += avg;
                            } else {
                                validCount--;
                            }
                            // Reading stops once the summary is handled; any later lines are not
                            // consumed.
                            break;
                        }
                    }
                    pingActive = false;
                    // A ping that ended without a summary counts as failed, unless a timeout
                    // already decremented validCount for it.
                    if(!gotSummary && validCount == validBefore) {
                        validCount--;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception from launching or reading counts the host as failed, including
                    // a malformed number in Float.valueOf.
                    validCount--;
                }
            }
            // This also runs when the loop ended because running was cleared.
            roundsDone++;
            publishResult();
            return null;
        }
    }
}
