package com.daltarel.commercialize.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.daltarel.commercialize.batmobi.R;
import com.daltarel.commercialize.batmobi.ui.activity.InterstitialActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
}
