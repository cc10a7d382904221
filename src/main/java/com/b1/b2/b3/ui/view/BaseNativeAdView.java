package com.b1.b2.b3.ui.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.allinone.ads.NativeAd;
import com.b1.b2.b3.R;
import com.b1.b2.b3.ui.view.applovin.InlineCarouselCardMediaView;
import com.batmobi.Ad;
import com.batmobi.BatNativeAd;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.facebook.ads.AdChoicesView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.mopub.nativeads.NativeRendererHelper;
import com.ox.component.AppContext;
import com.ox.component.log.Logger;
import com.ox.component.utils.DebugUtils;
import com.ox.component.utils.DimenUtils;
import com.daltarel.ads.AdDebugConfig;
import com.daltarel.ads.sdk.AdCache;
import com.daltarel.ads.sdk.types.BaseAd;
import com.daltarel.ads.sdk.types.ContentAd;
import com.daltarel.ads.sdk.types.UnsupportedAd;
import com.daltarel.ads.sdk.types.ViewAd;

import java.util.List;

/**
 * Shows one cached native ad, chosen by the "key" extra of an Intent, and routes taps to it
 * according to a touch type from 1 to 4. The layout must contain R.id.ad_mark and
 * R.id.ad_fl_choices_container, or inflation fails.
 */
public class BaseNativeAdView extends RelativeLayout implements View.OnClickListener {
    protected View loadingView;

    protected ImageView adMark;
    protected FrameLayout choicesContainer;
    protected ViewGroup carouselContainer;
    protected TextView titleView;
    protected TextView descView;
    protected RatingBar ratingBar;
    protected View downloadButton;
    protected View cancelButton;
    protected ImageView coverImage;
    protected ImageView iconImage;

    protected View clickTarget;
    protected ViewGroup customContainer;
    protected View adView;

    protected boolean descHidden = false;

    protected BaseAd adObject;
    private String adKey;

    private int touchType;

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

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        loadingView = findViewById(R.id.ad_iv_loding);
        titleView = (TextView) findViewById(R.id.ad_tv_title);
        descView = (TextView) findViewById(R.id.ad_tv_desc);
        downloadButton = findViewById(R.id.ad_btn_download);
        cancelButton = findViewById(R.id.ad_btn_cancel);
        ratingBar = (RatingBar) findViewById(R.id.ad_rb);
        choicesContainer = (FrameLayout) findViewById(R.id.ad_fl_choices_container);
        carouselContainer = (ViewGroup) findViewById(R.id.ad_browse_container);
        coverImage = (ImageView) findViewById(R.id.ad_iv_cover);
        iconImage = (ImageView) findViewById(R.id.ad_iv_icon);
        customContainer = (ViewGroup) findViewById(R.id.ad_custum_content);
        adMark = (ImageView) findViewById(R.id.ad_mark);

        // Both views are required, so later code uses choicesContainer without a null check in
        // some branches.
        if (adMark == null) {
            throw new RuntimeException("must add ad mark...");
        }
        if (choicesContainer == null) {
            throw new RuntimeException("must add adChoices...");
        }
    }

    public int getTouchType() {
        return touchType;
    }

    /**
     * Returns false when nothing can be shown: no cached object, an UnsupportedAd, a ViewAd with
     * no view, or an unrecognised type. Any view added by a previous call is removed first, so the
     * method can be called again on the same instance.
     */
    public boolean bindIntent(Intent intent) {
        if (adView != null) {
            removeView(adView);
            adView = null;
        }
        if (descHidden && descView != null) {
            descView.setVisibility(View.VISIBLE);
        }
        descHidden = false;
        adKey = intent.getStringExtra("key");
        Object obj = AdCache.getInstance().get(adKey);
        // The cache may hold a NativeAd wrapper; the ad object inside it is what gets rendered.
        if (obj instanceof NativeAd) {
            obj = ((NativeAd) obj).getAdObject();
        }
        if (obj == null) {
            return false;
        }
        if (obj instanceof BaseAd) {
            adObject = (BaseAd) obj;
        }
        // Touch type defaults to 1, where the root view gets no click listener.
        touchType = intent.getIntExtra("touch_type", 1);
        // Percentage of the download button's row given to the cancel button; values are clamped
        // to 0..100 later, and 0 shows no cancel button.
        int cancelDelayP = intent.getIntExtra("click_area", 0);
        boolean needCancel = false;
        boolean addAdMark = false;
        boolean checkTitleAndDetail = intent.getBooleanExtra("check_title_and_detail_view", true);
        boolean checkCoverImage = intent.getBooleanExtra("check_cover_image", false);

        if (obj instanceof ContentAd || obj instanceof BatNativeAd || obj instanceof com.facebook.ads.NativeAd) {
            // Text and image URLs come from the Intent extras, not from the ad object itself.
            Bundle params = intent.getExtras();
            String cover = params.getString("cover_url", null);
            String icon = params.getString("icon_url", null);
            float rating = params.getFloat("store_rating", 0);
            String call2action = params.getString("call2action", "Download");
            String body = params.getString("body", "");
            String title = params.getString("title", "");

            if (obj instanceof com.daltarel.ads.sdk.fullclick.FullClickNativeAd) {
                touchType = 2;
            }

            if (coverImage != null) {
                loadImage(cover, coverImage, true);
            }
            if (iconImage != null) {
                loadImage(icon, iconImage, false);
            }
            if (customContainer != null) {
                customContainer.setVisibility(View.VISIBLE);
            }

            if (titleView != null) {
                titleView.setText(title);
            }
            if (descView != null) {
                descView.setText(body);
            }
            if (!TextUtils.isEmpty(call2action) && downloadButton != null
                    && downloadButton instanceof TextView) {
                ((TextView) downloadButton).setText(call2action);
            }

            // For ContentAd, registerView is only reached through the BaseAd check, so a ContentAd
            // that is not a BaseAd registers no click target.
            if (obj instanceof ContentAd) {
                if (obj instanceof BaseAd) {
                    BaseAd thisAd = (BaseAd) obj;
                    thisAd.registerView(downloadButton);
                    clickTarget = downloadButton;
                }

                // Clears any AdChoices or privacy icon left from an earlier bind before a new one
                // is added.
                if (choicesContainer != null) {
                    choicesContainer.removeAllViews();
                }

                if (obj instanceof com.daltarel.ads.sdk.facebook.FacebookContentAd) {
                    com.daltarel.ads.sdk.facebook.FacebookContentAd fan = (com.daltarel.ads.sdk.facebook.FacebookContentAd) obj;

                    if (coverImage != null) {
                        if (checkCoverImage) {
                            fitCoverHeight(fan.getCoverWidth(), fan.getCoverHeight());
                        } else {
                            coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        }
                    }

                    Object originAd = fan.getOriginAd();
                    if (originAd != null && originAd instanceof com.facebook.ads.NativeAd) {
                        if (choicesContainer != null) {
                            AdChoicesView adChoicesView = new AdChoicesView(getContext(), (com.facebook.ads.NativeAd) originAd, true);
                            choicesContainer.addView(adChoicesView);
                        }
                    }

                    if (checkTitleAndDetail) {
                        adjustTextViews();
                    }
                    needCancel = true;
                    addAdMark = true;
                } else if (obj instanceof com.daltarel.ads.sdk.mopub.MopubContentAd) {
                    com.daltarel.ads.sdk.mopub.MopubContentAd org = (com.daltarel.ads.sdk.mopub.MopubContentAd) obj;
                    Object originAd = org.getOriginAd();
                    if (originAd != null) {
                        if (originAd instanceof com.daltarel.ads.sdk.mopub.MopubContentAd.OriginAd) {
                            com.daltarel.ads.sdk.mopub.MopubContentAd.OriginAd oa = (com.daltarel.ads.sdk.mopub.MopubContentAd.OriginAd) originAd;
                            ImageView v = new ImageView(getContext());
                            NativeRendererHelper.addPrivacyInformationIcon(v,
                                    oa.nativeAd.getPrivacyInformationIconImageUrl(),
                                    oa.nativeAd.getPrivacyInformationIconClickThroughUrl());
                            // Added at a fixed 100 x 100 pixels. This path assumes
                            // choicesContainer is non-null, which onFinishInflate guarantees.
                            choicesContainer.addView(v, 100, 100);
                        }
                    }
                } else if (obj instanceof com.daltarel.ads.sdk.applovin.ApplovinContentAd) {
                    com.daltarel.ads.sdk.applovin.ApplovinContentAd da = (com.daltarel.ads.sdk.applovin.ApplovinContentAd) obj;
                    Object originAd = da.getOriginAd();
                    // The carousel view replaces whatever the container held, and is only built
                    // when the layout has a carousel container.
                    if (carouselContainer != null && originAd != null) {
                        if (originAd instanceof com.applovin.iW.iW) {
                            InlineCarouselCardMediaView cardView = new InlineCarouselCardMediaView(getContext());
                            da.bindMediaView(cardView);
                            carouselContainer.removeAllViews();
                            carouselContainer.addView(cardView);
                        }
                    }
                }
            } else if (obj instanceof com.facebook.ads.NativeAd) {
                com.facebook.ads.NativeAd nativeAd = (com.facebook.ads.NativeAd) obj;
                com.facebook.ads.NativeAd.Image coverAd = nativeAd.getAdCoverImage();
                if (coverAd != null && coverImage != null) {
                    if (checkCoverImage) {
                        fitCoverHeight(coverAd.getWidth(), coverAd.getHeight());
                    } else {
                        coverImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }
                }

                if (choicesContainer != null) {
                    AdChoicesView adChoicesView = new AdChoicesView(getContext(), (com.facebook.ads.NativeAd) obj, true);
                    choicesContainer.addView(adChoicesView);
                }

                nativeAd.registerViewForInteraction(downloadButton);
                clickTarget = downloadButton;

                if (checkTitleAndDetail) {
                    adjustTextViews();
                }
                needCancel = true;
                addAdMark = true;
            } else if (obj instanceof BatNativeAd) {
                List<com.batmobi.Ad> ads = ((BatNativeAd) obj).getAds();
                if (ads != null && ads.size() > 0 && ads.get(0) != null) {
                    ((BatNativeAd) obj).registerView(downloadButton, ads.get(0));
                    clickTarget = downloadButton;
                }
                // Batmobi ads always use touch type 2, so a tap anywhere on the root view clicks
                // the ad.
                touchType = 2;
            }

            // In debug builds a red-on-blue label naming the SDK is added on top of the ad.
            if (DebugUtils.isDebug() || AdDebugConfig.debugSwitch.isOn()) {
                String sdkTag = "unknown";
                if (obj instanceof BaseAd) {
                    sdkTag = ((BaseAd) obj).sdkName();
                } else if (obj instanceof BatNativeAd) {
                    sdkTag = "bat";
                } else if (obj instanceof com.facebook.ads.NativeAd) {
                    sdkTag = "fb";
                }
                TextView textView = new TextView(getContext());
                textView.setTextColor(Color.RED);
                textView.setBackgroundColor(Color.BLUE);
                textView.setText(sdkTag);
                addView(textView);
            }
        } else if (obj instanceof UnsupportedAd) {
            return false;
        } else if (obj instanceof ViewAd) {
            if (customContainer != null) {
                customContainer.setVisibility(View.GONE);
            }

            // Detaches a view left from an earlier bind. In practice adView was already cleared at
            // the start of this method.
            if (adView != null) {
                ViewParent parent = adView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(adView);
                    adView = null;
                }
            }

            int width = LayoutParams.WRAP_CONTENT;
            int height = LayoutParams.WRAP_CONTENT;
            adView = ((ViewAd) obj).getAdView();
            if (adView == null) {
                return false;
            }

            if (obj instanceof BaseAd) {
                BaseAd baseAd = (BaseAd) obj;
                baseAd.registerView(adView);
            }

            clickTarget = adView;
            // NativeExpressAdView gets its exact pixel size from its AdSize; other views keep
            // WRAP_CONTENT.
            if (adView instanceof NativeExpressAdView) {
                AdSize adSize = ((NativeExpressAdView) adView).getAdSize();
                width = adSize.getWidthInPixels(getContext());
                height = adSize.getHeightInPixels(getContext());
            }
            // A view already attached elsewhere must be detached before addView, or addView throws
            // IllegalStateException.
            ViewParent parent = adView.getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(adView);
            }
            setGravity(Gravity.CENTER);
            addView(adView, width, height);
        } else {
            // Unknown types are only logged in release builds, but crash in debug builds so they
            // get noticed.
            Logger.log("native", "Unknown ad:" + obj.getClass().getName());
            if (DebugUtils.isDebug()) {
                throw new RuntimeException("Unknown ad:" + obj.getClass().getName());
            }
            return false;
        }

        // Full-click ads force touch type 2 whatever the Intent asked for. This is checked after
        // the per-SDK branches, so it overrides them.
        if (obj instanceof com.daltarel.ads.sdk.fullclick.FullClickNativeAd
                || obj instanceof com.daltarel.ads.sdk.fullclick.FullClickBannerAd
                || obj instanceof com.daltarel.ads.sdk.fullclick.FullClickContentAd) {
            touchType = 2;
        }

        // Touch type 3 lets a tap on the root view close the Activity. It only applies to ads that
        // set addAdMark (the Facebook paths); every other ad falls back to type 1.
        if (touchType == 3 && !addAdMark) {
            touchType = 1;
        }

        // Clears any listener left from a previous bind before the new touch type sets its own.
        setOnClickListener(null);
        if (touchType == 1) {
            setOnClickListener(null);
        } else if (touchType == 2) {
            setOnClickListener(this);
        } else if (touchType == 3) {
            setOnClickListener(this);
            bindClickListeners();
        } else if (touchType == 4) {
            // Type 4 sets listeners only on the content views, so taps on the root view itself do
            // nothing.
            bindClickListeners();
        }

        setVisibility(VISIBLE);

        // Only the Facebook paths set needCancel, so only they lay out a cancel button.
        if (!needCancel) {
            return true;
        }

        layoutCancelButton(cancelDelayP);

        return true;
    }

    /**
     * Hides the cancel button. When p is above 0, it splits the download button's measured width
     * between the two buttons once layout has run. Each button keeps at least its text width plus
     * 10dp of padding.
     */
    protected void layoutCancelButton(final int cancelDelayP) {
        if (cancelButton != null) {
            cancelButton.setVisibility(View.GONE);
            if (downloadButton != null) {
                final int p = Math.max(0, Math.min(100, cancelDelayP));
                if (p == 0) {
                    return;
                }
                // The width is only known after measuring. The listener removes itself so it runs
                // once, and returns false to skip the first draw so the new widths are applied
                // before anything is shown.
                downloadButton.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        if (downloadButton != null) {
                            downloadButton.getViewTreeObserver().removeOnPreDrawListener(this);

                            int width = downloadButton.getMeasuredWidth();
                            // A width of 0 means the button was never laid out, so the cancel
                            // button stays hidden.
                            if (width != 0) {
                                cancelButton.setVisibility(View.VISIBLE);
                                ViewGroup.LayoutParams cancelParams = cancelButton.getLayoutParams();
                                ViewGroup.LayoutParams dlParams = downloadButton.getLayoutParams();

                                float dw = 0;
                                float cw = 0;

                                int at = DimenUtils.dp2px(AppContext.get(), 5.0F);
                                int pp = DimenUtils.dp2px(AppContext.get(), 10.0F);
                                // 5dp is reserved as a gap between the two buttons.
                                width -= at;

                                if (downloadButton instanceof TextView) {
                                    dw = (int) ((TextView) downloadButton).getPaint().measureText(((TextView) downloadButton).getText().toString()) + pp;
                                }
                                if (cancelButton instanceof TextView) {
                                    cw = (int) ((TextView) cancelButton).getPaint().measureText(((TextView) cancelButton).getText().toString()) + pp;
                                }

                                // When both texts cannot fit, debug builds only show a toast; the
                                // widths below are still computed and may overlap.
                                if (width < (dw + cw)) {
                                    if (DebugUtils.isDebug()) {
                                        Toast.makeText(getContext(), "无法完全显示返回按钮", Toast.LENGTH_SHORT).show();
                                    }
                                }
                                // With width 300 and p 30, the download button gets max(dw,
                                // min(300-cw, 210)), normally 210px, and the cancel button gets
                                // min(300-dw, max(cw, 90)), normally 90px.
                                dlParams.width = (int) Math.max(dw, Math.min(width - cw, (100.f - p) * width / 100.f));
                                cancelParams.width = (int) Math.min(width - dw, Math.max(cw, p * (float) width / 100.f));
                                cancelButton.setLayoutParams(cancelParams);
                                cancelButton.setOnClickListener(BaseNativeAdView.this);
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }

    /**
     * Sets the cover height so it keeps the source aspect ratio at the measured width. For
     * example, a 1200 x 628 source at 600px wide gives 314px. A dimension of -1 means unknown, and
     * nothing is changed.
     */
    protected void fitCoverHeight(final int width, final int height) {
        if (coverImage != null && width != -1 && height != -1) {
            coverImage.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (coverImage != null) {
                        coverImage.getViewTreeObserver().removeOnPreDrawListener(this);
                        int maxHeight = coverImage.getMeasuredHeight();
                        int maxWidth = coverImage.getMeasuredWidth();
                        if (maxWidth > 0) {
                            // Integer arithmetic; the product maxWidth * height is computed before
                            // the division.
                            coverImage.getLayoutParams().height = maxWidth * height / width;
                        }
                    }
                    return false;
                }
            });
        }
    }

    protected void bindClickListeners() {
        if (titleView != null) {
            titleView.setOnClickListener(this);
        }
        if (descView != null) {
            descView.setOnClickListener(this);
        }
        if (coverImage != null) {
            coverImage.setOnClickListener(this);
        }
        if (iconImage != null) {
            iconImage.setOnClickListener(this);
        }
    }

    /**
     * Before the first draw, checks whether the first 23 characters of the title fit in its max
     * lines. If not, it hides the description and grows the title's line count. The description is
     * hidden when its first 75 characters do not fit.
     */
    protected void adjustTextViews() {
        if (titleView != null && titleView.getVisibility() == View.VISIBLE) {
            titleView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (titleView != null) {
                        titleView.getViewTreeObserver().removeOnPreDrawListener(this);
                        if (!fitsWithin(titleView, 23)) {
                            descHidden = true;
                            if (descView != null) {
                                descView.setVisibility(GONE);
                            }

                            int width = titleView.getMeasuredWidth();
                            int maxLine = titleView.getMaxLines();
                            int txtLen = (int) titleView.getPaint().measureText(titleView.getText().toString());
                            // Grows the title only when the full text is wider than maxLines
                            // lines. For example, 950px of text in a 300px view gives 950/300 + 1
                            // = 4 lines.
                            if (width != 0 && txtLen * 1.0 / width > maxLine) {
                                titleView.setSingleLine(false);
                                titleView.setMaxLines(txtLen / width + 1);
                                if (DebugUtils.isDebug() || AdDebugConfig.debugSwitch.isOn()) {
                                    Toast.makeText(getContext(), "error: 当前广告的Title显示不全20个字符, 自动设置为" + (txtLen / width + 1) + "行，或自行设定", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                    }
                    return false;
                }
            });
        }
        if (descView != null && !descHidden && descView.getVisibility() == View.VISIBLE) {
            descView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (descView != null) {
                        descView.getViewTreeObserver().removeOnPreDrawListener(this);
                        // descHidden is checked again here because the title listener may have
                        // hidden the description in the same pre-draw pass.
                        if (descView.getVisibility() != GONE && !descHidden) {
                            if (!fitsWithin(descView, 75)) {
                                descHidden = true;
                                descView.setVisibility(GONE);
                            }
                        }
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Approximates wrapping by dividing the single-line text width by the view width; word breaks
     * are ignored. An unmeasured view (width 0) counts as not fitting.
     */
    private boolean fitsWithin(TextView textView, int maxLength) {
        int maxLine = textView.getMaxLines();
        int width = textView.getMeasuredWidth();
        if (width == 0) {
            return false;
        } else {
            String txt = textView.getText().toString();
            int textWidth = (int) textView.getPaint().measureText(
                    txt.length() > maxLength ? txt.substring(0, maxLength) : txt);
            if (textWidth * 1.0 / width > maxLine) { // too big
                return false;
            } else {
                return true;
            }
        }
    }

    public void performAdClick() {
        if (clickTarget != null) {
            clickTarget.performClick();
        }
    }

    @Override
    public void onClick(View v) {
        try {
            int id = v.getId();
            boolean finishActivity = false;
            // For touch type 3 a tap on the download button, cover or icon does nothing here; the
            // SDK's own registered listener handles the download button.
            if (downloadButton == v || coverImage == v || iconImage == v) {
                if (touchType == 4) {
                    performAdClick();
                } else if (touchType == 3) {
                }
            } else if (titleView == v || descView == v) {
                if (touchType == 2) {
                    performAdClick();
                }
            } else if (id == getId()) {
                if (touchType == 2) {
                    performAdClick();
                } else if (touchType == 3) {
                    finishActivity = true;
                }
            } else if (cancelButton == v) {
                finishActivity = true;
            }

            if (finishActivity) {
                Context context = getContext();
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * While the ad reports itself not clickable, touches inside the click target's on-screen
     * rectangle are consumed before any child sees them. Touches elsewhere are dispatched
     * normally.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (clickTarget != null) {
            Rect rect = new Rect();
            if (clickTarget.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                // in target view
                if (adObject != null && !adObject.isClickable()) {
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Detaches views and image loads, then removes the ad from AdCache. Afterwards a bindIntent
     * with the same key fails.
     */
    public void releaseAd() {
        if (adView != null) {
            removeView(adView);
            adView = null;
        }
        if (choicesContainer != null) {
            choicesContainer.removeAllViews();
        }
        if (downloadButton != null) {
            downloadButton.setOnClickListener(null);
        }
        if (coverImage != null) {
            Glide.clear(coverImage);
        }
        if (iconImage != null) {
            Glide.clear(iconImage);
        }
        if (!TextUtils.isEmpty(adKey)) {
            AdCache.getInstance().remove(adKey);
        }
        adKey = null;
    }

    /**
     * Skips loading for an empty URL, a restricted context, or a destroyed Activity (API 17 and
     * up), since Glide would fail on a destroyed Activity.
     */
    private void loadImage(final String url, final ImageView view, final boolean showLoading) {
        Context context = getContext();
        if (TextUtils.isEmpty(url) || context == null) {
            return;
        }
        if (context.isRestricted()) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context instanceof Activity) {
            if (((Activity) context).isDestroyed()) {
                return;
            }
        }

        if (DebugUtils.isDebug() || AdDebugConfig.debugSwitch.isOn()) {
            Logger.log("native", "url:" + url);
        }

        Glide
                .with(context)
                .load(url)
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // Returning false lets Glide apply its default error handling. The loading
                        // view then stays visible.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Only the cover load (showLoading true) hides the loading view when its
                        // image arrives.
                        if (showLoading) {
                            if (loadingView != null) {
                                loadingView.setVisibility(View.GONE);
                            }
                        }
                        return false;
                    }
                })
                .into(view);
    }
}
