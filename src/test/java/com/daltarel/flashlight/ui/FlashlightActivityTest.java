package com.daltarel.flashlight.ui;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import com.daltarel.commercialize.ad.AdManager;
import com.daltarel.commercialize.batmobi.BatmobiSdk;
import com.daltarel.commercialize.batmobi.strategy.StrategyManager;
import com.daltarel.commercialize.batmobi.ui.activity.InterstitialActivity;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.service.TestTorch;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.flashlight.ui.ad.GiftBoxAd;
import com.daltarel.flashlight.ui.flashlight.FlashlightSlideView;
import com.daltarel.flashlight.ui.flashlight.SwitchButton;
import com.daltarel.flashlight.ui.guide.GuideDialog;
import com.daltarel.flashlight.utils.RateDialogHelper;
import com.daltarel.flashlight.utils.SpHelper;
import com.dorbetor.sdk.StrategyTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen driven as a user does, with FlashControlService running on Robolectric's flash
 * camera.
 */
@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

    private Application app;
    private TestTorch torch;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SpHelper.getPrefs("DEFAULT_SP_FILE").getEditor().clear().commit();
        torch = new TestTorch(app);
    }

    @After
    public void tearDown() {
        torch.release();
        AdManager.getInstance().releaseAll();
    }

    private FlashlightActivity open() {
        ActivityController<FlashlightActivity> controller = Robolectric.buildActivity(FlashlightActivity.class,
                FlashlightActivity.createIntent(app, -1, -1)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private void grantCamera(FlashlightActivity activity, int requestCode) {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(requestCode, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchAsksForCameraThenTurnsTorchOnAndOff() throws Exception {
        FlashlightActivity activity = open();
        SwitchButton button = (SwitchButton) activity.findViewById(R.id.main_btn_flash_open);

        button.performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        grantCamera(activity, 1);
        torch.await(true, false);
        assertTrue(button.isSwitchOn());
        assertTrue(activity.findViewById(R.id.flash_indicator).isSelected());

        // the notification bar follows the torch while its setting is on
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(app.getString(R.string.notification_flash_on),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentText());

        ProfileSettings.getInstance().setNotificationEnabled(false);
        button.performClick();
        torch.await(false, false);
        assertFalse(button.isSwitchOn());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void slideGearStartsStrobe() throws Exception {
        FlashlightActivity activity = open();
        grantCamera(activity, 2);
        ((SwitchButton) activity.findViewById(R.id.main_btn_flash_open)).performClick();
        torch.await(true, false);

        FlashlightSlideView slider = (FlashlightSlideView) activity.findViewById(R.id.flash_slideview);
        slider.getChildAt(2).performClick();
        assertEquals(2, slider.getSelectedGear());
        torch.await(true, true);
    }

    @Test
    public void guideDialogShowsOnlyOnce() {
        open();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof GuideDialog);
        assertTrue(guide.isShowing());
        guide.dismiss();

        ShadowDialog.reset();
        open();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void starAdOpensTheInterstitialWithTheLoadedAd() {
        FlashlightActivity activity = open();
        activity.findViewById(R.id.ad_star).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(InterstitialActivity.class.getName(), started.getComponent().getClassName());
        InterstitialActivity ad = Robolectric.buildActivity(InterstitialActivity.class, started).setup().get();
        TextView title = (TextView) ad.findViewById(com.daltarel.commercialize.batmobi.R.id.ad_tv_title);
        assertEquals("YOUR_GIFTBOX_PLACEMENT_ID", title.getText().toString());
    }

    @Test
    public void starAdKeepsTheStrategysIntervalBetweenAds() throws Exception {
        StrategyTestSupport.setStatic(GiftBoxAd.class, "frequencyLimiter", null);
        Field strategy = StrategyManager.class.getDeclaredField("strategy");
        strategy.setAccessible(true);
        Object loaded = strategy.get(StrategyManager.getInstance());
        strategy.set(StrategyManager.getInstance(), new JSONObject().put("service_" + BatmobiSdk.getConfig().getServiceId(),
                new JSONObject("{\"configs\":[{\"displayinterval\":60}]}")));
        try {
            FlashlightActivity activity = open();
            activity.findViewById(R.id.ad_star).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
            assertEquals(InterstitialActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            AdManager.getInstance().releaseAll();

            // within the hour no ad loads, so the gift box shows its no-ad dialog
            activity.findViewById(R.id.ad_star).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
            for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
                assertNull(next.getComponent());
            }
            assertTrue(ShadowDialog.getLatestDialog() instanceof GiftBoxAd.GiftBoxDialog);
        } finally {
            strategy.set(StrategyManager.getInstance(), loaded);
        }
    }

    @Test
    public void rateDialogComesAfterTheThirdOpenOfTheDay() throws Exception {
        open();
        open();
        FlashlightActivity activity = open();
        ShadowDialog.reset();
        grantCamera(activity, 2);
        SwitchButton button = (SwitchButton) activity.findViewById(R.id.main_btn_flash_open);
        button.performClick();
        torch.await(true, false);
        assertNull(ShadowDialog.getLatestDialog());

        button.performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RateDialogHelper.RateConfirmDialog);

        // shown once an hour at most
        ShadowDialog.reset();
        FlashlightActivity again = open();
        ShadowDialog.reset();
        SwitchButton second = (SwitchButton) again.findViewById(R.id.main_btn_flash_open);
        second.performClick();
        second.performClick();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
