/*
 * Connects the push SDK to the app's statistics: it registers the device for push and installs two
 * callback objects whose every method reports a message event. Each event is keyed by an id from
 * getMessageId, which prefers a "msgid" extra, then a shortened SDK message id, then the current
 * time. Clicks, dismissals and displays go to UmengStatistics as "msg" events, while custom
 * payloads are reported as "msg_custom" and, when their type is "update", are turned into an
 * UpdateInfo and handed to UpdateUtil. initialize must run before any callback can fire, since it
 * is what installs them.
 */
package com.daltarel.umeng;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.ox.component.log.LogHelper;
import com.ox.component.log.Logger;
import com.ox.component.utils.DebugUtils;
import com.daltarel.commercialize.batmobi.BatmobiSdk;
import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.flashlight.utils.update.UpdateUtil;
import com.daltarel.push.DeviceInfo;
import com.daltarel.push.PushHelper;
import com.daltarel.push.StatisticsHelper;
import com.umeng.message.entity.UMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class PushMessageHandler {

    private static final String TAG = PushMessageHandler.class.getName();
    private static String umengAppKey = "YOUR_UMENG_APP_KEY";
    private static String channel = "gp";
    private static String umengAppSecret = "YOUR_UMENG_MESSAGE_SECRET";
    private static final boolean debugMode = AppApplication.isDebuggable;
    private static boolean pushEnabled = true;

    /**
     * Debug mode comes from AppApplication.isDebuggable and controls both statistics and push
     * logging; the device info JSON is only built for the debug log.
     */
    public static void initialize(final Context context) {

        StatisticsHelper.setDebugMode(debugMode);
        String deviceInfo = DeviceInfo.getDeviceInfoJson(context);
        if (debugMode) {
            Logger.debug(TAG, "deviceInfo:" + deviceInfo);
        }


        PushHelper.setDebugMode(context, debugMode);
        PushHelper.setPushCheck(context, debugMode);
        PushHelper.setNotificationOnForeground(context, pushEnabled);
        PushHelper.setNotificationClickCallback(context, messageHandler);
        PushHelper.setMessageHandler(context, notificationHandler);
        // After a successful registration, debug builds and Batmobi test users log the token and
        // get the "test" tag and alias, so test pushes can be targeted at them.
        PushHelper.register(context, new PushHelper.RegisterCallback() {
            @Override
            public void onSuccess(String deviceToken) {
                super.onSuccess(deviceToken);
                if (DebugUtils.isAppDebuggable() || BatmobiSdk.isTestUser()) {
                    final String regId = PushHelper.getDeviceToken(context);
                    LogHelper.info(TAG, "registrationId:" + regId);
                    PushHelper.PushTags.addTags(context, "test");
                    PushHelper.PushAlias.addAlias(context, "test", "test");
                }
            }

            @Override
            public void onFailure(String s, String s1) {
                super.onFailure(s, s1);
            }
        });
    }

    /**
     * Returns an id no longer than 16 characters when it comes from msg_id; an id from the extras
     * is returned unchanged.
     */
    static String getMessageId(UMessage msg) {

        if (msg.extra != null && msg.extra.containsKey("msgid")) {
            return msg.extra.get("msgid");
        } else if (!TextUtils.isEmpty(msg.msg_id)) {
            // A 20-character msg_id keeps its last 15 characters behind a "u", giving 16
            // characters; ids of 16 or fewer pass through.
            return msg.msg_id.length() <= 16 ? msg.msg_id : "u" + msg.msg_id.substring(msg.msg_id.length() - 15, msg.msg_id.length());
        } else {
            // Without any id, a 14-digit local timestamp to the second is used, so two messages in
            // the same second share an id.
            return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        }

    }


    /**
     * Installed as the click callback; each handler records a click labelled by its kind, or a
     * "close" event on dismiss, and returns false.
     */
    static PushHelper.NotificationCallback messageHandler = new PushHelper.NotificationCallback() {
        @Override
        public boolean onAutoUpdate(Context context) {

            return false;
        }

        @Override
        public boolean onOpenUrl(Context context, UMessage msg, String url, Map<String, String> customContent) {
            UmengStatistics.sendClickMessage(getMessageId(msg), "url");
            return false;
        }

        @Override
        public boolean onOpenActivity(Context context, UMessage msg, String activity, Map<String, String> customContent) {
            UmengStatistics.sendClickMessage(getMessageId(msg), "activity");
            return false;
        }

        @Override
        public boolean onLaunchApp(Context context, UMessage msg, Map<String, String> customContent) {
            UmengStatistics.sendClickMessage(getMessageId(msg), "app");
            return false;
        }

        @Override
        public boolean onCustomAction(Context context, UMessage msg) {
            UmengStatistics.sendClickMessage(getMessageId(msg), "custom");
            return false;
        }

        @Override
        public void onDismiss(Context context, UMessage msg) {
            UmengStatistics.sendMessage(getMessageId(msg), "close");
        }
    };


    /**
     * Installed as the message handler; buildNotification only records a "display" event and
     * returns null.
     */
    static PushHelper.CustomMessageHandler notificationHandler = new PushHelper.CustomMessageHandler() {

        @Override
        public Notification buildNotification(
                Context context, UMessage msg
                , String engineType
                , String bodyContent
                , Bitmap pic
                , int builder_id
                , String sound
                , int any
                , Map<String, String> customParam) {
            UmengStatistics.sendMessage(getMessageId(msg), "display");
            return null;
        }

        // Returns 1 when the payload type is "update" and was passed to the updater, otherwise 0;
        // the custom event is sent for any type, including a null one.
        @Override
        public int handleCustomMessage(Context context, UMessage msg, String customContent, Map<String, String> customContentMap) {
            if (customContentMap != null) {

                String type = customContentMap.get("type");
                UmengStatistics.sendCustomMessage(getMessageId(msg), type);
                if (TextUtils.equals(type, "update")) {
                    return saveNotificationMessage(context, getMessageId(msg), customContent, customContentMap);
                }
            }
            return 0;
        }

        // The custom map, the raw content and the message id are merged into one UpdateInfo before
        // the update check runs against the application context.
        private int saveNotificationMessage(Context context, String messageId, String customContent, Map<String, String> customContentMap) {
            int result = 0;
            UpdateUtil.UpdateInfo info = new UpdateUtil.UpdateInfo.Builder()
                    .addValues(customContentMap)
                    .addValue("content", customContent)
                    .addValue("msgid", messageId)
                    .build();
            UpdateUtil.getInstance(AppApplication.getInstance().getApplicationContext()).checkUpdate(info);

            result = 1;
            return result;
        }
    };
}
