/*
 * A FrameLayout that requests a native ad for the charge-lock placement, draws whichever provider
 * object comes back, and lets the user swipe the ad right to open it or left to dismiss it. loadAd
 * reads the placement id from prefs and builds a NativeAdLoader. The loader's listener hands each
 * loaded result to showAd and reports load, impression and click stats. showAd unwraps loader and
 * third-party wrappers, then branches on the concrete type (Batmobi, Facebook, AdMob express or
 * MoPub) to fill views, size the parent and make it visible. setParentView should run before any
 * ad or drag arrives, because the parent and the open and delete labels are only assigned there.
 * The static adStyle, adSource and currentAd are shared by all instances and read back by the
 * static getters.
 */
package com.business.scene.scenes.lock.ad;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.widget.ViewDragHelper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.business.scene.ad.AdHolder;
import com.business.scene.common.SceneControllerImpl;
import com.business.scene.util.AdSwitchManager;
import com.business.scene.util.DensityUtils;
import com.business.scene.util.Logger;
import com.business.scene.util.Prefs;
import com.business.scene.util.StringUtil;
import com.business.scene.scenes.StatsReporter;
import com.business.scene.scenes.lock.LockUtil;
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

public class ChargeLockAdLayout extends FrameLayout {

	/**
	 * Cleared at the start of every showAd and set to the first Batmobi ad. The click handler
	 * reads its campaign id, falling back to an empty string when it is null.
	 */
	public static Ad currentAd;

	private Context appContext;

	private ViewDragHelper dragHelper;
	/**
	 * Set while dragging once the drag passes a quarter of the width, and consumed in
	 * computeScroll after the settle animation ends.
	 */
	private boolean openSwipe;
	private boolean deleteSwipe;

	private TextView openAdText;
	private TextView deleteAdText;

	private LinearLayout adContainer;
	private ImageView adImage;
	private ImageView adIcon;
	private TextView adName;
	private ImageView adSignIcon;
	private TextView fbAdSignText;
	private FrameLayout adChoicesContainer;
	private NativeExpressAdView admobAdView;

	private FrameLayout parentView;
	private LinearLayout nativeAdContainer;
	private LinearLayout independentAdView;

	/**
	 * Style 1 enables swipe interception in onInterceptTouchEvent. showAd reloads the style from
	 * LockUtil, then forces it to 1 for AdMob and 2 for MoPub. adSource holds codes 1 to 4, which
	 * adSourceName maps to names.
	 */
	private static int adStyle = 1;
	private static int adSource = 1;
	private static int bmAdType;
	private AdHolder adSession;
	/**
	 * X of the last ACTION_DOWN, compared with touchSlop to tell a horizontal drag from a tap.
	 */
	private int downX;
	private int touchSlop;
	private String placementId;

	public ChargeLockAdLayout(Context context) {
		this(context, null);
	}

	public ChargeLockAdLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ChargeLockAdLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews();
	}

	/**
	 * Inflates ad_layout with this layout as the root, so lookups on the returned view and on this
	 * find the same children. Stats and image loads later use the application context taken here.
	 */
	private void initViews() {
		appContext = getContext().getApplicationContext();
		dragHelper = ViewDragHelper.create(this, new DragCallback());
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		View view = LayoutInflater.from(getContext()).inflate(R.layout.ad_layout, this);
		adContainer = (LinearLayout) view.findViewById(R.id.AdViewContainer);
		adImage = (ImageView) view.findViewById(R.id.adImage);
		adName = (TextView) view.findViewById(R.id.adName);
		adIcon = (ImageView) view.findViewById(R.id.adIcon);
		adSignIcon = (ImageView) view.findViewById(R.id.adSing);
		fbAdSignText = (TextView) view.findViewById(R.id.adSingFB);
		adChoicesContainer = (FrameLayout) view.findViewById(R.id.adChoicesViewContainer);
		nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainer);
		independentAdView = (LinearLayout) findViewById(R.id.independentAdView);
	}

	/**
	 * Releases any earlier ad session first. Without a stored placement id it logs and returns
	 * without loading anything.
	 */
	public void loadAd() {
		if (null != adSession) {
			adSession.releaseAd();
			adSession = null;
		}

		placementId = (String) Prefs.get(appContext, "sp_key_placement_id_charge_lock", "");
		if (StringUtil.isEmpty(placementId)) {
			Logger.log("business_ad", "get chargelock placementId failed");
			return;
		}

		final StatsReporter stat = SceneControllerImpl.getInstance().getScene();
		AdSource listener = SceneControllerImpl.getInstance().getAdListener();
		// When no ad listener is registered, sources stays null and is passed on as is.
		AbstractThirdPartyAd[] sources = listener != null ? listener.getAds("charge_lock") : null;
		final NativeAdLoader loader = new NativeAdLoader(appContext, placementId);
		final NativeAdListener adListener = new NativeAdListener() {

			@Override
			public void onAdLoaded(com.sdk.nativead.AdHolder result) {
				Logger.log("business_ad", "onAdLoadFinish");
				if (null == result) {
					Logger.log("business_ad", "广告为空");
				} else {
					// A failure inside showAd is only logged, so the load stat below is still
					// reported.
					try {
						showAd(result);
					} catch (Exception e) {
						if (Logger.DEBUG) {
							e.printStackTrace();
						}
						Logger.log("business_ad", "展示广告异常");
					}
					// Reported after showAd has set adSource, so the name matches the ad just
					// shown.
					if (null != stat) {
						stat.reportLoad("charge_lock", adSourceName(getAdSource()));
					}
				}
			}

			@Override
			public void onAdFailed(com.sdk.nativead.AdHolder providerKey, String error) {
				Logger.log("business_ad", "加载广告失败:" + error);
				if (null != stat) {
					stat.reportEventWithExtra("charge_lock", "", error);
				}
			}

			@Override
			public void onAdImpression(com.sdk.nativead.AdHolder providerKey) {
				if (null != stat) {
					stat.reportShow("charge_lock", adSourceName(getAdSource()));
				}
			}

			@Override
			public void onAdClicked(com.sdk.nativead.AdHolder providerKey) {
				try {
					Logger.log("business_ad", "Batmobi广告onAdClicked");
					String campId = currentAd != null ? currentAd.getCampId() : "";
					// Pipe-delimited record carrying the campaign id, adStyle and source code. It
					// differs from the uploads made after an image loads (102) and after a
					// left-swipe dismissal (104).
					HttpRequest.uploadStatisticData(appContext, campId + "|103|1|" + adStyle + "|" + getAdSource()
							+ "||||||1||1||||||");
					AdSwitchManager.getInstance().setAdClicked(true);
				} catch (Exception e) {
					if (Logger.DEBUG) {
						e.printStackTrace();
					}
				}
				if (null != stat) {
					stat.reportClick("charge_lock", adSourceName(getAdSource()));
				}
			}
		};
		AdLoaders.loadAll(sources, loader, adListener, loader);
		// Asks for the 1200x627 creative, the size showAd later reads through getCreatives.
		loader.setCreatives(new String[]{Ad.AD_CREATIVE_SIZE_1200x627})
				.setListener(adListener).addSources(sources);
		loader.load();

		// Fires as soon as the request starts, before any listener callback.
		if (null != stat) {
			stat.reportEvent("charge_lock", "");
		}
	}

	/**
	 * Unknown codes, including any value outside 1 to 4, give an empty string.
	 */
	private String adSourceName(int adSource) {
		String adname = "";
		switch (adSource) {
			case 1:
				adname = "batmobi";
				break;
			case 2:
				adname = "fb";
				break;
			case 3:
				adname = "admob";
				break;
			case 4:
				adname = "mopub";
				break;
		}
		return adname;
	}

	/**
	 * In style 1, ACTION_DOWN records x and feeds the drag helper so it can capture the child. A
	 * move wider than touchSlop intercepts, so onTouchEvent drives the drag; for example, with a
	 * slop of 24, a move from 100 to 130 (30 px) intercepts. Other styles stop and drop the drag
	 * on up or cancel. Everything else, including exceptions, falls to shouldInterceptTouchEvent.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		try {
			if (adStyle == 1) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						downX = (int) event.getX();
						dragHelper.processTouchEvent(event);
						break;
					case MotionEvent.ACTION_MOVE:
						int moveX = (int) event.getX();
						if (Math.abs(moveX - downX) > touchSlop) {
							return true;
						}
						break;
				}
				return super.onTouchEvent(event);
			} else {
				final int action = MotionEventCompat.getActionMasked(event);
				if (action == MotionEvent.ACTION_CANCEL
						|| action == MotionEvent.ACTION_UP) {
					dragHelper.cancel();
					return false;
				}
			}
		} catch (Exception e) {
			if (Logger.DEBUG) {
				e.printStackTrace();
			}
		}
		return dragHelper.shouldInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		try {
			dragHelper.processTouchEvent(event);
		} catch (Exception e) {
			if (Logger.DEBUG) {
				e.printStackTrace();
			}
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			invalidate();
		} else {
			if (openSwipe) {
				openSwipe = false;
				Logger.log("AdLayout", "滑动打开广告");
				// The open swipe clicks the native container and, when present, the AdMob view and
				// a MoPub ad held by a valid session, then hides the ad.
				adContainer.performClick();
				if (admobAdView != null) {
					admobAdView.performClick();
				}
				if (adSession != null && adSession.isValid()) {
					Object ad = adSession.getAd();
					if (ad instanceof MoPubView) {
						((MoPubView) ad).performClick();
					}
				}
				hideAdView();
			}
			if (deleteSwipe) {
				deleteSwipe = false;
				hideAdView();
				HttpRequest.uploadStatisticData(appContext, "|104|1|" + adStyle + "|" + adSource + "||||||1||1");
			}
		}
	}

	/**
	 * Sets the parent to GONE 50 ms later through a post on the parent. It does nothing when no
	 * parent was set.
	 */
	private void hideAdView() {
		Logger.logMessage("隐藏广告夫布局");
		if (parentView != null) {
			parentView.postDelayed(new Runnable() {
				@Override
				public void run() {
					parentView.setVisibility(GONE);
				}
			}, 50);
		}
	}

	/**
	 * Lets any child be captured and moved freely on the horizontal axis. The vertical clamp is
	 * left to the base Callback, which keeps the top at 0.
	 */
	class DragCallback extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return true;
		}

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			return left;
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			super.onViewReleased(releasedChild, xvel, yvel);
			// Sends the child off the right edge for open, off the left edge for dismiss, or back
			// to 0 when neither threshold was crossed.
			if (openSwipe) {
				dragHelper.settleCapturedViewAt(getWidth(), 0);
				invalidate();
			} else if (deleteSwipe) {
				dragHelper.settleCapturedViewAt(-getWidth(), 0);
				invalidate();
			} else {
				dragHelper.settleCapturedViewAt(0, 0);
				invalidate();
			}
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			super.onViewPositionChanged(changedView, left, top, dx, dy);
			// With a width of 1000, left 260 is over 250 and marks an open, left -260 marks a
			// dismiss, and anything from -250 to 250 marks neither.
			openSwipe = left > getWidth() / 4;
			deleteSwipe = left < -getWidth() / 4;
			// A left of exactly 0 takes the else branch and shows the delete label.
			if (left > 0) {
				openAdText.setText(getResources().getString(R.string.cl_fb_ad_open));
				deleteAdText.setText("");
			} else {
				deleteAdText.setText(getResources().getString(R.string.cl_fb_ad_delete));
				openAdText.setText("");
			}
		}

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
	 * Resets currentAd and bmAdType and reloads adStyle before the null check, so a null ad still
	 * clears them. adSession wraps the ad as passed in, not the unwrapped object.
	 */
	public void showAd(Object ad) {
		currentAd = null;
		adStyle = LockUtil.getChargeLockLevel();
		bmAdType = 0;

		if (ad == null) {
			Logger.log("business_ad", "广告为空");
			return;
		}

		adSession = new AdHolder(ad);

		// Unwraps a loader to its ad object, and a third-party wrapper to its loaded object,
		// before the type checks below.
		Object adObj = ad;
		if (ad instanceof NativeAdLoader) {
			NativeAdLoader loader = (NativeAdLoader) ad;
			adObj = loader.getAdObject();
			if (adObj instanceof AbstractThirdPartyAd) {
				adObj = ((AbstractThirdPartyAd) adObj).getLoadedObject();
			}
		}

		// Only the first ad in the Batmobi list is shown.
		if (adObj instanceof BatNativeAd) {
			Logger.log("business_ad", "展示Batmobi广告");
			adSource = 1;
			final BatNativeAd batAd = (BatNativeAd) adObj;
			List<Ad> adList = batAd.getAds();
			if (adList == null || adList.size() < 1 || adList.get(0) == null) {
				Logger.log("business_ad", "Batmobi返回的广告数组为空");
				return;
			}

			final Ad ad1 = adList.get(0);
			if (null == ad1) {
				return;
			}

			currentAd = ad1;
			// The parent becomes visible only after the cover image loads. onError does nothing,
			// so the parent stays hidden.
			Picasso.with(getContext().getApplicationContext())
					.load(ad1.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627).get(0))
					.into(adImage, new com.business.image.Callback() {
						@Override
						public void onSuccess() {
							Logger.log("business_ad", "广告图片加载完成,即将展示广告");

							// Without a parent view nothing is shown, recorded or registered, even
							// though the image loaded.
							if (parentView != null) {
								parentView.setVisibility(View.VISIBLE);
								nativeAdContainer.setVisibility(View.VISIBLE);
								Logger.log("business_ad", "batmobi install ad has show on screen");
								LockUtil.recordAdShown(appContext, 1);
								Prefs.put(appContext, "show_chargelock_ad_time", System.currentTimeMillis());
								HttpRequest.uploadStatisticData(appContext, ad1.getCampId() + "|102|1|" + adStyle + "|" + 1
										+ "||||||1||1|");
								// Registers the container for clicks only after the ad is visible
								// and its show stats are recorded.
								batAd.registerView(adContainer, ad1);
							}
						}

						@Override
						public void onError() {

						}
					});

			if (!TextUtils.isEmpty(ad1.getIcon())) {
				Picasso.with(getContext().getApplicationContext()).load(ad1.getIcon()).into(adIcon);
			} else {
				adIcon.setVisibility(View.GONE);
			}

			adName.setText(ad1.getName());
			adSignIcon.setVisibility(VISIBLE);
		} else if (adObj instanceof NativeAd) {
			Logger.log("business_ad", "类型：Facebook广告");
			adSource = 2;
			final NativeAd nativeAd = (NativeAd) adObj;
			Picasso.with(getContext().getApplicationContext()).load(nativeAd.getAdCoverImage().getUrl())
					.into(adImage, new com.business.image.Callback() {
						@Override
						public void onSuccess() {
							Logger.log("business_ad", "广告图片加载完成,即将展示广告");
							if (parentView != null) {
								// The parent is 90% of the screen width wide and screen width
								// times 10/17 tall; on a 1080 px screen that is 972 by 635.
								LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtils.getScreenWidth() * 9 / 10, DensityUtils.getScreenWidth() * 10 / 17);
								parentView.setLayoutParams(layoutParams);
								layoutParams.bottomMargin = DensityUtils.dpToPx(30.0F);
								parentView.setVisibility(View.VISIBLE);
								LockUtil.recordAdShown(appContext, 1);
								Prefs.put(appContext, "show_chargelock_ad_time", System.currentTimeMillis());
								nativeAdContainer.setVisibility(View.VISIBLE);
								independentAdView.setVisibility(View.VISIBLE);
								nativeAd.registerViewForInteraction(adContainer);
							}
						}

						@Override
						public void onError() {

						}
					});

			if (!TextUtils.isEmpty(nativeAd.getAdIcon().getUrl())) {
				Picasso.with(getContext().getApplicationContext()).load(nativeAd.getAdIcon().getUrl()).into(adIcon);
			} else {
				adIcon.setVisibility(View.GONE);
			}

			// Adds an AdChoicesView for the ad into the choices container.
			AdChoicesView adChoicesView = new AdChoicesView(appContext, nativeAd, true);
			adChoicesContainer.addView(adChoicesView);
			adName.setText(nativeAd.getAdTitle());
			fbAdSignText.setVisibility(VISIBLE);
		} else if (adObj instanceof NativeExpressAdView) {  // admob ad
			Logger.log("business_ad", "show admob NativeExpressAd");
			adSource = 3;

			// AdMob forces swipe style 1 and stores level 1 through LockUtil.
			adStyle = 1;
			LockUtil.setScreenLockLevel(1);
			admobAdView = (NativeExpressAdView) adObj;
			if (parentView != null) {
				// 父容器自适应admob广告大小
				AdSize adSize = admobAdView.getAdSize();
				// The parent takes the express ad's own pixel size.
				int width = adSize.getWidthInPixels(appContext);
				int height = adSize.getHeightInPixels(appContext);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
				parentView.setLayoutParams(layoutParams);

				parentView.setVisibility(View.VISIBLE);
				nativeAdContainer.setVisibility(View.GONE);
				// The independent container is emptied first so it holds only this ad view.
				independentAdView.removeAllViews();
				independentAdView.addView(admobAdView);
				// The swipe labels are hidden, while dragging stays enabled.
				openAdText.setVisibility(View.INVISIBLE);
				deleteAdText.setVisibility(View.INVISIBLE);
				// Lifts the parent 15 dp.
				parentView.setTranslationY(-DensityUtils.dpToPx(15.0F));
				LockUtil.recordAdShown(appContext, 1);
				Prefs.put(appContext, "show_chargelock_ad_time", System.currentTimeMillis());
			}
		} else if (adObj instanceof MoPubView) {  // MoPub show MoPubView ad
			Logger.log("business_ad", "show mopub MoPubView");
			adSource = 4;

			// MoPub forces style 2 and stores level 2, so touches go through the else branch of
			// onInterceptTouchEvent.
			adStyle = 2;
			LockUtil.setScreenLockLevel(2);
			MoPubView mopubAdView = (MoPubView) adObj;
			if (parentView != null) {
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				parentView.setLayoutParams(layoutParams);

				parentView.setVisibility(View.VISIBLE);
				nativeAdContainer.setVisibility(View.GONE);
				independentAdView.removeAllViews();
				independentAdView.addView(mopubAdView);
				openAdText.setVisibility(View.INVISIBLE);
				deleteAdText.setVisibility(View.INVISIBLE);
				parentView.setTranslationY(-DensityUtils.dpToPx(15.0F));
				LockUtil.recordAdShown(appContext, 1);
				Prefs.put(appContext, "show_chargelock_ad_time", System.currentTimeMillis());
			}
		}
	}

	/**
	 * Releases the current session, if any, and leaves the views as they are.
	 */
	public void clearAd() {
		if (adSession != null) {
			adSession.releaseAd();
			adSession = null;
		}
	}

	/**
	 * Refreshes Batmobi or Facebook content in place. Unlike showAd, it skips the third-party
	 * unwrap and leaves adSession, currentAd, adStyle and parent visibility unchanged. Icon and
	 * name are set only after the cover image loads.
	 */
	public void refreshAd(Object ad) {
		if (ad == null) {
			Logger.log("business_ad", "广告为空");
			return;
		}

		Object adObj = ad;
		if (ad instanceof NativeAdLoader) {
			NativeAdLoader loader = (NativeAdLoader) ad;
			adObj = loader.getAdObject();
		}

		if (adObj instanceof BatNativeAd) {
			Logger.log("business_ad", "展示Batmobi广告");
			adSource = 1;
			final BatNativeAd batAd = (BatNativeAd) adObj;
			List<Ad> adList = batAd.getAds();
			if (adList == null || adList.size() < 1 || adList.get(0) == null) {
				Logger.log("business_ad", "Batmobi返回的广告数组为空");
				return;
			}

			final Ad ad1 = adList.get(0);
			if (null == ad1) {
				return;
			}

			Picasso.with(getContext().getApplicationContext())
					.load(ad1.getCreatives(Ad.AD_CREATIVE_SIZE_1200x627).get(0))
					.into(adImage, new com.business.image.Callback() {
						@Override
						public void onSuccess() {
							Logger.log("business_ad", "广告图片加载完成,刷新广告");
							// This upload carries no campaign id.
							HttpRequest.uploadStatisticData(appContext, "|102|1|" + adStyle + "|" + 1 + "||||||1||1");
							if (!TextUtils.isEmpty(ad1.getIcon())) {
								Picasso.with(getContext().getApplicationContext()).load(ad1.getIcon()).into(adIcon);
							} else {
								adIcon.setVisibility(View.GONE);
							}

							adName.setText(ad1.getName());
							batAd.registerView(adContainer, ad1);
						}

						@Override
						public void onError() {
						}
					});
		} else if (adObj instanceof NativeAd) {
			Logger.log("business_ad", "类型：Facebook广告");
			adSource = 2;
			final NativeAd nativeAd = (NativeAd) adObj;
			Picasso.with(getContext().getApplicationContext()).load(nativeAd.getAdCoverImage().getUrl())
					.into(adImage, new com.business.image.Callback() {
						@Override
						public void onSuccess() {
							Logger.log("business_ad", "广告图片加载完成,刷新广告");
							if (!TextUtils.isEmpty(nativeAd.getAdIcon().getUrl())) {
								Picasso.with(getContext().getApplicationContext()).load(nativeAd.getAdIcon().getUrl())
										.into(adIcon);
							} else {
								adIcon.setVisibility(View.GONE);
							}

							adName.setText(nativeAd.getAdTitle());
							// Uses the two-argument AdChoicesView constructor, unlike showAd.
							AdChoicesView adChoicesView = new AdChoicesView(appContext, nativeAd);
							adChoicesContainer.addView(adChoicesView);
							nativeAd.registerViewForInteraction(adContainer);
						}

						@Override
						public void onError() {
						}
					});
		}
	}

	/**
	 * Hides the parent until an ad image loads, and finds the open and delete labels that the drag
	 * callback writes to.
	 */
	public void setParentView(FrameLayout parentView) {
		this.parentView = parentView;
		this.parentView.setVisibility(View.GONE);
		openAdText = (TextView) this.parentView.findViewById(R.id.mTextViewOpenAd);
		deleteAdText = (TextView) this.parentView.findViewById(R.id.mTextViewDeleteAd);
	}

	/**
	 * Returns the style of the last ad shown by any instance.
	 */
	public static int getAdStyle() {
		return adStyle;
	}

	/**
	 * Only showAd assigns this, and it always sets 0.
	 */
	public static int getBmAdType() {
		return bmAdType;
	}

	public static int getAdSource() {
		return adSource;
	}

	/**
	 * Returns the same value as currentAd: the first Batmobi ad last shown, or null.
	 */
	public static Ad getmAd() {
		return currentAd;
	}

}
