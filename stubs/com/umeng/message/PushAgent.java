// Stand-in for the Umeng push SDK (com.umeng.message): no network; see README "Stand-ins".
package com.umeng.message;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.message.common.UmLog;
import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Keeps the registered handlers (a caller hands a UMessage to getMessageHandler() or
 * getNotificationClickHandler()), the aliases and tags. register gives this install a device token,
 * made once and kept in SharedPreferences.
 */
public class PushAgent {
    private static PushAgent instance;

    private final Context context;
    private final TagManager tagManager = new TagManager();
    private final Map<String, String> aliases = new HashMap<String, String>();
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private UmengNotificationClickHandler clickHandler = new UmengNotificationClickHandler();
    private boolean notificationOnForeground = true;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push_stub", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("device_token", token).apply();
        }
        if (callback != null) {
            callback.onSuccess(token);
        }
    }

    /** The device token given by register, or "" before it. */
    public String getRegistrationId() {
        return context.getSharedPreferences("umeng_push_stub", Context.MODE_PRIVATE).getString("device_token", "");
    }

    public void setDebugMode(boolean debugMode) {
        UmLog.LOG = debugMode;
    }

    public void setNotificaitonOnForeground(boolean onForeground) {
        notificationOnForeground = onForeground;
    }

    public boolean getNotificationOnForeground() {
        return notificationOnForeground;
    }

    /** The real SDK checks its manifest entries here; the stand-in needs none. */
    public void setPushCheck(boolean pushCheck) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        messageHandler = handler;
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        clickHandler = handler;
    }

    public UmengNotificationClickHandler getNotificationClickHandler() {
        return clickHandler;
    }

    public void addAlias(String alias, String type, UTrack.ICallBack callBack) {
        synchronized (aliases) {
            aliases.put(type, alias);
        }
        if (callBack != null) {
            callBack.onMessage(true, "alias " + alias + " added for " + type);
        }
    }

    public Map<String, String> getAliases() {
        synchronized (aliases) {
            return new HashMap<String, String>(aliases);
        }
    }

    public TagManager getTagManager() {
        return tagManager;
    }
}
