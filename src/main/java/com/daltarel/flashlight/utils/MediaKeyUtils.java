/*
 * Simulates a press of the headset hook key for media control. Below KitKat it runs the shell
 * input command; from KitKat on it dispatches a down and an up event through AudioManager. If
 * either path throws, it falls back to an ordered ACTION_MEDIA_BUTTON broadcast carrying only a
 * down event.
 */
package com.daltarel.flashlight.utils;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Build;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.daltarel.flashlight.app.AppApplication;

public class MediaKeyUtils {

    /**
     * 模拟发送耳机按键 (HEADSETHOOK) 事件.
     */
    public static void sendMediaPlayKeyEvent() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                // Builds the command "input keyevent 79", since 79 is the HEADSETHOOK key code.
                String keyCommand = "input keyevent " + Integer.toString(KeyEvent.KEYCODE_HEADSETHOOK);
                Runtime.getRuntime().exec(keyCommand);
            } else {
                AudioManager am = (AudioManager) AppApplication
                        .getAppContext().getSystemService(Context.AUDIO_SERVICE);
                long eventTime = SystemClock.uptimeMillis() - 1;
                KeyEvent downEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
                KeyEvent upEvent = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
                am.dispatchMediaKeyEvent(downEvent);
                am.dispatchMediaKeyEvent(upEvent);

            }
        } catch (Throwable e) {
            e.printStackTrace();
            // 失败时改为发出 ACTION_MEDIA_BUTTON
            sendMediaButtonBroadcast(AppApplication.getAppContext());
        }
    }

    public static void sendMediaButtonBroadcast(Context context) {
        String receiverPermission = null;
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (!am.isWiredHeadsetOn()) {
            // Receivers need a permission only when no wired headset is connected and the API
            // level is below 15; otherwise receiverPermission stays null and any receiver may get
            // the broadcast.
            receiverPermission = Build.VERSION.SDK_INT >= 15 ? null : "android.permission.CALL_PRIVILEGED";
        }

        Intent keyIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
        KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK);
        keyIntent.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
        AppApplication.getInstance().sendOrderedBroadcast(keyIntent, receiverPermission);
    }
}
