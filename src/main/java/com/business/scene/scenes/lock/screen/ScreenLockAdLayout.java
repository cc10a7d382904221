/*
 * Shows one native ad on the lock screen in a swipeable card and reports what happens to it.
 * loadAd reads the saved placement id and starts a NativeAdLoader whose listener passes a loaded
 * unit to showAd. showAd unwraps the unit and fills the card according to whether it is a Batmobi,
 * Facebook, AdMob express or MoPub ad. The static fields mAd, sAdSource and sAdStyle keep the last
 * shown ad's details; the listener's reports, the touch handling and the static getters all read
 * them. Touches go through a ViewDragHelper: dragging past a quarter of the width marks the card
 * to open or dismiss, and computeScroll acts on that once settling ends, so setParentView must be
 * called before ads or drags arrive.
 */
package com.business.scene.scenes.lock.screen;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.scene.ad.AdHolder;
import com.business.scene.common.SceneControllerImpl;
import com.business.scene.util.AdSwitchManager;
import com.business.scene.util.Logger;
import com.business.scene.util.Prefs;
import com.business.scene.util.StringUtil;
import com.business.scene.scenes.StatsReporter;
import com.business.scene.scenes.lock.LockUtil;
import com.business.scene.widget.RoundImageView;
import com.business.tools.ad.provider.AbstractThirdPartyAd;
import com.business.tools.ad.provider.AdLoaders;
import com.business.tools.ad.provider.AdSource;
import com.sdk.nativead.NativeAdListener;
import com.sdk.nativead.NativeAdLoader;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.batmobi.chargelock.HttpRequest;
import com.business.image.Callback;
import com.business.image.Picasso;
import com.business.newscene.R;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mopub.mobileads.MoPubView;

import java.util.List;

/**
 * LockScreen ad View
 */
public class ScreenLockAdLayout extends FrameLayout {

    /**
     * Batmobi ad taken from the last shown result. It is static, so every instance and getmAd
     * share it. showAd resets it to null on each call, and it is read when building the click
     * statistics record.
     */
    private static Ad mAd;
    /**
     * Code of the last ad network shown, mapped to a label by platformName (1 to 4). It keeps its
     * value until showAd or refreshAd matches another ad type.
     */
    private static int sAdSource = 1;
    /**
     * Display style, reread from LockUtil in showAd and overwritten to 1 for AdMob and 2 for
     * MoPub. Style 1 turns on the slop-based swipe interception in onInterceptTouchEvent.
     */
    private static int sAdStyle = 1;

    /**
     * Set to 0 at the start of every showAd and only read back through getBmAdType.
     */
    private static int sBmAdType;

    private ViewDragHelper viewDragHelper;
    private LinearLayout adViewContainer;
    private ImageView adImageView;
    private TextView adNameText;
    private ImageView adIconView;
    private FrameLayout adChoicesContainer;

    /**
     * Set by onViewPositionChanged when the card passes a quarter of the width to the right (open)
     * or left (delete). onViewReleased reads them to pick the settle target, and computeScroll
     * clears them once it has acted.
     */
    private boolean swipedOpen;
    private boolean swipedDelete;

    /**
     * Outer container passed to setParentView. Showing and hiding the ad toggles the visibility of
     * this container rather than of this view, and each show path skips the display step when it
     * is null.
     */
    private FrameLayout parentView;
    private TextView openAdText;
    private TextView deleteAdText;

    private LinearLayout nativeAdContainer;
    private LinearLayout independentAdContainer;
    private RoundImageView adSignView;
    private TextView adSignFBView;

    private String placementId;
    /**
     * Holds the current ad so it can be released. loadAd and releaseAd release it and set it to
     * null, and showAd assigns a new one.
     */
    private AdHolder adHolder;
    private Context appContext;

    /**
     * System touch slop in pixels, compared against the horizontal distance from downX in
     * onInterceptTouchEvent.
     */
    private int touchSlop;
    private int downX;

    public ScreenLockAdLayout(Context context) {
        this(context, null);
    }

    public ScreenLockAdLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScreenLockAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * Inflating with this view as the root attaches the layout to it and returns this view itself,
     * so finding views on rootView and on this reach the same hierarchy.
     */
    private void initViews() {
        appContext = getContext().getApplicationContext();
        // The helper drags children of this layout, and DragCallback captures any child it is
        // offered.
        viewDragHelper = ViewDragHelper.create(this, new DragCallback());

        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.screen_ad_layout, this);

        adViewContainer = (LinearLayout) rootView.findViewById(R.id.AdViewContainer);
        adImageView = (ImageView) rootView.findViewById(R.id.adImage);
        adNameText = (TextView) rootView.findViewById(R.id.adName);
        adIconView = (ImageView) rootView.findViewById(R.id.adIcon);
        adSignView = (RoundImageView) rootView.findViewById(R.id.adSing);
        adSignFBView = (TextView) rootView.findViewById(R.id.adSingFB);
        adChoicesContainer = (FrameLayout) findViewById(R.id.adChoicesViewContainer);
        nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
        independentAdContainer = (LinearLayout) findViewById(R.id.independentAdContainer);
    }

    /**
     * Releases any previous ad, then builds a loader for the saved placement and starts it.
     * Results arrive asynchronously through the listener, and a non-null unit goes to showAd.
     */
    public void loadAd() {
        Logger.log("business_ad", "\u5f00\u59cb\u52a0\u8f7d\u5e7f\u544a");
        // remove old ad
        if (adHolder != null) {
            adHolder.releaseAd();
            adHolder = null;
        }

        // get ad placement id
        placementId = (String) Prefs.get(appContext, "sp_key_placement_id_screen_lock", "");
        // Prefs falls back to an empty string, so an unset key takes this branch and nothing is
        // loaded or reported.
        if (StringUtil.isEmpty(placementId)) {
            Logger.log("business_ad", "\u83b7\u53d6\u4fdd\u5b58\u7684placementId\u5931\u8d25");
        } else {
            final StatsReporter reporter
                = SceneControllerImpl.getInstance().getScene();
            // Third-party sources for the screen_lock scene. When the controller gives no
            // AdSource, ads stays null and is passed on as null.
            AdSource adSource = SceneControllerImpl.getInstance().getAdListener();
            AbstractThirdPartyAd[] ads = null;
            if (adSource != null) {
                ads = adSource.getAds("screen_lock");
            }

            NativeAdLoader loader = new NativeAdLoader(appContext, placementId);
            NativeAdListener listener = new NativeAdListener() {

                @Override
                public void onAdLoaded(com.sdk.nativead.AdHolder adUnit) {
                    Logger.log("business_ad", "onAdLoadFinish");
                    // A null unit is only logged; no load report is sent for it.
                    if (adUnit == null) {
                        Logger.log("business_ad", "\u5e7f\u544a\u4e3a\u7a7a");
                    } else {
                        // Exceptions thrown while showing are caught here, so the load is still
                        // reported after a failed display.
                        try {
                            showAd(adUnit);
                        } catch (Exception e) {
                            if (Logger.DEBUG) {
                                e.printStackTrace();
                            }
                            Logger.log("business_ad", "\u5c55\u793a\u5e7f\u544a\u5f02\u5e38");
                        }
                        if (reporter != null) {
                            // platformName reads sAdSource, which showAd has just updated if it
                            // matched a known ad type. Otherwise the previous source is reported.
                            reporter.reportLoad("screen_lock",
                                    platformName(sAdSource));
                        }
                    }
                }

                @Override
                public void onAdFailed(com.sdk.nativead.AdHolder adUnit, String message) {
                    Logger.log("business_ad", "\u52a0\u8f7d\u5e7f\u544a\u5931\u8d25:" + message);
                    if (reporter != null) {
                        reporter.reportEventWithExtra("screen_lock", "", message);
                    }
                }

                @Override
                public void onAdImpression(com.sdk.nativead.AdHolder adUnit) {
                    if (reporter != null) {
                        reporter.reportShow("screen_lock",
                                platformName(sAdSource));
                    }
                }

                @Override
                public void onAdClicked(com.sdk.nativead.AdHolder adUnit) {
                    try {
                        Logger.log("business_ad", "Batmobi\u5e7f\u544aonAdClicked");
                        // mAd is set only for Batmobi ads, so a click on any other network uploads
                        // a record that starts with an empty campaign id.
                        String campId = (mAd != null) ? mAd.getCampId() : "";
                        // report the clicked message
                        HttpRequest.uploadStatisticData(appContext,
                                campId + "|103|" + "1" + "|"
                                        + sAdStyle + "|" + sAdSource + "|"
                                        + "|" + "|" + "|" + "|" + "|2||1"
                                        + "||||||");
                        // Runs only if the statistics upload did not throw, because both are
                        // inside the same try block.
                        AdSwitchManager.getInstance().setAdClicked(true);
                    } catch (Exception e) {
                        if (Logger.DEBUG) {
                            e.printStackTrace();
                        }
                    }
                    if (reporter != null) {
                        reporter.reportClick("screen_lock",
                                platformName(sAdSource));
                    }
                }
            };

            // prepare params
            AdLoaders.loadAll(ads, loader, listener, loader);
            // Asks for the 1200x627 creative size, the same size that showAd and refreshAd read
            // from Batmobi ads. The same listener and sources given to AdLoaders.loadAll are
            // attached.
            loader.setCreatives(new String[]{Ad.AD_CREATIVE_SIZE_1200x627})
                    .setListener(listener)
                    .addSources(ads);

            // load
            loader.load();

            // Sent right after load() is called, before any listener callback can report a result.
            if (reporter != null) {
                reporter.reportEvent("screen_lock", "");
            }
        }

    }

    /**
     * Maps the stored source code to a reporting label: 1 is batmobi, 2 is fb, 3 is admob and 4 is
     * mopub. Any other value gives an empty string.
     */
    private String platformName(int source) {
        String platform = "";
        switch (source) {
            case 1:
                platform = "batmobi";
                break;
            case 2:
                platform = "fb";
                break;
            case 3:
                platform = "admob";
                break;
            case 4:
                platform = "mopub";
                break;
            default:
                break;
        }
        return platform;
    }

    /**
     * In style 1, a down event is fed to the drag helper and its x is recorded. A move is
     * intercepted once its horizontal distance exceeds touchSlop; for example, with a slop of 16
     * px, moving from x=100 to x=120 gives 20 and returns true, so onTouchEvent takes over. Other
     * style-1 events return super.onTouchEvent. In other styles, up and cancel reset the helper
     * and are not intercepted. The remaining events, and any event that threw, are decided by
     * shouldInterceptTouchEvent.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            if (sAdStyle == 1) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = (int) ev.getX();
                        viewDragHelper.processTouchEvent(ev);
                        break;
                    case MotionEvent.ACTION_MOVE:
                        int moveX = (int) ev.getX();
                        int absX = Math.abs(moveX - downX);
                        if (absX > touchSlop) {
                            return true;
                        }
                        break;
                }
                return super.onTouchEvent(ev);
            } else {
                // The masked action drops the pointer index bits before the comparison with up and
                // cancel.
                final int action = MotionEventCompat.getActionMasked(ev);

                if (action == MotionEvent.ACTION_CANCEL
                        || action == MotionEvent.ACTION_UP) {
                    viewDragHelper.cancel();
                    return false;
                }
            }
        } catch (Exception e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
        }

        return viewDragHelper.shouldInterceptTouchEvent(ev);
    }

    /**
     * Every event is fed to the drag helper. Returning true always keeps this view receiving the
     * rest of the gesture, and exceptions from the helper are swallowed.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            viewDragHelper.processTouchEvent(event);
        } catch (Exception e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
        }
        return true;
    }

    /**
     * Called during drawing. While the helper is still settling, it invalidates again to continue
     * the animation. Once settling stops, a pending open clicks the card (and the MoPub view, if
     * one is held) and hides the parent. A pending delete hides the parent and uploads a 104
     * record. Each flag is cleared before acting, so each action runs once per release.
     */
    @Override
    public void computeScroll() {
        if (viewDragHelper.continueSettling(true)) {
            invalidate();
        } else {
            if (swipedOpen) {
                swipedOpen = false;
                Logger.log("AdLayout", "\u6ed1\u52a8\u6253\u5f00\u5e7f\u544a");
                // Clicking the container fires the click handling that the ad's registerView or
                // registerViewForInteraction attached to it.
                adViewContainer.performClick();
                if (adHolder != null && adHolder.isValid()) {
                    if (adHolder.getAd() instanceof MoPubView) {
                        ((MoPubView) adHolder.getAd()).performClick();
                    }
                }
                hideParentView();
            }

            if (swipedDelete) {
                swipedDelete = false;
                hideParentView();
                HttpRequest.uploadStatisticData(appContext, "|104|" + "1" + "|"
                        + sAdStyle + "|" + sAdSource + "|" + "|" + "|" + "|" + "|" + "|2||1");
            }
        }
    }

    /**
     * Posts to the parent a task that makes it INVISIBLE after 50 ms. INVISIBLE keeps the parent's
     * space in the layout. Without a parent nothing happens.
     */
    private void hideParentView() {
        Logger.print("\u9690\u85cf\u5e7f\u544a\u592b\u5e03\u5c40");
        if (parentView != null) {
            parentView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // hide ad view
                    parentView.setVisibility(View.INVISIBLE);
                }
            }, 50);
        }
    }

    /**
     * Unwraps the argument and fills the card by its runtime type. A NativeAdLoader gives its ad
     * object. An AbstractThirdPartyAd inside it gives its loaded object, or, when it is not valid,
     * the holder is released and the method returns. Batmobi and Facebook ads load the cover image
     * first and make the parent visible only when that image loads. AdMob and MoPub views are put
     * directly into independentAdContainer and the native layout is hidden. A type matching none
     * of these is held but not shown.
     */
    public void showAd(Object adData) {
        mAd = null;
        // The style is reread on every call and replaced below for AdMob and MoPub, which also
        // save the new value back through LockUtil.
        sAdStyle = LockUtil.getScreenLockLevel();
        sBmAdType = 0;
        if (adData == null) {
            Logger.log("business_ad", "\u5e7f\u544a\u4e3a\u7a7a");
            return;
        }
        // The holder wraps the original argument as passed in, before any unwrapping.
        adHolder = new AdHolder(adData);
        Object ad = adData;
        if (adData instanceof NativeAdLoader) {
            Object adObject = ((NativeAdLoader) adData).getAdObject();
            ad = adObject;
            if (adObject instanceof AbstractThirdPartyAd) {
                AbstractThirdPartyAd object = (AbstractThirdPartyAd) adObject;
                if (!object.isValid()) {
                    adHolder.releaseAd();
                    return;
                }
                ad = object.getLoadedObject();
            }
        }
        if (ad instanceof BatNativeAd) {
            Logger.log("business_ad", "show batmobi ad");
            sAdSource = 1;
            final BatNativeAd bmAd = (BatNativeAd) ad;
            List<Ad> ads = bmAd.getAds();
            // Only the first entry of the Batmobi list is used. An empty or null list is only
            // logged.
            if (ads != null && ads.size() >= 1 && ads.get(0) != null) {
                final Ad ad0 = ads.get(0);
                if (ad0 != null) {
                    mAd = ad0;
                    Picasso picasso = Picasso.with(getContext()
                            .getApplicationContext());
                    // download the ad image
                    List<String> creatives
                            = ad0.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
                    // Takes the first URL among the creatives of the size requested in loadAd and
                    // loads it into the cover image view.
                    picasso.load(creatives.get(0)).into(adImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            Logger.log("business_ad",
                                    "\u5e7f\u544a\u56fe\u7247\u52a0\u8f7d\u5b8c\u6210,\u5373\u5c06\u5c55\u793a\u5e7f\u544a");
                            // Display waits for the image. Only on success are the parent and
                            // native container shown, the show time stored, a 102 record uploaded
                            // and clicks registered on the container.
                            if (parentView != null) {
                                // show ad view
                                parentView.setVisibility(View.VISIBLE);
                                nativeAdContainer.setVisibility(VISIBLE);
                                Logger.log("business_ad", "\u5e7f\u544a\u5df2\u5f39\u51fa");
                                // record the ad shown time
                                LockUtil.recordAdShown(appContext, 2);
                                Prefs.put(appContext,
                                        "show_screenlock_ad_time",
                                        System.currentTimeMillis());

                                // report the shown message
                                HttpRequest.uploadStatisticData(appContext,
                                        ad0.getCampId() + "|102|" + "1" + "|"
                                                + sAdStyle + "|" + "1"
                                                + "|" + "|" + "|" + "|"
                                                + "|" + "|" + "2" + "||1");
                                // get onclick area
                                bmAd.registerView(adViewContainer, ad0);
                            }
                        }

                        @Override
                        public void onError() {
                        }
                    });

                    // Icon and title are set at once, whatever happens with the cover image. An
                    // empty icon URL hides the icon view instead.
                    if (!TextUtils.isEmpty(ad0.getIcon())) {
                        picasso.load(ad0.getIcon()).into(adIconView);
                    } else {
                        adIconView.setVisibility(View.GONE);
                    }
                    adNameText.setText(ad0.getName());
                    adSignView.setVisibility(View.VISIBLE);
                }
            } else {
                Logger.log("business_ad", "Batmobi\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u7ec4\u4e3a\u7a7a");
            }
        } else if (ad instanceof NativeAd) {
            Logger.log("business_ad", "\u7c7b\u578b\uff1aFacebook\u5e7f\u544a");
            sAdSource = 2;
            final NativeAd fbAd = (NativeAd) ad;
            Picasso picasso = Picasso.with(getContext().getApplicationContext());
            picasso.load(fbAd.getAdCoverImage().getUrl()).into(adImageView, new Callback() {
                @Override
                public void onSuccess() {
                    Logger.log("business_ad",
                            "\u5e7f\u544a\u56fe\u7247\u52a0\u8f7d\u5b8c\u6210,\u5373\u5c06\u5c55\u793a\u5e7f\u544a");
                    if (parentView != null) {
                        // show ad view
                        parentView.setVisibility(View.VISIBLE);
                        nativeAdContainer.setVisibility(VISIBLE);
                        Logger.log("business_ad", "\u5e7f\u544a\u5df2\u5f39\u51fa");

                        // record the ad shown time
                        LockUtil.recordAdShown(appContext, 2);
                        Prefs.put(appContext,
                                "show_screenlock_ad_time",
                                System.currentTimeMillis());

                        // get click area
                        fbAd.registerViewForInteraction(adViewContainer);
                    }
                }

                @Override
                public void onError() {
                    Logger.log("business_ad", "\u4e0b\u8f7d\u56fe\u7247\u5931\u8d25");
                }
            });

            if (!TextUtils.isEmpty(fbAd.getAdIcon().getUrl())) {
                picasso.load(fbAd.getAdIcon().getUrl()).into(adIconView);
            } else {
                adIconView.setVisibility(View.GONE);
            }
            // Each Facebook show adds a new AdChoices view to its container.
            AdChoicesView adChoicesView = new AdChoicesView(appContext, fbAd, true);
            adChoicesContainer.addView(adChoicesView);
            adNameText.setText(fbAd.getAdTitle());
            adSignFBView.setVisibility(View.VISIBLE);
        } else if (ad instanceof NativeExpressAdView) {
            Logger.log("business_ad", "show admob NativeExpressAd");
            sAdSource = 3;
            // AdMob express ads force style 1 and save it, so later touches use the style-1 swipe
            // path.
            sAdStyle = 1;
            LockUtil.setScreenLockLevel(sAdStyle);
            final NativeExpressAdView admobAd = (NativeExpressAdView) ad;
            if (parentView != null) {
                // The parent is resized to the ad's own pixel size. The express view then replaces
                // whatever was in the independent container.
                AdSize adSize = admobAd.getAdSize();
                int width = adSize.getWidthInPixels(appContext);
                int height = adSize.getHeightInPixels(appContext);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, height);
                parentView.setLayoutParams(lp);
                parentView.setVisibility(View.VISIBLE);
                nativeAdContainer.setVisibility(GONE);
                independentAdContainer.removeAllViews();
                independentAdContainer.addView(admobAd);

                LockUtil.recordAdShown(appContext, 2);
                Prefs.put(appContext, "show_screenlock_ad_time",
                        System.currentTimeMillis());
                Logger.log("business_ad", "admob ad has show");
            }
        } else if (ad instanceof MoPubView) {
            Logger.log("business_ad", "show mopub MoPubView");
            sAdSource = 4;
            // MoPub forces style 2 and saves it, so the style-1 swipe interception is skipped. The
            // open and delete hints are made invisible, and the view is sized to wrap its content.
            sAdStyle = 2;
            LockUtil.setScreenLockLevel(sAdStyle);
            final MoPubView moPubView = (MoPubView) ad;
            if (parentView != null) {
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                parentView.setLayoutParams(lp);
                parentView.setVisibility(View.VISIBLE);
                openAdText.setVisibility(INVISIBLE);
                deleteAdText.setVisibility(INVISIBLE);
                nativeAdContainer.setVisibility(GONE);
                independentAdContainer.removeAllViews();
                independentAdContainer.addView(moPubView);

                LockUtil.recordAdShown(appContext, 2);
                Prefs.put(appContext, "show_screenlock_ad_time",
                        System.currentTimeMillis());
                Logger.log("business_ad", "admob ad has show");
            }
        }
    }

    /**
     * Updates the card in place with a new Batmobi or Facebook ad. It leaves adHolder, mAd, the
     * parent's visibility and the stored show time as they are. All view updates, including icon,
     * title, AdChoices and click registration, happen only after the cover image loads. Null and
     * other types are only logged or ignored.
     */
    public void refreshAd(Object refreshAd) {
        if (refreshAd == null) {
            Logger.log("business_ad", "\u5e7f\u544a\u4e3a\u7a7a");
        } else if (refreshAd instanceof BatNativeAd) {// bm ad
            Logger.log("business_ad", "\u5c55\u793aBatmobi\u5e7f\u544a");
            sAdSource = 1;
            final BatNativeAd batNativeAd = (BatNativeAd) refreshAd;
            List<Ad> ads = batNativeAd.getAds();
            if (ads != null && ads.size() >= 1 && ads.get(0) != null) {
                final Ad ad0 = ads.get(0);
                if (ad0 != null) {
                    Picasso picasso = Picasso.with(getContext()
                            .getApplicationContext());
                    List<String> creatives
                            = ad0.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
                    picasso.load(creatives.get(0)).into(adImageView, new Callback() {
                        @Override
                        public void onSuccess() {
                            Logger.log("business_ad",
                                    "\u5e7f\u544a\u56fe\u7247\u52a0\u8f7d\u5b8c\u6210,\u5237\u65b0\u5e7f\u544a");

                            // Unlike the record sent from showAd, this one carries no campaign id
                            // and an empty source field.
                            HttpRequest.uploadStatisticData(appContext, "|102|" + "1" + "|"
                                    + sAdStyle + "|" + "|" + "|" + "|" + "|" + "|" + "|2||1");

                            if (!TextUtils.isEmpty(ad0.getIcon())) {
                                Picasso.with(getContext()
                                        .getApplicationContext())
                                        .load(ad0.getIcon())
                                        .into(adIconView);
                            } else {
                                adIconView.setVisibility(View.GONE);
                            }
                            adNameText.setText(ad0.getName());
                            batNativeAd.registerView(adViewContainer, ad0);
                        }

                        @Override
                        public void onError() {
                        }
                    });
                }
            } else {
                Logger.log("business_ad", "Batmobi\u8fd4\u56de\u7684\u5e7f\u544a\u6570\u7ec4\u4e3a\u7a7a");
            }
        } else if (refreshAd instanceof NativeAd) {// facebook ad
            Logger.log("business_ad", "\u7c7b\u578b\uff1aFacebook\u5e7f\u544a");
            sAdSource = 2;
            final NativeAd fbAd = (NativeAd) refreshAd;
            Picasso picasso = Picasso.with(getContext().getApplicationContext());
            picasso.load(fbAd.getAdCoverImage().getUrl()).into(adImageView, new Callback() {
                @Override
                public void onSuccess() {
                    Logger.log("business_ad", "\u5e7f\u544a\u56fe\u7247\u52a0\u8f7d\u5b8c\u6210,\u5237\u65b0\u5e7f\u544a");
                    if (!TextUtils.isEmpty(fbAd.getAdIcon().getUrl())) {
                        Picasso.with(getContext().getApplicationContext())
                                .load(fbAd.getAdIcon().getUrl())
                                .into(adIconView);
                    } else {
                        adIconView.setVisibility(View.GONE);
                    }

                    adNameText.setText(fbAd.getAdTitle());

                    // AdChoicesView
                    AdChoicesView adChoicesView = new AdChoicesView(appContext, fbAd);
                    // Uses the two-argument AdChoicesView constructor, unlike showAd, and adds to
                    // the container without clearing it.
                    adChoicesContainer.addView(adChoicesView);

                    // get click area
                    fbAd.registerViewForInteraction(adViewContainer);
                }

                @Override
                public void onError() {
                }
            });
        }

    }

    /**
     * Releases the held ad and sets the holder to null. A second call finds no holder and does
     * nothing.
     */
    public void releaseAd() {
        if (adHolder != null) {
            adHolder.releaseAd();
            adHolder = null;
        }
    }

    /**
     * Lets any child be dragged horizontally without bounds and, on release, decides where it
     * settles.
     */
    class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return true;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Returning left unchanged leaves horizontal movement unclamped, so the card can be
            // dragged fully off either side.
            return left;
        }

        /**
         * Settles one full width to the right for open, one full width to the left for delete, and
         * otherwise back to 0. invalidate starts the computeScroll loop, which animates the settle
         * and then acts on the flags.
         */
        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);
            if (swipedOpen) {
                viewDragHelper.settleCapturedViewAt(getWidth(), 0);
                invalidate();
            } else if (swipedDelete) {
                viewDragHelper.settleCapturedViewAt(-getWidth(), 0);
                invalidate();
            } else {
                viewDragHelper.settleCapturedViewAt(0, 0);
                invalidate();
            }
        }


        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            // The thresholds are a quarter of the layout width. With a width of 800, left above
            // 200 marks open, left below -200 marks delete, and anything between clears both.
            swipedOpen = left > getWidth() / 4;
            swipedDelete = left < -getWidth() / 4;
            // Shows the open hint when dragged right and the delete hint otherwise, blanking the
            // other; at left 0 the delete hint shows. Both text views come from setParentView, so
            // it must have been called before any drag.
            if (left > 0) {
                openAdText.setText(getResources().getString(R.string.cl_fb_ad_open));
                deleteAdText.setText("");
            } else {
                deleteAdText.setText(getResources().getString(R.string.cl_fb_ad_delete));
                openAdText.setText("");
            }
        }

        /**
         * A positive horizontal range lets ViewDragHelper capture a child after the touch slop
         * even when the child handles clicks itself.
         */
        @Override
        public int getViewHorizontalDragRange(View child) {
            return child.getWidth();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return child.getWidth();
        }
    }

    /**
     * set parent view
     *
     * @param parentView container holding this ad view and the swipe hint texts
     */
    public void setParentView(FrameLayout parentView) {
        // Hides the parent until an ad is ready. The hint text views are looked up inside it, so
        // the parent must contain both ids.
        this.parentView = parentView;
        this.parentView.setVisibility(View.INVISIBLE);

        // initial sliding ad
        openAdText = (TextView) this.parentView.findViewById(R.id.mTextViewOpenAd);
        deleteAdText = (TextView) this.parentView.findViewById(R.id.mTextViewDeleteAd);
    }

    /**
     * This and the getters below expose the static state last written by showAd and refreshAd.
     */
    public static int getBmAdType() {
        return sBmAdType;
    }

    public static int getAdStyle() {
        return sAdStyle;
    }

    public static int getAdSource() {
        return sAdSource;
    }

    public static Ad getmAd() {
        return mAd;
    }

}
