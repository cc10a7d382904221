// Stand-in for the Umeng push SDK (com.umeng.message): no network; see README "Stand-ins".
package com.umeng.message.entity;

import java.util.Map;

/** A push message. display_type "custom" goes to dealWithCustomMessage, others are notifications. */
public class UMessage {
    public static final String DISPLAY_TYPE_CUSTOM = "custom";
    public static final String DISPLAY_TYPE_NOTIFICATION = "notification";
    public static final String NOTIFICATION_GO_APP = "go_app";
    public static final String NOTIFICATION_GO_URL = "go_url";
    public static final String NOTIFICATION_GO_ACTIVITY = "go_activity";
    public static final String NOTIFICATION_GO_CUSTOM = "go_custom";

    public String msg_id;
    public String display_type;
    public String after_open;
    public String title;
    public String text;
    public String ticker;
    public String custom;
    public String url;
    public String activity;
    public int builder_id;
    public Map<String, String> extra;
}
