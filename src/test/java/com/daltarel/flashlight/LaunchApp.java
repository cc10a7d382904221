package com.daltarel.flashlight;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltarel.commercialize.batmobi.BatmobiSdk;
import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.flashlight.processdaemon.PermanentService;
import com.daltarel.flashlight.ui.FlashlightActivity;
import com.daltarel.flashlight.ui.StartActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.ConfigServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: launches StartActivity as the launcher does, follows its Intent into
 * FlashlightActivity, prints the texts the screen shows and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {

    private static ConfigServer server;

    /** The strategy config comes from the stand-in server on 127.0.0.1. */
    @BeforeClass
    public static void startConfigServer() throws Exception {
        // Class-wide, so the server is already listening when Robolectric creates AppApplication
        // for the test and its start asks for the strategy.
        server = ConfigServer.start(ConfigServer.DEFAULT_FILE, 120000);
        server.pointAppAtThis();
    }

    @AfterClass
    public static void stopConfigServer() {
        server.stop();
    }

    @Test
    public void launch() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof AppApplication);
        // AppApplication's inits ran in the main process: the lock scenes and the keep-alive service.
        assertNotNull(BatmobiSdk.getConfig());
        List<String> services = new ArrayList<>();
        // Drains the queue of started services. getNextStartedService returns null once it is
        // empty, and only membership is checked.
        for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            services.add(started.getComponent().getClassName());
        }
        // The message lists every started service if the keep-alive one is missing.
        assertTrue(services.toString(), services.contains(PermanentService.class.getName()));
        Activity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
        // StartActivity hands off at once: it starts FlashlightActivity and finishes itself.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertTrue(start.isFinishing());
        assertEquals(FlashlightActivity.class.getName(), next.getComponent().getClassName());

        // visible() attaches the window so isShown() holds in collectTexts. The idle runs posted
        // view work first.
        Activity main = Robolectric.buildActivity(FlashlightActivity.class, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        View decor = main.getWindow().getDecorView();
        assertNotNull(decor.findViewById(R.id.main_btn_flash_open));

        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("Screen " + main.getClass().getSimpleName() + " shows:" + texts);

        // An exact 1080x1920 measure and layout makes the decor match the bitmap it is drawn into.
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory. FileOutputStream fails if the target
        // folder does not exist.
        File out = new File("target/screen.png");
        FileOutputStream stream = new FileOutputStream(out);
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        stream.close();
        System.out.println("Screen written to " + out.getAbsolutePath());
        System.out.println("Strategy config requests to the stand-in server: " + server.getRequestCount("/config"));
    }

    /**
     * Walks depth-first in child order and skips hidden or empty TextViews, so the printout lists
     * only text a user would see.
     */
    private static void collectTexts(View view, StringBuilder texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
