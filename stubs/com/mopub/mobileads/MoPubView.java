// Stand-in for the MoPub SDK (com.mopub.mobileads): no network; see README "Stand-ins".
package com.mopub.mobileads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

/** Banner: a load answers on the main thread and shows the ad unit id as the ad's text. */
public class MoPubView extends FrameLayout {
    static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * This stub never calls onBannerExpanded or onBannerCollapsed.
     */
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener bannerAdListener;
    private boolean loaded;

    public MoPubView(Context context) {
        this(context, null);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (loaded && bannerAdListener != null) {
                    bannerAdListener.onBannerClicked(MoPubView.this);
                }
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.bannerAdListener = listener;
    }

    public BannerAdListener getBannerAdListener() {
        return bannerAdListener;
    }

    /**
     * Ignored here; the real MoPubView reloads the ad periodically while auto-refresh is enabled.
     */
    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void loadAd() {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(adUnitId)) {
                    if (bannerAdListener != null) {
                        bannerAdListener.onBannerFailed(MoPubView.this, MoPubErrorCode.MISSING_AD_UNIT_ID);
                    }
                    return;
                }
                removeAllViews();
                TextView text = new TextView(getContext());
                text.setText(adUnitId);
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(0xFFE2502E);
                text.setGravity(Gravity.CENTER);
                float density = getResources().getDisplayMetrics().density;
                addView(text, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (50 * density)));
                loaded = true;
                if (bannerAdListener != null) {
                    bannerAdListener.onBannerLoaded(MoPubView.this);
                }
            }
        });
    }

    public void destroy() {
        loaded = false;
        bannerAdListener = null;
        removeAllViews();
    }
}
