// Stand-in for the Umeng push SDK (com.umeng.message): no network; see README "Stand-ins".
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Message tracking: records "click"/"dismiss" with the message id in memory. */
public class UTrack {
    private static UTrack instance;
    private final List<String> tracked = Collections.synchronizedList(new ArrayList<String>());

    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }

    private UTrack() {
    }

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void trackMsgClick(UMessage msg) {
        tracked.add("click:" + (msg == null ? null : msg.msg_id));
    }

    public void trackMsgDismissed(UMessage msg) {
        tracked.add("dismiss:" + (msg == null ? null : msg.msg_id));
    }

    /** "click:ID" and "dismiss:ID" entries, oldest first (for tests). */
    public List<String> getTracked() {
        synchronized (tracked) {
            return new ArrayList<String>(tracked);
        }
    }

    public void clearTracked() {
        tracked.clear();
    }
}
