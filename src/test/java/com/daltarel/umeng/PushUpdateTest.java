package com.daltarel.umeng;

import android.app.Dialog;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.os.HandlerThread;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.utils.update.UpdateUtil;
import com.daltarel.flashlight.utils.update.dialog.AvailableDialog;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PushUpdateTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        UpdateUtil.release();
        // Another app is in front, so the prompt is due now.
        UsageStatsManager usm = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        shadowOf(usm).addEvent(ShadowUsageStatsManager.EventBuilder.buildEvent()
                .setPackage("com.other.app").setClass("com.other.app.MainActivity")
                .setTimeStamp(System.currentTimeMillis() - 1000)
                .setEventType(UsageEvents.Event.MOVE_TO_FOREGROUND).build());
    }

    /**
     * Builds a custom-display update message: the dialog shows the title extra as its title and
     * custom as its text, and msgid and version decide whether it may be shown again.
     */
    private static UMessage updateMessage(String msgId, String version) {
        UMessage msg = new UMessage();
        msg.display_type = UMessage.DISPLAY_TYPE_CUSTOM;
        msg.custom = "Brighter and faster";
        msg.extra = new HashMap<String, String>();
        msg.extra.put("type", "update");
        msg.extra.put("msgid", msgId);
        msg.extra.put("version", version);
        msg.extra.put("title", "Flashlight 2.0");
        return msg;
    }

    /** Hands the message to the push handler the app registered and waits for UpdateUtil's thread. */
    private void deliver(UMessage msg) {
        // Work queued to the thread named UpdateUtil runs only when its looper is idled here, so
        // the dialog exists before the asserts run.
        PushAgent.getInstance(context).getMessageHandler().handleMessage(context, msg);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("UpdateUtil".equals(thread.getName()) && thread.isAlive()) {
                // The cast holds only if that thread is a HandlerThread; any other class would
                // throw ClassCastException.
                shadowOf(((HandlerThread) thread).getLooper()).idle();
            }
        }
    }

    @Test
    public void updateMessageShowsUpdateDialogOverTopApp() {
        deliver(updateMessage("m-100", "100"));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AvailableDialog);
        assertTrue(dialog.isShowing());
        // A system alert window is what lets the dialog show while another app is in front.
        assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, dialog.getWindow().getAttributes().type);
        assertEquals("Flashlight 2.0", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Brighter and faster", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void shownOrNotNewerUpdateIsNotPromptedAgain() {
        deliver(updateMessage("m-200", "200"));
        ShadowDialog.getLatestDialog().dismiss();

        // Same msgid as the one already shown, so it is not prompted again.
        deliver(updateMessage("m-200", "200"));
        // New msgid, but version 1 is lower than the 200 already shown, so this is not prompted
        // either.
        deliver(updateMessage("m-201", "1"));

        // getShownDialogs keeps the dismissed first dialog, so 1 means neither later message
        // opened one.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
