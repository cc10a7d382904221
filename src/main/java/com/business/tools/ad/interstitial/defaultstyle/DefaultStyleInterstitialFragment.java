/*
 * Default interstitial screen that fills a banner, icon, rating, title, body and action view from
 * the ad cached under uniqueId, handling either a BatNativeAd list or a NativeAd. onCreate
 * announces the display by local broadcast, stores the show time and a running show count in
 * preferences, and uploads a statistics record. Once the banner bitmap loads, a cropped and
 * blurred copy becomes the layout background, and notifyDismissed recycles both that copy and the
 * source bitmap. The cancel button finishes the activity, and a tap on the banner area is passed
 * on to the action view.
 */
package com.business.tools.ad.interstitial.defaultstyle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.batmobi.chargelock.HttpRequest;
import com.business.image.Picasso;
import com.business.tools.ad.interstitial.AdCache;
import com.business.tools.ad.interstitial.RatingBar;
import com.business.tools.ad.log.AdLog;
import com.business.tools.ad.log.SpUtils;
import com.business.tools.ad.log.image.BitmapBlur;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.scene.control.R;

import java.util.List;

public class DefaultStyleInterstitialFragment extends BaseInterstitialFragment implements View.OnClickListener {

    private ImageView bannerImage;
    private ImageView iconImage;
    private ImageView loadingView;
    private RatingBar ratingBar;
    private TextView titleView;
    private TextView detailView;
    private TextView actionView;

    private FrameLayout rootLayout;
    /**
     * Blurred crop used as the background; recycled and cleared in notifyDismissed.
     */
    private Bitmap blurredBitmap;
    /**
     * Banner bitmap from the image loader, kept so notifyDismissed can recycle it.
     */
    private Bitmap sourceBitmap;
    private FrameLayout adChoiceContainer;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreateView sets uniqueId later, so it is read from the intent here.
        uniqueId = getActivity().getIntent().getStringExtra("adInterstitialUniqueId");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("interstitial.displayed" + ":" + uniqueId));
        SpUtils.saveValue(getActivity(), "interstitial_show_time", System.currentTimeMillis());
        // The stored count defaults to 0, so the first show saves 1.
        int times = (Integer) SpUtils.loadValue(getActivity(), "interstitial_times", 0);
        SpUtils.saveValue(getActivity(), "interstitial_times", times + 1);
        HttpRequest.uploadStatisticData(getActivity(), "|102|1||1|||||||2|1|");
    }


    @Override
    protected void setupViews() {
        // Views must be bound before loading, since loadNativeAd writes straight into them.
        bindViews();
        loadNativeAd();
    }

    private void bindViews() {
        bannerImage = (ImageView) findView(R.id.interstitialBanner);
        iconImage = (ImageView) findView(R.id.interstitialIcon);
        ratingBar = (RatingBar) findView(R.id.interstitialRatingBar);
        titleView = (TextView) findView(R.id.interstitialAdTitle);
        detailView = (TextView) findView(R.id.interstitialAdDetail);
        actionView = (TextView) findView(R.id.interstitialAdAction);
        loadingView = (ImageView) findView(R.id.interstitialLoading);
        rootLayout = (FrameLayout) findView(R.id.activity_interstitial);
        adChoiceContainer = (FrameLayout) findView(R.id.fbAdChoiceContainer);
        ImageView cancel = (ImageView) findView(R.id.interstitialCancel);
        LinearLayout bannerContainer = (LinearLayout) findView(R.id.interstitialBannerContainer);

        // Only the banner container and cancel button route to onClick; ad clicks go through the
        // view registered with the ad SDK.
        bannerContainer.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_interstitial_default;
    }


    /**
     * Does nothing when no ad is cached under uniqueId or the cached object is neither supported
     * type; an exception during binding is swallowed and leaves the views partly filled.
     */
    public void loadNativeAd() {

        Object tickerObject = AdCache.getCached(uniqueId);
        if (tickerObject != null) {
            try {
                if (tickerObject instanceof BatNativeAd) {
                    BatNativeAd tickerAd = (BatNativeAd) tickerObject;
                    List<Ad> tickerList = tickerAd.getAds();
                    // Only the first ad of the list is shown; a null or empty list is only logged.
                    if (tickerList != null && tickerList.size() >= 1 && tickerList.get(0) != null) {
                        Ad ticker = tickerList.get(0);

                        titleView.setText(ticker.getName());
                        detailView.setText(ticker.getDescription());
                        AdLog.debug("DefaultStyleFragment", ticker.getStoreRating() + " rating" + ticker.getRate());
                        ratingBar.setRating(ticker.getStoreRating());
                        // With touchType 1 only the action view is registered for ad clicks; any
                        // other value registers the whole root view.
                        tickerAd.registerView(touchType == 1 ? actionView : rootView, ticker);
                        // Uses the first 1200x627 creative; an empty creative list throws and
                        // lands in the outer catch.
                        Picasso.with(getActivity().getApplicationContext()).intoWithFileCache(bannerImage, (String) ticker
                                .getCreatives(Ad.AD_CREATIVE_SIZE_1200x627)
                                .get(0), new Picasso.ResultCallback() {
                            @Override
                            public void onSuccess(Bitmap bitmap) {
                                // Hides the loading image and builds the blurred background once
                                // the banner bitmap arrives.
                                loadingView.setVisibility(View.GONE);
                                applyBlurredBackground(bitmap);
                            }

                            @Override
                            public void onError() {

                            }
                        });
                        Picasso.with(getActivity().getApplicationContext()).load(ticker.getIcon()).into(iconImage);
                    } else {
                        AdLog.debug("DefaultStyleFragment", "Batmobi return a null ad list");
                    }
                } else if (tickerObject instanceof NativeAd) {
                    NativeAd fbNativeAd = (NativeAd) tickerObject;

                    titleView.setText(fbNativeAd.getAdTitle());
                    detailView.setText(fbNativeAd.getAdBody());
                    // Only this branch sets the action text; the other branch leaves the layout's
                    // own text.
                    actionView.setText(fbNativeAd.getAdCallToAction());
                    NativeAd.Rating rating = fbNativeAd.getAdStarRating();
                    if (rating != null) {
                        AdLog.debug("DefaultStyleFragment", rating.getValue() + " rating" + rating.getScale());
                        // The rating is shown only when the ad supplies one; otherwise the bar
                        // keeps its default.
                        ratingBar.setRating((float) fbNativeAd.getAdStarRating().getValue());
                    } else {
                        AdLog.debug("DefaultStyleFragment", "rating is null");
                    }

                    fbNativeAd.registerViewForInteraction(touchType == 1 ? actionView : rootView);
                    Picasso.with(getActivity().getApplicationContext()).intoWithFileCache(bannerImage, fbNativeAd.getAdCoverImage().getUrl(), new Picasso.ResultCallback() {
                        @Override
                        public void onSuccess(Bitmap bitmap) {
                            loadingView.setVisibility(View.GONE);
                            applyBlurredBackground(bitmap);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                    Picasso.with(getActivity().getApplicationContext()).load(fbNativeAd.getAdIcon().getUrl()).into(iconImage);

                    // The choices view is created in code and added to its container, only for
                    // this ad type.
                    AdChoicesView adChoicesView = new AdChoicesView(getActivity(), fbNativeAd, true);
                    adChoiceContainer.addView(adChoicesView);
                }
            } catch (Exception e) {
                if (AdLog.DEBUG && AdLog.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * A null bitmap is ignored; any failure while cropping or blurring is swallowed and leaves the
     * background unchanged.
     */
    public void applyBlurredBackground(final Bitmap bmp) {
        if (bmp != null) {
            try {
                int width = bmp.getWidth();
                int height = bmp.getHeight();
                Matrix matrix = new Matrix();
                matrix.postScale(0.5f, 0.5f);
                this.sourceBitmap = bmp;
                // Crops the left 30% at full height: a 1200x627 banner gives a 360x627 bitmap,
                // with the width truncated toward zero.
                blurredBitmap = Bitmap.createBitmap(bmp, 0, 0, (int) (width * 0.3), height);
                BitmapBlur.blur(blurredBitmap, 27);
                BitmapDrawable bmpDraw = new BitmapDrawable(getResources(), blurredBitmap);
                // setBackgroundDrawable is the older name of setBackground and is available on all
                // API levels.
                rootLayout.setBackgroundDrawable(bmpDraw);
            } catch (Exception e) {
                if (AdLog.DEBUG && AdLog.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        try {
            final int id = view.getId();
            if (id == R.id.interstitialCancel) {
                if (getActivity() != null) {
                    getActivity().finish();
                }

            } else if (id == R.id.interstitialBannerContainer) {
                // A tap on the banner area runs the action view's click handling, so it behaves
                // like a tap on the action view.
                actionView.performClick();
            }
        } catch (Exception e) {
            if (AdLog.DEBUG && AdLog.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void notifyDismissed() {
        // Broadcasts first, then recycles; afterwards the background and banner refer to recycled
        // bitmaps and must not be drawn again.
        super.notifyDismissed();
        if (blurredBitmap != null) {
            blurredBitmap.recycle();
            blurredBitmap = null;
        }
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }
}
