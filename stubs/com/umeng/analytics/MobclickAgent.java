// Stand-in for Umeng analytics (com.umeng.analytics): no network, events are kept in memory.
package com.umeng.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Records every call; tests read them with getEvents() and reset with clear(). */
public class MobclickAgent {

    /** One recorded call: kind is "event", "resume", "pause", "page_start" or "page_end". */
    public static class Event {
        public final String kind;
        public final String id;
        public final Map<String, String> params;
        public final List values;
        public final int duration;

        Event(String kind, String id, Map<String, String> params, List values, int duration) {
            this.kind = kind;
            this.id = id;
            this.params = params;
            this.values = values;
            this.duration = duration;
        }

        @Override
        public String toString() {
            return kind + ":" + id + (params != null ? " " + params : "") + (values != null ? " " + values + " " + duration : "");
        }
    }

    private static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());

    public static void onResume(Context context) {
        EVENTS.add(new Event("resume", context == null ? null : context.getClass().getName(), null, null, 0));
    }

    public static void onPause(Context context) {
        EVENTS.add(new Event("pause", context == null ? null : context.getClass().getName(), null, null, 0));
    }

    public static void onPageStart(String pageName) {
        EVENTS.add(new Event("page_start", pageName, null, null, 0));
    }

    public static void onPageEnd(String pageName) {
        EVENTS.add(new Event("page_end", pageName, null, null, 0));
    }

    /** The stand-in writes no log, so there is nothing to switch. */
    public static void setDebugMode(boolean debug) {
    }

    public static void onEvent(Context context, String eventId) {
        EVENTS.add(new Event("event", eventId, null, null, 0));
    }

    public static void onEvent(Context context, String eventId, Map<String, String> params) {
        EVENTS.add(new Event("event", eventId, params == null ? null : new HashMap<String, String>(params), null, 0));
    }

    public static void onEvent(Context context, List values, int duration, String eventId) {
        EVENTS.add(new Event("event", eventId, null, values == null ? null : new ArrayList(values), duration));
    }

    public static List<Event> getEvents() {
        synchronized (EVENTS) {
            return new ArrayList<Event>(EVENTS);
        }
    }

    public static void clear() {
        EVENTS.clear();
    }
}
