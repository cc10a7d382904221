/*
 * Thin static front for Umeng analytics through MobclickAgent, covering session resume and pause,
 * page start and end, and custom events, with events echoed to the app's logger when the app is
 * debuggable. EventBuilder gathers optional key-value parameters and, on send, picks the plain or
 * the parameterised event call depending on whether any parameter was added.
 */
package com.daltarel.push;

import android.content.Context;

import com.ox.component.log.Logger;
import com.ox.component.utils.DebugUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatisticsHelper {

    private static String TAG = "UmengStatistics";

    public static void onResume(Context mContext) {
        MobclickAgent.onResume(mContext);
    }

    public static void onPause(Context mContext) {
        MobclickAgent.onPause(mContext);
    }

    public static void onPageStart(String activityName) {
        MobclickAgent.onPageStart(activityName);
    }

    public static void onPageEnd(String activityName) {
        MobclickAgent.onPageEnd(activityName);
    }

    public static void setDebugMode(boolean debugMode) {
        MobclickAgent.setDebugMode(debugMode);
    }

    public static class StatisticsEvent {
        public static void onEvent(Context mContext, String eventId) {
            if (DebugUtils.isAppDebuggable()) {
                Logger.verbose(TAG, "statistics custom event:" + eventId);
            }
            MobclickAgent.onEvent(mContext, eventId);
        }

        public static void onEventWithParams(Context mContext, String eventId, Map<String, String> params) {
            if (DebugUtils.isAppDebuggable()) {
                Logger.verbose(TAG, "statistics custom event:" + eventId + " " + (params != null ? params.toString() : "null"));
            }
            MobclickAgent.onEvent(mContext, eventId, params);
        }

        /**
         * Passes the value list, duration and id straight to the agent's matching overload,
         * without the debug logging the other event methods do.
         */
        public static void onEventList(Context mContext, List valueList, int du, String id) {
            MobclickAgent.onEvent(mContext, valueList, du, id);
        }

        public static class EventBuilder {
            private Context context;
            private String eventId;
            /**
             * Stays null until the first addParam, so null tells send that no parameter was added.
             */
            private Map<String, String> params = null;

            public EventBuilder(Context context, String eventId) {
                this.context = context;
                this.eventId = eventId;
            }

            public EventBuilder setEventId(String eventId) {
                this.eventId = eventId;
                return this;
            }

            /**
             * A repeated key overwrites the earlier value, as with any HashMap.
             */
            public EventBuilder addParam(String key, String value) {
                if (params == null) {
                    params = new HashMap<>();
                }
                params.put(key, value);
                return this;
            }

            /**
             * send can be called more than once; each call reports the event again with the
             * current id and parameters.
             */
            public void send() {
                if (params == null) {
                    onEvent(context, eventId);
                } else {
                    onEventWithParams(context, eventId, params);
                }
            }
        }
    }

}
