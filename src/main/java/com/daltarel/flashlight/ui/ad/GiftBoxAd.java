/*
 * Runs a gift-box ad flow on top of an activity: showAd starts an ad load, overlays a
 * RandomFlightView animation and arms a 10-second timeout. All state is static and shared across
 * calls, so one flow runs at a time, and the builder, frequency cap and placement carry over from
 * one flow to the next. When the timeout fires before close, a loaded interstitial is launched if
 * there is one, otherwise a no-ad dialog is shown, and either way close then stops the animation.
 * Load results feed the frequency cap and statistics reports through one listener, registered when
 * the builder is first made.
 */
package com.daltarel.flashlight.ui.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.business.tools.ad.provider.AdRequestListener;
import com.sdk.nativead.AdHolder;
import com.daltarel.commercialize.ad.AdDisplay;
import com.daltarel.commercialize.ad.AdManager;
import com.daltarel.commercialize.batmobi.AdSourceNames;
import com.daltarel.commercialize.batmobi.BatmobiSdk;
import com.daltarel.commercialize.batmobi.FrequencyCap;
import com.daltarel.commercialize.batmobi.strategy.StrategyManager;
import com.daltarel.commercialize.batmobi.strategy.config.AdServiceConfig;
import com.daltarel.commercialize.batmobi.strategy.config.ServiceConfig;
import com.daltarel.commercialize.batmobi.ui.activity.InterstitialActivity;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.utils.ScreenUtils;
import com.daltarel.flashlight.widget.dialog.BaseDialog;
import com.daltarel.statistics.StatisticsReporter;

import java.lang.ref.WeakReference;

/**
 * 彩蛋广告界面
 */

public class GiftBoxAd {

    /**
     * Held weakly so a detached view can be collected; showFlightView builds a new one when the
     * reference has been cleared.
     */
    private static WeakReference<RandomFlightView> flightViewRef;
    private static Handler timeoutHandler;
    /**
     * Set false by showAd and true by close; the timeout callback acts only while it is false.
     */
    private static boolean closed;
    /**
     * Key returned by the latest loadAd call; tryShowInterstitial and the listener's reports look
     * the ad up by it, and it stays null until a load has started.
     */
    private static String adId;
    private static AdManager.AdRequestBuilder adRequest;
    private static FrequencyCap frequencyLimiter;
    private static boolean showing = false;

    private static String defaultPlacement = null;
    private static String currentPlacement;
    /**
     * Touch type passed to the interstitial launcher; it stays 1 until a config item supplies one.
     */
    private static int adStyle = 1;

    public static void showAd(final Activity activity) {
        closed = false;
        if(defaultPlacement == null){
            defaultPlacement = BatmobiSdk.getConfig().getDefaultAdId();
            currentPlacement = defaultPlacement;
        }
        // The load starts before the animation and timeout, so it has the whole 10-second window
        // to finish before tryShowInterstitial checks it.
        requestAd(activity.getApplicationContext());
        showFlightView(activity);

        final Context context = activity.getApplicationContext();
        // Built on the calling thread's Looper, so showAd must run on a thread that has one;
        // message 0 is the only message it handles.
        timeoutHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (!closed) {//没展示成功
                    if(!tryShowInterstitial(context)){
                        //没有广告展示自定义dialog
                        showNoAdDialog(activity);
                    }
                    // Runs after either the interstitial or the dialog, so the animation ends when
                    // the timeout fires.
                    close(activity);
                }
                return true;
            }
        });
        //10秒内没展示成功的话，优先展示dialog
        timeoutHandler.sendEmptyMessageDelayed(0, 10000);
    }

    public static boolean isShowing(){
        return showing;
    }

    /**
     * Dereferences timeoutHandler, so it needs a preceding showAd; removing message 0 keeps an
     * earlier close from being followed by the timeout's dialog.
     */
    public static void close(Activity activity) {
        closed = true;
        timeoutHandler.removeMessages(0);
        timeoutHandler = null;
        hideFlightView(activity);

    }

    private static boolean tryShowInterstitial(Context context) {
        boolean isShown = false;
        // Both checks are needed: adId is empty before any load has started, and isLoaded rules
        // out a load still pending or failed.
        if (!TextUtils.isEmpty(adId) && AdManager.getInstance().isLoaded(adId)) {
            Object ad = AdManager.getInstance().getAd(adId);
            new AdDisplay.AdLauncher(context, InterstitialActivity.class)
                    .setAdOwner(false)
                    .setKey(adId)
                    .setLayoutId(R.layout.commercialize_ad_style_1)
                    .setTouchType(adStyle)
                    .launch(ad);
            isShown = true;
        }
        return isShown;
    }

    /**
     * Applies the first config item's placement, interval, style and daily cap, then starts a load
     * unless the cap says no, one is cached or the builder's state is 1.
     */
    private static void requestAd(Context context){
        String placementId = currentPlacement;
        long intervalMillis = 0L;
        int maxTimesPerDay = Integer.MAX_VALUE;

        // Without a service config or an AdConfigItem the defaults stand: the current placement,
        // no interval and Integer.MAX_VALUE shows per day.
        ServiceConfig serviceConfig = StrategyManager.getInstance().getService(BatmobiSdk.getConfig().getServiceId());
        if(serviceConfig != null){
            ServiceConfig.ConfigItem item = serviceConfig.getFirstConfig();
            if(item instanceof AdServiceConfig.AdConfigItem){
                AdServiceConfig.AdConfigItem config = ((AdServiceConfig.AdConfigItem) item);
                // Falls back to the current placement when the item carries no id of its own.
                placementId = config.getAdIdOr(placementId);
                if(!TextUtils.equals(placementId,currentPlacement)){
                    //id发生变化
                    currentPlacement = placementId;
                }
                // Returning here skips both the frequency-cap update and the load, although a
                // changed placement has already been stored.
                if(!config.isEnabled()){//关闭彩蛋广告
                    return;
                }
                intervalMillis = config.getIntervalMillis();
                adStyle = config.getTouchType();
                maxTimesPerDay = config.getMaxCount();
            }
        }
        if(frequencyLimiter == null){
            // Created once with the first-launch time; later calls only update its gap and limit
            // below.
            frequencyLimiter = new FrequencyCap(BatmobiSdk.getFirstLaunchTime(),0,intervalMillis);
        }
        //设置间隔和次数
        frequencyLimiter.setMinGapMs(intervalMillis);
        // The window is 24*60*60*1000 = 86,400,000 ms, one day, for maxTimesPerDay.
        frequencyLimiter.setPeriodLimit(maxTimesPerDay,24*60*60*1000L);

        if(adRequest == null){
            adRequest = AdManager.getInstance().builder();
            // The builder and its listener are made once and reused by every later showAd; the
            // unit id set here is replaced by the placement before each load.
            adRequest.loadAll(context,300,320);
            adRequest.setUnitId(BatmobiSdk.getConfig().getServiceId());
            adRequest.setListener(new AdRequestListener() {
                @Override
                public void onRequest(AdHolder adHolder) {
                }

                @Override
                public void onClose(AdHolder adHolder) {

                }

                // Failures record a check while fills record a show in onAdLoaded, so the cap
                // advances when a load fills, not when the ad is displayed.
                @Override
                public void onAdFailed(AdHolder adHolder,String s) {
                    //当没有填充的时候
                    frequencyLimiter.recordCheck();
                }

                @Override
                public void onAdLoaded(AdHolder adHolder) {
                    //广告加载完成
                    //填充的时候
                    frequencyLimiter.recordShow();
                    // The type is looked up by the latest adId, not taken from the callback's
                    // holder.
                    int type = AdManager.getInstance().getAdType(adId);
                    StatisticsReporter.reportAd("giftbox","fill", BatmobiSdk.getUtmSource(),AdSourceNames.getSourceName(type));
                }

                @Override
                public void onAdClicked(AdHolder adHolder) {
                    //点击的时候
                    int type = AdManager.getInstance().getAdType(adId);
                    StatisticsReporter.reportAd("giftbox","click", BatmobiSdk.getUtmSource(),AdSourceNames.getSourceName(type));
                }

                @Override
                public void onAdImpression(AdHolder adHolder) {
                    //展示
                    int type = AdManager.getInstance().getAdType(adId);
                    // Impressions are also reported to the strategy manager under the service id.
                    StrategyManager.getInstance().reportService(BatmobiSdk.getConfig().getServiceId());
                    StatisticsReporter.reportAd("giftbox","show", BatmobiSdk.getUtmSource(),AdSourceNames.getSourceName(type));
                }
            });
        }

        // No new load starts while the frequency cap says no, an ad is cached under the builder's
        // key or its state is 1; the unit id becomes the placement only here.
        if(frequencyLimiter.canShow() && !AdManager.getInstance().isLoaded(adRequest.getCacheKey())
                && adRequest.getState() != 1){
            //设置广告id
            adRequest.setUnitId(placementId);
            adId = AdManager.getInstance().loadAd(context, adRequest);
            StatisticsReporter.reportAd("giftbox","request", BatmobiSdk.getUtmSource(),null);
        }
    }

    /**
     * Reuses the weakly held view while it is alive; attach and resume run only when it is not
     * running, so a repeated call does not attach it twice.
     */
    private static void showFlightView(final Activity activity) {
        showing = true;
        RandomFlightView flightView;
        if (flightViewRef == null || flightViewRef.get() == null) {
            flightView = new RandomFlightView(activity);
            flightView.setMarginBottom(0);
            flightView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            flightViewRef = new WeakReference<RandomFlightView>(flightView);
        } else {
            flightView = flightViewRef.get();
        }
        if (!flightView.isRunning()) {
            flightView.attachTo(activity);
            flightView.resume();
        }
    }

    private static void hideFlightView(Activity activity) {
        RandomFlightView flightView = flightViewRef == null ? null : flightViewRef.get();
        if (flightView != null) {
            flightView.stop();
            flightView.detachFrom(activity);
        }
        // Cleared even when the view has already been collected, so isShowing reports false once
        // close has run.
        showing = false;
    }

    private static void showNoAdDialog(Activity activity){
        GiftBoxDialog dialog = new GiftBoxDialog(activity);
        dialog.show();
    }

    public static class GiftBoxDialog extends BaseDialog{
        private View closeButton;

        public GiftBoxDialog(Context context) {
            super(context);
        }

        @Override
        public void initView(Context context) {
            super.initView(context);
            setContentView(R.layout.giftbox_noad);
            rootView = findViewById(R.id.root_view);
            closeButton = findViewById(R.id.btn_close);
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            View imageView = findViewById(R.id.imageView);
            //设置窗口大小
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            // Window width is screen width less 20dp, and the image height keeps a 300:614 ratio
            // to that width less 15dp on each side; if dpToPx(20) is 60 and dpToPx(15) is 45, a
            // 1080px screen gives 1020 and (1020-90)*300/614 = 454 px after integer division.
            int screenWidth = attributes.width = ScreenUtils.getScreenWidth(context) - ScreenUtils.dpToPx(context,20);
            getWindow().setAttributes(attributes);
            int imageHeight = (screenWidth - 2 * ScreenUtils.dpToPx(context,15)) * 300 / 614;
            imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,imageHeight));
        }
    }
}
