package com.business.tools.ad.interstitial;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.facebook.ads.NativeAd;
import com.scene.control.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class InterstitialActivityTest {

    @Test
    public void cachedAdIsShownAndCloseFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        for (String placement : new String[]{"first", "second"}) {
            NativeAd nativeAd = new NativeAd(app, placement);
            nativeAd.loadAd();
            shadowOf(Looper.getMainLooper()).idle();

            // as the README's "Library screens" example
            AdCache.put("my-key", nativeAd);
            Intent intent = new Intent(app, InterstitialActivity.class)
                    .putExtra("adInterstitialUniqueId", "my-key");
            InterstitialActivity activity = Robolectric.buildActivity(InterstitialActivity.class, intent).setup().get();

            assertEquals(placement, text(activity, R.id.interstitialAdTitle));
            assertEquals("Ad " + placement, text(activity, R.id.interstitialAdDetail));
            assertEquals("Install", text(activity, R.id.interstitialAdAction));
            activity.findViewById(R.id.interstitialCancel).performClick();
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void showingTellsTheDisplayedEventOfItsKey() {
        Application app = RuntimeEnvironment.getApplication();
        final List<String> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent.getAction());
            }
        }, new IntentFilter("interstitial.displayed:my-key"));
        Robolectric.buildActivity(InterstitialActivity.class, new Intent(app, InterstitialActivity.class)
                .putExtra("adInterstitialUniqueId", "my-key")).setup();
        assertEquals(Arrays.asList("interstitial.displayed:my-key"), received);
    }

    private static String text(InterstitialActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
