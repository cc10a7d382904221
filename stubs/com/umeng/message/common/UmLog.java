// Stand-in for the Umeng push SDK (com.umeng.message): no network; see README "Stand-ins".
package com.umeng.message.common;

import android.util.Log;

public class UmLog {
    /** Set by PushAgent.setDebugMode. */
    public static boolean LOG = false;

    public static void d(String tag, String msg) {
        if (LOG) {
            Log.d(tag, msg);
        }
    }
}
