package com.daltarel.commercialize.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltarel.commercialize.batmobi.R;
import com.daltarel.commercialize.batmobi.ui.activity.InterstitialActivity;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiScanAdActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

    @After
    public void tearDown() {
        AdManager.getInstance().releaseAll();
    }

    @Test
    public void facebookAdLoadsThroughAdManagerAndShowsInInterstitialActivity() {
        Application app = RuntimeEnvironment.getApplication();
        // the waterfall of placement "gift_box": Facebook, asked with its own placement id
        app.getSharedPreferences("sdk_priority", Context.MODE_PRIVATE).edit()
                .putString("gift_box", "[{\"sdk_name\":\"fb_sdk\",\"third_pid\":\"fb_gift\",\"sid\":\"1\"}]").commit();

        AdManager.AdRequestBuilder request = AdManager.getInstance().builder();
        request.loadAll(app, 300, 320).setUnitId("gift_box");
        String key = AdManager.getInstance().loadAd(app, request);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(AdManager.getInstance().isLoaded(key));
        assertEquals(12, AdManager.getInstance().getAdType(key));
        assertTrue(new AdDisplay.AdLauncher(app, InterstitialActivity.class)
                .setKey(key)
                .setLayoutId(R.layout.commercialize_ad_style_1)
                .launch(AdManager.getInstance().getAd(key)));

        Intent started = shadowOf(app).getNextStartedActivity();
        InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class, started).setup().get();
        assertEquals("fb_gift", ((TextView) activity.findViewById(R.id.ad_tv_title)).getText().toString());

        // closing the screen releases the ad
        activity.findViewById(R.id.interstitialCancel).performClick();
        assertTrue(activity.isFinishing());
        assertFalse(AdManager.getInstance().isLoaded(key));
    }

    /** Loads the ads of two placements and the intents that launch screen with them. */
    private static Intent[] launchTwoAds(Class<?> screen, String[] keys) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("sdk_priority", Context.MODE_PRIVATE).edit()
                .putString("gift_box", "[{\"sdk_name\":\"fb_sdk\",\"third_pid\":\"fb_gift\",\"sid\":\"1\"}]")
                .putString("lock_box", "[{\"sdk_name\":\"fb_sdk\",\"third_pid\":\"fb_lock\",\"sid\":\"1\"}]").commit();
        Intent[] intents = new Intent[2];
        for (int i = 0; i < 2; i++) {
            AdManager.AdRequestBuilder request = AdManager.getInstance().builder();
            request.loadAll(app, 300, 320).setUnitId(i == 0 ? "gift_box" : "lock_box");
            keys[i] = AdManager.getInstance().loadAd(app, request);
            shadowOf(Looper.getMainLooper()).idle();
            new AdDisplay.AdLauncher(app, screen).setKey(keys[i])
                    .setLayoutId(R.layout.commercialize_ad_style_1).launch(AdManager.getInstance().getAd(keys[i]));
            intents[i] = shadowOf(app).getNextStartedActivity();
        }
        return intents;
    }

    @Test
    public void aNewIntentReplacesTheShownAd() {
        String[] keys = new String[2];
        Intent[] intents = launchTwoAds(InterstitialActivity.class, keys);

        ActivityController<InterstitialActivity> controller = Robolectric.buildActivity(InterstitialActivity.class, intents[0]).setup();
        controller.newIntent(intents[1]);
        InterstitialActivity activity = controller.get();
        assertEquals(1, ((ViewGroup) activity.findViewById(R.id.interstitialContainer)).getChildCount());
        assertEquals("fb_lock", ((TextView) activity.findViewById(R.id.ad_tv_title)).getText().toString());
        assertFalse(AdManager.getInstance().isLoaded(keys[0]));

        // the wifi scan's ad screen too shows the ad of a new intent, and releases it when closed
        intents = launchTwoAds(WifiScanAdActivity.class, keys);
        ActivityController<WifiScanAdActivity> wifi = Robolectric.buildActivity(WifiScanAdActivity.class, intents[0]).setup();
        wifi.newIntent(intents[1]);
        assertEquals("fb_lock", ((TextView) wifi.get().findViewById(R.id.ad_tv_title)).getText().toString());
        wifi.get().finish();
        assertFalse(AdManager.getInstance().isLoaded(keys[1]));
    }
}
