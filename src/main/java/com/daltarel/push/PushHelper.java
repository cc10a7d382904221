/*
 * Wraps the Umeng push agent behind static helpers for registration, debug and foreground flags, a
 * message handler that builds notifications and reports custom-message outcomes, and a click
 * handler that lets the app intercept notification actions. Registration runs on a new thread with
 * a RegisterCallback that records the token and sets a shared registered flag; PushAlias and
 * PushTags read that flag and send nothing until a successful registration has set it.
 * CustomMessageHandler and NotificationCallback are the app's hooks: the app is asked first, and
 * most actions fall back to the SDK's own behaviour when the hook is absent or declines.
 */
package com.daltarel.push;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.common.UmLog;
import com.umeng.message.common.inter.ITagManager;
import com.umeng.message.entity.UMessage;
import com.umeng.message.lib.R;
import com.umeng.message.tag.TagManager;

import java.util.Map;

public class PushHelper {

    /**
     * Set only by RegisterCallback.onSuccess and read there for logging; getDeviceToken asks the
     * agent for its registration id instead of reading this field.
     */
    private static String deviceToken;

    public static void setNotificationOnForeground(Context context, boolean isNotificationOnForeground) {
        PushAgent.getInstance(context).setNotificaitonOnForeground(isNotificationOnForeground);
    }

    /**
     * The agent's register call runs on a fresh thread, so this method returns at once; the
     * callback's outcome decides when the registered flag used by PushAlias and PushTags becomes
     * true.
     */
    public static void register(Context context, final RegisterCallback callback) {
        final PushAgent pushAgent = PushAgent.getInstance(context);
        new Thread(new Runnable() {
            @Override
            public void run() {
                pushAgent.register(callback);
            }
        }).start();
    }

    public static String getDeviceToken(Context context) {
        return PushAgent.getInstance(context).getRegistrationId();
    }

    private static final String TAG = PushHelper.class.getName();

    private static boolean debugMode = false;

    public static void setDebugMode(Context context, boolean debugMode) {
        PushHelper.debugMode = debugMode;
        PushAgent.getInstance(context).setDebugMode(debugMode);
    }

    public static void setNotificationClickCallback(Context context, NotificationCallback callback) {
        UmengNotificationClickHandler clickHandler = new ClickHandler(callback);
        PushAgent.getInstance(context).setNotificationClickHandler(clickHandler);
    }

    public static void setMessageHandler(Context context, final CustomMessageHandler customHandler) {
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            /**
             * 自定义消息的回调方法
             * */
            @Override
            public void dealWithCustomMessage(final Context context, final UMessage msg) {
                if (UmLog.LOG) {
                    UmLog.d(PushHelper.TAG, "自定义消息：" + msg.custom);
                }
                // Starts at 0, so with no app handler every custom message is tracked as
                // dismissed; only a return of exactly 1 is tracked as a click.
                int customStatus = 0;
                if (customHandler != null) {
                    customStatus = customHandler.handleCustomMessage(context, msg, msg.custom, msg.extra);
                }
                //消息的状态（1：点击了，其他：忽略[dismissed]）
                if (customStatus == 1) {
                    UTrack.getInstance(context.getApplicationContext()).trackMsgClick(msg);
                } else {
                    UTrack.getInstance(context.getApplicationContext()).trackMsgDismissed(msg);
                }
            }

            @Override
            public Notification getNotification(Context context, UMessage msg) {
                String title = msg.title;
                String content = msg.text;
                Bitmap largeIcon = getLargeIcon(context, msg);
                int smallIconId = getSmallIconId(context, msg);
                // A value of -1 means no small icon was resolved for the message, so the
                // application's own icon is used instead.
                if (smallIconId == -1) {
                    smallIconId = context.getApplicationInfo().icon;
                }
                String ticker = msg.ticker;
                int cusBuilderId = msg.builder_id;
                Map<String, String> extraParam = msg.extra;
                Notification notification = null;
                if (UmLog.LOG) {
                    UmLog.d(PushHelper.TAG, "推送消息：" + String.format("title:%s\ntext:%s\nticker:%s", title, content, ticker));
                }
                // The app's handler gets the first say; returning null from buildNotification
                // hands the choice to the builder_id switch below.
                if (customHandler != null) {
                    notification = customHandler.buildNotification(context, msg, title, content, largeIcon, smallIconId, ticker, cusBuilderId, extraParam);
                    if (notification != null) {
                        return notification;
                    }
                }
                // builder_id picks the style: 1 fills the notification_view layout with title,
                // text and both icons, 2 uses the SDK's default notification, and any other value,
                // 0 included, builds a plain notification with title, text, large icon and the
                // current time.
                switch (cusBuilderId) {
                    case 1: //自定义布局样式
                        Notification.Builder builder = new Notification.Builder(context);
                        RemoteViews myNotificationView = new RemoteViews(context.getPackageName(), R.layout.notification_view);
                        myNotificationView.setTextViewText(R.id.notification_title, title);
                        myNotificationView.setTextViewText(R.id.notification_text, content);
                        myNotificationView.setImageViewBitmap(R.id.notification_large_icon, largeIcon);
                        myNotificationView.setImageViewResource(R.id.notification_small_icon, smallIconId);
                        // setContent supplies the whole layout, so the title and text appear only
                        // through the remote views filled above.
                        builder.setContent(myNotificationView)
                                .setSmallIcon(smallIconId)
                                .setTicker(ticker)
                                .setAutoCancel(true);
                        notification = builder.getNotification();
                        break;
                    case 2:     // 友盟默认样式
                        notification = super.getNotification(context, msg);
                        break;
                    default:
                        Notification.Builder builder2 = new Notification.Builder(context);
                        builder2.setContentTitle(title).setContentText(content)
                                .setTicker(ticker)
                                .setWhen(System.currentTimeMillis())
                                .setAutoCancel(true)
                                .setLargeIcon(largeIcon)
                                .setSmallIcon(smallIconId);
                        notification = builder2.getNotification();
                        break;
                }
                return notification;
            }
        };
        PushAgent.getInstance(context).setMessageHandler(messageHandler);
    }



    /**
     * 声明自定义消息处理客户端代理
     * */
    public interface CustomMessageHandler {

        /**
         * Return a finished Notification to use it as is, or null to let the builder_id styles
         * decide.
         */
        Notification buildNotification(Context context, UMessage msg, String title, String content, Bitmap largeIcon, int smallIconId, String ticker, int cusBuilderId, Map<String, String> extraParam);

        /**
         * 自定义消息的处理方式
         *
         * @param context       Context
         * @param msg           应用的自定义消息.
         * @param customContent 自定义消息的内容
         * @param extraParam    应用接收到的自定义消息里面携带的键值对
         * @return 1：该自定义消息被点击了，其他值：该自定义消息被忽略掉了
         */
        int handleCustomMessage(Context context, UMessage msg, String customContent, Map<String, String> extraParam);
    }

    public static void setPushCheck(Context context, boolean open) {
        PushAgent.getInstance(context).setPushCheck(open);
    }


    /**
     * Routes notification actions to the app's NotificationCallback; a true return from a callback
     * method means the app handled the action, and the SDK default is then skipped.
     */
    private static class ClickHandler extends UmengNotificationClickHandler {

        private static final String TAG = ClickHandler.class.getName();
        private NotificationCallback callback;

        public ClickHandler(NotificationCallback callback) {
            this.callback = callback;
        }

        @Override
        public void dismissNotification(Context context, UMessage msg) {
            // The app is told of the dismissal but cannot stop it: the SDK's own dismissal
            // handling runs afterwards in every case.
            if (callback != null) {
                callback.onDismiss(context, msg);
            }
            super.dismissNotification(context, msg);
        }

        /**
         * 自动更新。回调返回true时不走SDK自带的更新逻辑
         */
        @Override
        public void autoUpdate(Context context, UMessage msg) {
            if (callback == null || !callback.onAutoUpdate(context)) {
                super.autoUpdate(context, msg);
            }
        }

        /**
         * UMessage所对应的自定义action
         */
        @Override
        public void dealWithCustomAction(Context context, UMessage msg) {
            if (callback != null && callback.onCustomAction(context, msg)) {
                return;
            }
        }

        /**
         * 处理含有url的消息
         */
        @Override
        public void openUrl(Context context, UMessage msg) {
            // A null message, a null url or a url that is blank after trimming is dropped without
            // calling the app or the SDK; the callback receives the trimmed url, while the SDK
            // default is handed the message itself.
            if (msg == null || msg.url == null) {
                return;
            }
            String url = msg.url.trim();
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (callback == null || !callback.onOpenUrl(context, msg, url, msg.extra)) {
                super.openUrl(context, msg);
            }
        }

        /**
         * 处理含有activity属性的消息
         */
        @Override
        public void openActivity(Context context, UMessage msg) {
            // Same guard as openUrl: a missing or blank activity name ends the call without any
            // action, and the app sees the trimmed name.
            if (msg == null || msg.activity == null) {
                return;
            }

            String activity = msg.activity.trim();
            if (TextUtils.isEmpty(activity)) {
                return;
            }

            if (callback == null || !callback.onOpenActivity(context, msg, activity, msg.extra)) {
                super.openActivity(context, msg);
            }
        }

        /**
         * 处理无url、activity所对应的消息
         */
        @Override
        public void launchApp(Context context, UMessage msg) {
            // Only a null message is dropped here; otherwise the app may claim the launch by
            // returning true.
            if (msg == null) {
                return;
            }

            if (callback == null || !callback.onLaunchApp(context, msg, msg.extra)) {
                super.launchApp(context, msg);
            }
        }

    }

    /**
     * Each boolean method returns true when the app has handled the action itself, which
     * suppresses the matching SDK default in ClickHandler; onDismiss returns nothing because
     * dismissal goes ahead regardless.
     */
    public static interface NotificationCallback {
        boolean onOpenActivity(Context context, UMessage msg, String activity, Map<String, String> extraParam);
        boolean onLaunchApp(Context context, UMessage msg, Map<String, String> extraParam);
        boolean onOpenUrl(Context context, UMessage msg, String url, Map<String, String> extraParam);
        boolean onCustomAction(Context context, UMessage msg);
        @Deprecated
        boolean onAutoUpdate(Context context);
        void onDismiss(Context context, UMessage msg);
    }

    /**
     * Success stores the token and sets the shared registered flag; a failure clears the flag
     * again, so alias and tag calls stop being sent until a later success.
     */
    public static class RegisterCallback implements IUmengRegisterCallback {
        @Override
        public void onSuccess(String token) {
            deviceToken = token;
            registered = true;
            if (UmLog.LOG) {
                UmLog.d(TAG, "mDeviceToken: " + deviceToken);
            }
        }

        @Override
        public void onFailure(String s, String s1) {
            registered = false;
            if (UmLog.LOG) {
                UmLog.d(TAG, "register error: " + s + "@@@@" + s1);
            }
        }
    }


    /**
     * Shared by the nested helpers: false until the first successful registration callback and
     * reset to false by any later failure callback.
     */
    private static boolean registered = false;

    public static class PushAlias {

        /**
         * Before registration succeeds the alias is not sent and nothing is kept for a later
         * attempt.
         */
        public static void addAlias(Context context, String type, String alias) {
            if (registered) {
                PushAgent.getInstance(context).addAlias(type, alias, new UTrack.ICallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, String message) {

                    }
                });
            }
        }
    }

    public static class PushTags {
        /**
         * Same registration gate as addAlias; all tags go in a single call and only the success
         * flag is logged.
         */
        public static void addTags(Context context, String... tags) {
            if (registered) {
                PushAgent.getInstance(context).getTagManager().add(new TagManager.TCallBack() {
                    @Override
                    public void onMessage(boolean isSuccess, ITagManager.Result result) {
                        if (UmLog.LOG) {
                            UmLog.d(TAG,"addUserTag:" + isSuccess);
                        }
                    }
                }, tags);
            }
        }
    }
}
