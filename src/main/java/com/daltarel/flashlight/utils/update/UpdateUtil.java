/*
 * Decides whether to prompt for an app update and opens the download link or store page when
 * asked. checkUpdate drops an UpdateInfo whose msgid matches the last one saved in preferences,
 * and queues an action for the background HandlerThread only if its version is newer than the
 * installed versionCode. handleAction shows a dialog only when isOtherAppOnTop returns true;
 * otherwise it re-queues the same action every 60 seconds. The singleton comes from getInstance
 * and is torn down by release, which drops queued messages and dialog state. UpdateInfo keeps the
 * raw string pairs, and its Builder parses version and msgid once.
 */
package com.daltarel.flashlight.utils.update;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import com.ox.component.log.LogHelper;
import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.flashlight.utils.SpHelper;
import com.daltarel.flashlight.utils.PermissionStateUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;

public class UpdateUtil {

    /**
     * MSG_DISMISS is routed to onDismissMessage, and MSG_HANDLE carries an ACTION_* code in arg1.
     */
    private final int MSG_DISMISS = 0x00;
    private final int MSG_HANDLE = 0x01;
    /**
     * Created by the first getInstance call and set back to null by release().
     */
    private static UpdateUtil instance;
    private Timer timer;
    private Context context;
    private UpdateDialogManager dialogManager;
    /**
     * Set by checkUpdate only after the msgid check passes; openUpdate and handleAction read it.
     */
    private UpdateInfo updateInfo = null;

    private final Handler handler;

    private UpdateUtil(Context context) {
        this.context = context;
        dialogManager = new UpdateDialogManager(this.context);
        // A background-priority looper, so handleAction and its top-activity check run off the
        // caller's thread.
        HandlerThread handlerThread = new HandlerThread("UpdateUtil", Process.THREAD_PRIORITY_BACKGROUND);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper()) {

            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    if (msg.what == MSG_DISMISS) {
                        onDismissMessage();
                    } else if (msg.what == MSG_HANDLE) {
                        handleAction(msg.arg1);
                    }
                }
            }
        };
    }

    /**
     * The context argument is used only when the instance is created; later calls ignore it and
     * return the existing instance.
     */
    public static UpdateUtil getInstance(Context context) {
        if (instance == null) {
            instance = new UpdateUtil(context);
        }
        return instance;
    }

    public static void release() {
        if (instance != null) {
            // Queued and delayed MSG_HANDLE retries are removed first, so none can run against the
            // cleared dialog manager; a later getInstance builds a new instance with its own
            // thread.
            instance.handler.removeCallbacksAndMessages(null);
            if (instance.dialogManager != null) {
                instance.dialogManager.release();
                instance.dialogManager = null;
            }
            instance.updateInfo = null;
            instance.timer = null;
            instance.context = null;

            instance = null;
        }
    }

    private boolean isDialogHidden() {
        return !dialogManager.isDialogShowing();
    }

    /**
     * Ignored while an update dialog is showing. Example: a stored id of "a1" and an info msgid of
     * "a1" return early. With installed versionCode 5 and info version 6, action 1 (ACTION_UPDATE)
     * is posted with no delay.
     */
    public void checkUpdate(UpdateInfo updateInfo) {
        if (isDialogHidden()) {
            String lastUpdateId = SpHelper.getPrefs("DEFAULT_SP_FILE").getString(
                    "LAST_UPDATE_INFO_ID", "");
            if (updateInfo.isSameMsgId(lastUpdateId)) {
                return;
            }
            this.updateInfo = updateInfo;
            int versionCode = getVersionCode();
            if (this.updateInfo.isUpdateAvailable(versionCode)) {
                // 1 is ACTION_UPDATE and 0 means no delay.
                postMessage(1, 0);
            }
        }
    }

    private void onDismissMessage() {

    }

    /**
     * Prefers the info's "url"; with none, it opens the Play Store details page and falls back to
     * the web page. Does nothing when no UpdateInfo has been accepted.
     */
    public void openUpdate() {
        if (updateInfo != null) {
            String url = updateInfo.getString("url", "");
            if (!TextUtils.isEmpty(url)) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {

                // An empty or missing "packagename" falls back to this app's package.
                String packageName = updateInfo.getString("packagename", "");
                if (TextUtils.isEmpty(packageName)) {
                    packageName = "com.daltarel.flashlight";
                }
                try {
                    // getLaunchIntentForPackage returns null when the store app is not installed;
                    // the resulting exception on setComponent is caught and leads to the web
                    // fallback.
                    Intent intent = context.getPackageManager().getLaunchIntentForPackage("com.android.vending");
                    intent.setComponent(new ComponentName("com.android.vending",
                            "com.google.android" +
                                    ".finsky.activities.LaunchUrlHandlerActivity"));
                    intent.setData(Uri.parse("market://details?id=" + packageName));
                    context.startActivity(intent);
                } catch (Exception e) {
                    LogHelper.debug("UpdateUtil", "Google Play client is not found!");
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                                "http://play.google.com/store/apps/details?id="
                                        + packageName));
                        context.startActivity(intent);
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Returns -1 when the context is null or the package lookup fails. Because the Builder's
     * default version is 0, -1 < 0 makes isUpdateAvailable true even for info without a "version".
     */
    private int getVersionCode() {
        int versionCode = -1;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo;
            try {
                packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return versionCode;
            }
            versionCode = packInfo.versionCode;
        }
        return versionCode;
    }

    /**
     * Returns false when the top activity is unknown, or when it belongs to this app and the app
     * reports itself initialized. Any other case returns true, including this app on top before
     * initialization.
     */
    private boolean isOtherAppOnTop() {
        ComponentName cn = PermissionStateUtils.getTopActivity(AppApplication.getInstance().
                getApplicationContext());
        if (cn == null) {
            return false;
        } else if (TextUtils.equals(cn.getPackageName(), AppApplication.getAppContext()
                .getPackageName()) && AppApplication.
                getInstance().getInitialized()) {
            return false;
        }
        return true;
    }

    /**
     * Any pending MSG_HANDLE is removed first, so at most one action is queued and a new action
     * replaces a pending retry. A delay of 0 or less sends at once.
     */
    private void postMessage(int action, long delayTime) {
        handler.removeMessages(MSG_HANDLE);
        Message msg = Message.obtain(handler, MSG_HANDLE, action, 0);
        if (delayTime <= 0) {
            handler.sendMessage(msg);
        } else {
            handler.sendMessageDelayed(msg, delayTime);
        }
    }

    /**
     * These codes travel in the message's arg1; for example, checkUpdate posts 1.
     */
    private final int ACTION_OPEN = 0;
    private final int ACTION_UPDATE = 1;
    private final int ACTION_RETRY = 2;
    private final int ACTION_NO_NETWORK = 3;

    /**
     * When the check passes, the matching dialog is shown, and any value without a case falls
     * through with no dialog. Otherwise the same action is re-posted after 60 000 ms and retried
     * until the check passes.
     */
    private void handleAction(int action) {
        if (isOtherAppOnTop()) {
            switch (action) {
                case ACTION_UPDATE:
                    // The msgid is saved before the dialog shows, so a later checkUpdate with the
                    // same msgid returns early even after the user dismisses it.
                    SpHelper.getPrefs("DEFAULT_SP_FILE").putString(
                            "LAST_UPDATE_INFO_ID", updateInfo.getMsgId());
                    dialogManager.showUpdateDialog(updateInfo.getTitle(), updateInfo.getContent(),
                            updateInfo.isForcibly());
                    break;
                case ACTION_OPEN:
                    dialogManager.showUnavailableDialog();
                    break;
                case ACTION_NO_NETWORK:
                    dialogManager.showNoNetworkDialog();
                    break;
            }
            // Clears any MSG_HANDLE queued while this action was running.
            handler.removeMessages(MSG_HANDLE);
        } else {
            postMessage(action, 60 * 1000L);
        }
    }

    /**
     * The getters read values, which only the Builder initializes, so instances should come from
     * Builder.build().
     */
    public static class UpdateInfo {

        private Map<String, String> values;
        private int version;
        private String msgId;

        public UpdateInfo() {
        }

        public String getString(String key, String defaultValue) {
            if (values.containsKey(key)) {
                return values.get(key).trim();
            }
            return defaultValue;
        }

        /**
         * Only the exact strings "true" and "false" change the result; "TRUE" or "1" keep the
         * default.
         */
        public boolean getBoolean(String key, boolean defaultValue) {
            boolean result = defaultValue;
            if (values.containsKey(key)) {
                String value = values.get(key);
                if (TextUtils.equals(value, "true")) {
                    result = true;
                } else if (TextUtils.equals(value, "false")) {
                    result = false;
                }
            }
            return result;
        }

        /**
         * An unparsable value such as "6a" keeps the default.
         */
        public int getInt(String key, int defaultValue) {
            int result = defaultValue;
            if (values.containsKey(key)) {
                String value = values.get(key);
                try {
                    result = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    // ignore
                }
            }
            return result;
        }

        public String getTitle() {
            return getString("title", "");

        }

        public String getContent() {
            return getString("content", "");

        }

        public boolean isForcibly() {
            return getBoolean("forcibly", false);
        }

        public String getMsgId() {
            return msgId;
        }

        /**
         * Strictly newer only: installed 6 against version 6 gives false.
         */
        public boolean isUpdateAvailable(int versionCode) {
            return versionCode < version;
        }

        /**
         * An empty stored id never matches, so the very first check is not blocked even when this
         * info's msgid is also empty.
         */
        public boolean isSameMsgId(String msgId) {
            if (TextUtils.isEmpty(msgId)) {
                return false;
            }
            return TextUtils.equals(this.msgId, msgId);
        }

        /**
         * Later values overwrite earlier ones with the same key. build() reads "version" and
         * "msgid" once, so values added after build do not change those fields.
         */
        public static class Builder {

            UpdateInfo info;

            public Builder() {
                info = new UpdateInfo();
                info.values = new HashMap<>();
            }

            public Builder addValues(Map<String, String> values) {
                info.values.putAll(values);
                return this;
            }

            public Builder addValue(String key, String value) {
                info.values.put(key, value);
                return this;
            }

            public UpdateInfo build() {
                info.version = info.getInt("version", 0);
                info.msgId = info.getString("msgid", "");
                return info;
            }
        }
    }
}
