/*
 * Fills an inflated ad layout with one ad taken from AdManager by the intent's "key" extra. bindAd
 * unwraps a NativeAdLoader and then branches on the ad type. For native ads (NativeAdData or
 * BatNativeAd) it copies text and image urls from the intent extras into the child views and
 * registers the call-to-action view with the ad. For third-party SDK ads it adds the SDK's
 * ready-made view, centered, and hides the native content. touch_type then decides whether clicks
 * on the whole layout are forwarded to the button, and recycle undoes the bind and releases the ad
 * by the stored key.
 */
package com.daltarel.commercialize.batmobi.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sdk.nativead.NativeAdLoader;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.business.tools.ad.provider.AbstractThirdPartyAd;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mopub.nativeads.NativeRendererHelper;
import com.daltarel.commercialize.ad.AdManager;
import com.daltarel.commercialize.ad.Displayable;
import com.daltarel.commercialize.ad.NativeAdData;
import com.daltarel.commercialize.ad.facebook.FacebookNativeAd;
import com.daltarel.commercialize.ad.mopub.MoPubNativeAd;
import com.daltarel.commercialize.batmobi.R;

import java.util.List;

/**
 * 原生样式基类视图
 */

public class BaseNativeAdView extends RelativeLayout implements View.OnClickListener {

    /**
     * These child views are set in onFinishInflate, and any of them is null when the layout lacks
     * that id, so every use checks for null first.
     */
    protected RatingBar ratingBar;
    protected TextView descView;
    protected TextView titleView;
    protected View callToActionView;

    protected ViewGroup contentContainer;
    protected ImageView coverImage;
    protected ImageView iconImage;
    protected View loadingView;

    /**
     * View supplied by a third-party ad SDK and added as a child; bindAd and recycle both remove
     * it before dropping the reference.
     */
    protected View adView;

    /**
     * Kept after bindAd so that recycle can release the same ad from AdManager.
     */
    private String adKey;  // 广告 key

    // 广告商 logo 容器
    protected FrameLayout choicesContainer;

    public BaseNativeAdView(Context context) {
        super(context);
    }

    public BaseNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public BaseNativeAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * bindAd depends on these lookups, so binding before inflation has finished leaves every
     * native field null and no text or image is filled.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        loadingView = findViewById(R.id.ad_iv_loding);
        titleView = (TextView) findViewById(R.id.ad_tv_title);
        descView = (TextView) findViewById(R.id.ad_tv_desc);
        callToActionView = findViewById(R.id.ad_btn_download);
        ratingBar = (RatingBar) findViewById(R.id.ad_rb);
        choicesContainer = (FrameLayout) findViewById(R.id.ad_fl_choices_container);
        coverImage = (ImageView) findViewById(R.id.ad_iv_cover);
        iconImage = (ImageView) findViewById(R.id.ad_iv_icon);
        contentContainer = (ViewGroup) findViewById(R.id.ad_custum_content);
    }

    /**
     * 绑定数据
     * @param intent
     * @return 是否绑定成功
     */
    public boolean bindAd(Intent intent) {
        boolean result = false;

        // 判断如果 adView 非空则先从本布局移除
        if (adView != null) {
            removeView(adView);
            adView = null;
        }

        // The key selects the ad in AdManager, and a loader wrapper is unwrapped to the ad object
        // it holds.
        adKey = intent.getStringExtra("key");
        Object data = AdManager.getInstance().getAd(adKey);
        if (data != null && data instanceof NativeAdLoader) {
            data = ((NativeAdLoader) data).getAdObject();
        }

        // No ad for the key returns false, with any earlier third-party view already removed.
        if (data == null) {
            return result;
        }

        // A touch_type of 2 forwards clicks on the whole view to the button, and 1 lets only the
        // button handle clicks; any other value, including the default 0, leaves the current
        // listener as it was.
        int touchType = intent.getIntExtra("touch_type", 0);
        if (data instanceof NativeAdData || data instanceof BatNativeAd) {
            // 原生广告
            Bundle extras = intent.getExtras();
            // Display fields come from the intent extras, not from the ad object; a missing title
            // or body becomes empty text, and the button label defaults to "Download".
            String coverUrl = extras.getString("cover_url", null);
            String iconUrl = extras.getString("icon_url", null);
            String title = extras.getString("title", "");
            String desc = extras.getString("body", "");
            float storeRating = extras.getFloat("store_rating", 0f);
            String call2action = extras.getString("call2action", "Download");

            if (coverImage != null) {
                // Only the cover load hides the loading view when its image arrives.
                loadImage(coverUrl, coverImage, true);
            }
            if (iconImage != null) {
                loadImage(iconUrl, iconImage, false);
            }
            if (contentContainer != null) {
                contentContainer.setVisibility(VISIBLE);
            }
            if (titleView != null) {
                titleView.setText(title);
            }
            if (descView != null) {
                descView.setText(desc);
            }
            if (ratingBar != null) {
                ratingBar.setRating(storeRating);
            }
            // The label is set only when the button is a TextView and the text is non-empty, so an
            // empty extra keeps the layout's own label.
            if (!TextUtils.isEmpty(call2action) && callToActionView != null
                    && callToActionView instanceof TextView) {
                ((TextView) callToActionView).setText(call2action);
            }

            if (data instanceof NativeAdData) { // FB和mopub的原生广告共有的
                ((NativeAdData) data).registerView(callToActionView);
                // Cleared first so that rebinding does not stack several choices icons in the
                // container.
                if (choicesContainer != null) {
                    choicesContainer.removeAllViews();
                }
                if (data instanceof FacebookNativeAd) {
                    Object fbData = ((FacebookNativeAd) data).getFacebookAd();
                    if (fbData != null && fbData instanceof com.facebook.ads.NativeAd
                            && choicesContainer != null) {
                        com.facebook.ads.NativeAd faNativeAd = (com.facebook.ads.NativeAd) fbData;
                        com.facebook.ads.AdChoicesView adChoicesView =
                                new com.facebook.ads.AdChoicesView(getContext(), faNativeAd, true);
                        choicesContainer.addView(adChoicesView);
                    }
                } else if (data instanceof MoPubNativeAd) {
                    Object mopData = ((MoPubNativeAd) data).getAdHolder();
                    if (mopData != null && mopData instanceof MoPubNativeAd.NativeAdHolder
                            && choicesContainer != null) {
                        MoPubNativeAd.NativeAdHolder nativeAdHolder = (MoPubNativeAd.NativeAdHolder) mopData;

                        ImageView privacyInformationIconImageView = new ImageView(getContext());
                        // The privacy icon's image url and click-through url come from the static
                        // ad held in the MoPub holder.
                        NativeRendererHelper.addPrivacyInformationIcon(
                                privacyInformationIconImageView,
                                nativeAdHolder.staticAd.getPrivacyInformationIconImageUrl(),
                                nativeAdHolder.staticAd.getPrivacyInformationIconClickThroughUrl());

                        choicesContainer.addView(privacyInformationIconImageView, 100, 100);
                    }
                }
            } else if (data instanceof BatNativeAd) {
                // Only the first ad in the list is registered on the call-to-action view; an empty
                // list registers nothing, yet the bind still succeeds.
                List<Ad> list = ((BatNativeAd) data).getAds();
                if (list != null && list.size() > 0) {
                    Ad ad = list.get(0);
                    if (ad != null) {
                        ((BatNativeAd) data).registerView(callToActionView, ad);
                    }
                }

                // Batmobi ads always forward clicks on the whole view, whatever touch_type the
                // intent gave.
                touchType = 2;
            }

        } else if (data instanceof Displayable) {
            // Displayable ads are not bound here, so the call returns false.
            return result;
        } else if (data instanceof AbstractThirdPartyAd) {
            // 第三方广告sdk
            int width = LayoutParams.WRAP_CONTENT;
            int height = LayoutParams.WRAP_CONTENT;
            if (contentContainer != null) {
                // Third-party SDKs render their own content, so the native text and image
                // container is hidden.
                contentContainer.setVisibility(GONE);
            }
            Object loadedData = ((AbstractThirdPartyAd) data).getLoadedObject();
            if (loadedData instanceof NativeExpressAdView) {
                // admob的广告
                NativeExpressAdView view = (NativeExpressAdView) loadedData;
                if (view != null) {
                    // The AdMob view is sized to its declared ad size in pixels, while other SDK
                    // views keep wrap_content.
                    AdSize adSize = view.getAdSize();
                    width = adSize.getWidthInPixels(getContext());
                    height = adSize.getHeightInPixels(getContext());
                }

                adView = view;
            } else if (loadedData instanceof View) {
                adView = (View) loadedData;
            }

            // An unrecognized loaded object leaves adView null, and the bind fails.
            if (adView == null) {
                return result;
            }

            // 上层无论任何广告都是待在本控件下
            ViewParent parent = adView.getParent();
            // A view can have only one parent, so it is detached from any previous one; addView
            // would otherwise throw.
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup adParent = (ViewGroup) parent;
                adParent.removeView(adView);
            }
            setGravity(Gravity.CENTER);
            addView(adView, width, height);
        }

        if (touchType == 2) {
            // 整个view的点击都转给按钮处理
            setOnClickListener(this);
        } else if (touchType == 1) {
            // 只有按钮处理点击
            setOnClickListener(null);
        }

        // Reached on every successful native or third-party bind, which makes this layout visible.
        setVisibility(VISIBLE);

        result = true;
        return result;
    }

    /**
     * 加载图片
     * @param url
     * @param view
     * @param isHideLoading
     */
    private void loadImage(String url, ImageView view, final boolean isHideLoading) {
        // A null or empty url loads nothing, so the view keeps whatever it already shows.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).listener(new RequestListener<String, GlideDrawable>() {
                @Override
                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                    // Returning false lets Glide carry on with its default handling, which is the
                    // error handling on failure and setting the image into the view on success.
                    return false;
                }

                @Override
                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache,
                                                   boolean isFirstResource) {
                    if (isHideLoading && loadingView != null) {
                        loadingView.setVisibility(GONE);
                    }
                    return false;
                }
            }).into(view);
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            // A click on the button or on this whole layout (listened to when touch_type is 2) is
            // replayed on the call-to-action view with performClick.
            if ((callToActionView != null && id == callToActionView.getId())
                    || id == getId()) {
                if (callToActionView != null) {
                    callToActionView.performClick();
                }
            }
        } catch (Exception e) {
            // Any exception from the replayed click is printed and stops here.
            e.printStackTrace();
        }

    }

    /**
     * 资源释放
     */
    public void recycle() {
        if (adView != null) {
            removeView(adView);
            adView = null;
        }

        if (choicesContainer != null) {
            choicesContainer.removeAllViews();
        }

        // Removes the button's click handling so that a recycled layout no longer acts on the
        // released ad.
        if (callToActionView != null) {
            callToActionView.setOnClickListener(null);
        }

        // Cancels pending Glide loads so that a late image does not land in a reused view.
        if (coverImage != null) {
            Glide.clear(coverImage);
        }
        if (iconImage != null) {
            Glide.clear(iconImage);
        }

        // The key is cleared after release, so a second recycle releases nothing.
        if (!TextUtils.isEmpty(adKey)) {
            AdManager.getInstance().releaseAd(adKey);
        }

        adKey = null;
    }
}
