/*
 * Builds and runs a lock-screen page: onCreateView inflates the layout, restores the last
 * wallpaper index from Prefs and hands off to initViews, which sets up the ad area, the charge
 * layout, the app info header, the wallpaper and up to five action icons from the
 * SceneControllerImpl singleton. Each icon slot is backed by a SceneWidgetParams item; a null item
 * hides its icon, and a click passes a SceneContext with a slot number and the current
 * wrapperIndex to the item's handler. wrapperIndex is shared state: read from prefs at creation,
 * changed by the settings popup, passed to every handler and written back in onDestroy. A route
 * listener registered during setup reacts to system and app broadcasts until onDestroy unregisters
 * it, releases ads and fires the unlock and destroyed callbacks.
 */
package com.business.scene.scenes.lock;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.batmobi.chargelock.HttpRequest;
import com.business.newscene.R;
import com.business.scene.async.AsyncExecutor;
import com.business.scene.bean.SceneContext;
import com.business.scene.bean.SceneWidgetParams;
import com.business.scene.broadcast.route.BroadcastRouter;
import com.business.scene.broadcast.route.RouteListener;
import com.business.scene.common.SceneControllerImpl;
import com.business.scene.util.AdSwitchManager;
import com.business.scene.util.DensityUtils;
import com.business.scene.util.Logger;
import com.business.scene.util.NavBarUtils;
import com.business.scene.util.Prefs;
import com.business.scene.scenes.SceneConfigHolder;
import com.business.scene.scenes.lock.ad.LockAdManager;
import com.business.scene.scenes.lock.screen.ScreenTimeView;
import com.business.scene.scenes.lock.screen.ScreenLockAdLayout;
import com.business.scene.widget.ChargeLayout;
import com.business.scene.widget.DateFormatView;
import com.business.scene.widget.RoundImageView;
import com.business.scene.widget.RoundWaveView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Serves as click listener for the wave view and the two center icons, and as ChargeLayout's
 * BottomIconListener for the bottom-left and bottom-right icons.
 */
public class LockScreenFragment extends Fragment implements View.OnClickListener, ChargeLayout.BottomIconListener {

    private View rootView;
    private ScreenTimeView timeView;
    private DateFormatView dateView;
    /**
     * Kept in a field so onDestroy can unregister the same instance that registerScreenReceiver
     * registered.
     */
    private RouteListener screenReceiver;
    private ImageView phoneCallIcon;
    private ImageView cameraIcon;
    private ImageView centerIcon2;
    private ImageView centerIcon3;
    private ScreenLockAdLayout adLayout;
    private RelativeLayout parentLayout;
    /**
     * Built lazily on the first tap of the settings icon and reused for later taps.
     */
    private PopupWindow settingPopup;
    private SceneControllerImpl lockConfig;
    /**
     * These items come from the banner getters of the controller and any of them may be null; posX
     * is used as the icon's normal image resource and posY as the toggled image for the center
     * icons.
     */
    private SceneWidgetParams waveItem;
    private SceneWidgetParams cameraItem;
    private SceneWidgetParams phoneCallItem;
    private SceneWidgetParams icon2Item;
    private SceneWidgetParams icon3Item;
    private ImageView wrapperImage;
    /**
     * Entries are weak so this list does not keep listeners alive; the same list object is handed
     * to LockDismissListener, and onDestroy clears it and sets it to null.
     */
    private ArrayList<WeakReference<LockLifecycleListener>> wrapperListeners = new ArrayList<WeakReference<LockLifecycleListener>>();

    /**
     * Track which image each center icon currently shows; starting at false means the first click
     * switches to posY.
     */
    private Boolean icon2Toggled = false;
    private Boolean icon3Toggled = false;
    /**
     * Index into lockConfig.getLockIds(); it is clamped in initViews and may be out of range
     * between reading prefs and that check.
     */
    private int wrapperIndex=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_screen_lock, null);
        lockConfig = SceneControllerImpl.getInstance();
        // Restores the index saved by onDestroy under the same key, defaulting to 0 on the first
        // showing; the stored value can exceed the current id array, so initViews resets it.
        wrapperIndex = Prefs.get(getActivity(), "lastWrapperId", 0);
        // Must run after lockConfig is assigned because initViews reads the banners and lock ids
        // from it.
        initViews();
        return rootView;
    }

    private void initViews() {
        final ChargeLayout chargeLayout = (ChargeLayout) rootView.findViewById(R.id.mChargeLayout);
        // The same value 2 is passed to shouldShowAppIconAndName, onLocked, recordLockShown and
        // onUnLocked, so changes should keep them in step.
        chargeLayout.setLockType(2);
        initAppInfo();

        waveItem = lockConfig.getBannerThree();
        icon2Item = lockConfig.getBannerFour();
        icon3Item = lockConfig.getBannerFive();
        phoneCallItem = lockConfig.getBannerOne();
        cameraItem = lockConfig.getBannerTwo();

        timeView = rootView.findViewById(R.id.timeview);
        dateView = rootView.findViewById(R.id.date_view);
        parentLayout = rootView.findViewById(R.id.rl_parent);
        // Padding the parent by the navigation bar height keeps the bottom icons and charge layout
        // above that bar.
        if (NavBarUtils.hasNavigationBar(getActivity())) {
            parentLayout.setPadding(0,0,0, NavBarUtils.getNavigationBarHeight(getActivity()));
        }
        FrameLayout adLayoutParent = rootView.findViewById(R.id.adLayoutContainer);
        adLayout = rootView.findViewById(R.id.screenAdView);
        adLayout.setParentView(adLayoutParent);
        // A preloaded ad is shown once and then cleared from the manager so it is not shown again;
        // without one the layout loads an ad live. In both branches the holder is flagged and a
        // new preload starts for the next showing.
        if (LockUtil.canShowScreenLockAd(getActivity(), SceneConfigHolder.screenLockConfig)) {
            Object ad = LockAdManager.getInstance().getScreenLockAd();
            if (ad != null) {
                Logger.log("ad_manager", "show preload ad");
                adLayout.showAd(ad);
                LockAdManager.getInstance().clearScreenLockAd();
            } else {
                Logger.log("ad_manager", "no preload ad ,real time load screen lock ad");
                adLayout.loadAd();
            }
            LockAdManager.getScreenLockHolder().setClicked(true);
            LockAdManager.getInstance().preloadScreenLockAd(getActivity(), false);
        }

        registerScreenReceiver();
        //锁屏展示埋点
        HttpRequest.uploadStatisticData(getActivity(), "|101|1||||||||2||1");
        // The lock listener is optional on the controller; when set it is told the lock is
        // showing.
        if (SceneControllerImpl.getInstance().getLockListener() != null) {
            SceneControllerImpl.getInstance().
                    getLockListener().onLocked(2);
        }
        LockUtil.recordLockShown(getActivity(), 2);
        // Resetting the flag here means the isAdClicked value reported to onUnLocked in onDestroy
        // reflects only clicks made during this showing.
        AdSwitchManager.getInstance().setAdClicked(false);
        // Null entries and cleared references are skipped, so a collected listener is silently not
        // notified.
        for (WeakReference<LockLifecycleListener> listener : wrapperListeners) {
            if (listener != null) {
                LockLifecycleListener temp = listener.get();
                if (temp != null) {
                    temp.onLockShown();
                }
            }
        }

        chargeLayout.setOnChargeLayoutListener(new LockDismissListener(getActivity(), wrapperListeners));
        chargeLayout.setBottomIconListener(this);

        wrapperImage = rootView.findViewById(R.id.lock_wrapper);
        // With no lock ids the wallpaper view keeps its layout default; otherwise an out-of-range
        // saved index falls back to 0, for example saved index 5 with three ids shows id 0.
        if(lockConfig.getLockIds() != null){
            if (wrapperIndex < 0 || wrapperIndex >= lockConfig.getLockIds().length) {
                wrapperIndex = 0;
            }
            wrapperImage.setImageResource(lockConfig.getLockIds()[wrapperIndex]);
        }

        phoneCallIcon = rootView.findViewById(R.id.iv_phone_call);
        // The phone call item drives the bottom-left icon; when present its screen rectangle is
        // needed by ChargeLayout, which can only be measured after layout.
        if (phoneCallItem == null) {
            phoneCallIcon.setVisibility(View.GONE);
        } else {
            phoneCallIcon.setVisibility(View.VISIBLE);
            phoneCallIcon.setImageResource(phoneCallItem.posX);
            // The listener waits for the first layout pass, reports the visible rect as the
            // bottom-left block and removes itself, so later layout changes are not reported.
            phoneCallIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    phoneCallIcon.getGlobalVisibleRect(rect);
                    chargeLayout.setBottomLeftBlock(rect);
                    phoneCallIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            });
        }

        // Mirrors the phone call icon for the bottom-right slot, reporting the camera icon's rect
        // as the bottom-right block.
        cameraIcon = rootView.findViewById(R.id.iv_open_camera);
        if (cameraItem == null) {
            cameraIcon.setVisibility(View.GONE);
        } else {
            cameraIcon.setVisibility(View.VISIBLE);
            cameraIcon.setImageResource(cameraItem.posX);
            cameraIcon.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    Rect rect = new Rect();
                    cameraIcon.getGlobalVisibleRect(rect);
                    chargeLayout.setBottomRightBlock(rect);
                    cameraIcon.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            });
        }
        // The wave view always gets the listener, even with no wave item; onClick checks the item
        // before calling its handler.
        rootView.findViewById(R.id.wave_view).setOnClickListener(this);
        centerIcon2 = rootView.findViewById(R.id.center_icon_2);
        // Center icons receive a click listener only when their item exists, so a hidden icon
        // never reaches onClick.
        if (icon2Item == null){
            centerIcon2.setVisibility(View.GONE);
        } else {
            centerIcon2.setVisibility(View.VISIBLE);
            centerIcon2.setImageResource(icon2Item.posX);
            centerIcon2.setOnClickListener(this);
        }

        centerIcon3 = rootView.findViewById(R.id.center_icon_3);
        if (icon3Item == null){
            centerIcon3.setVisibility(View.GONE);
        } else {
            centerIcon3.setVisibility(View.VISIBLE);
            centerIcon3.setImageResource(icon3Item.posX);
            centerIcon3.setOnClickListener(this);
        }

    }

    private void registerScreenReceiver() {
        screenReceiver = new RouteListener() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Refreshes the ad with whatever ad the manager now holds, which may be null,
                // repeats the flag-and-preload steps from initViews, and uploads a statistic
                // carrying the ad style, source and saved placement id, which is empty when none
                // was stored.
                if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action)) {
                    if (adLayout != null) {
                        adLayout.refreshAd(LockAdManager.getInstance().getScreenLockAd());
                    }
                    LockAdManager.getScreenLockHolder().setClicked(true);
                    LockAdManager.getInstance().preloadScreenLockAd(context, false);
                    String sp_key_placement_id_screen_lock = Prefs.get(context, "sp_key_placement_id_screen_lock", "");
                    HttpRequest.uploadStatisticData(context, "|102|1|" + ScreenLockAdLayout.getAdStyle() + "|" + ScreenLockAdLayout.getAdSource() + "||||" + sp_key_placement_id_screen_lock + "||2||1||||||");

                } else if ("action_business_refresh_ad".equals(action)) {
                    // This action closes the hosting activity.
                    getActivity().finish();
                } else if (Intent.ACTION_TIME_TICK.equals(action)) {
                    if (timeView != null) {
                        timeView.updateTime();
                    }
                    if (dateView != null) {
                        dateView.refreshDate();
                    }

                }
            }
        };
        // The action list here must match the branches in onReceive; an action added to one and
        // not the other is either ignored or never delivered.
        BroadcastRouter.createSender().setActions(Intent.ACTION_CLOSE_SYSTEM_DIALOGS, "action_business_refresh_ad", Intent.ACTION_TIME_TICK)
                .register(screenReceiver);
    }

    private void initAppInfo() {
        // Any exception here is swallowed and printed only in debug builds, leaving the header
        // views as inflated.
        try {
            TextView appNameTextView = rootView.findViewById(R.id.lockAppName);
            RoundImageView icon = rootView.findViewById(R.id.lockAppIcon);
            LinearLayout appInfoLayout = rootView.findViewById(R.id.lockAppInfoContainer);
            final ImageView settingImage = rootView.findViewById(R.id.screenLockSetting);
            // INVISIBLE keeps the header's space in the layout, while GONE on the settings icon
            // also removes the only way to open the popup.
            if (!LockUtil.shouldShowAppIconAndName(getActivity(), 2)) {
                appInfoLayout.setVisibility(View.INVISIBLE);
                settingImage.setVisibility(View.GONE);
            } else {
                icon.setImageDrawable(getActivity().getApplicationInfo().loadIcon(getActivity().getPackageManager()));
                appNameTextView.setText(getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()));
                settingImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap may arrive while the activity is finishing; the popup is not
                        // shown then.
                        if (getActivity() == null || getActivity().isFinishing()) {
                            return;
                        }
                        showSettingPopup(settingImage);
                    }
                });
            }
        } catch (Exception e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
        }
    }

    private void showSettingPopup(View anchor) {
        try {
            if (settingPopup == null) {
                View popupView = LayoutInflater.from(getActivity()).inflate(R.layout.lock_setting_item, null);
                // The third argument makes the popup focusable; its size is fixed at 190 by 112
                // dp.
                settingPopup = new PopupWindow(popupView, DensityUtils.dpToPx(190), DensityUtils.dpToPx(112), true);

                settingPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_bg));
                // The turn-off dialog is shown before the popup is dismissed; an exception from
                // either is printed rather than thrown.
                popupView.findViewById(R.id.turnOffLock).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {

                            showTurnOffDialog();
                            settingPopup.dismiss();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // With a single lock id the loop below never runs and index 0 is shown again; with
                // three ids and current index 1, draws of 1 then 2 settle on 2.
                popupView.findViewById(R.id.changeWrapper).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        settingPopup.dismiss();
                        if (lockConfig.getLockIds() != null) {
                            int index = randomWrapperIndex();
                            // When more than one id exists, the draw is repeated until it differs
                            // from the current index, so "change wallpaper" shows a new image.
                            while(wrapperIndex == index && lockConfig.getLockIds().length > 1){
                                index = randomWrapperIndex();
                            }
                            wrapperIndex = index;
                            wrapperImage.setImageResource(lockConfig.getLockIds()[wrapperIndex]);
                        }
                    }
                });
            }
            int[] location = new int[2];
            int[] locationAnchor = new int[2];
            anchor.getLocationOnScreen(locationAnchor);
            // The popup sits 30 dp from the left screen edge and 10 dp below the anchor's bottom;
            // for an anchor at y 100 px, 40 px high, at density 2 the top is 100 + 40 + 20 = 160
            // px.
            location[0] = DensityUtils.dpToPx(30) ;
            location[1] = locationAnchor[1] + anchor.getHeight() + DensityUtils.dpToPx(10);
            settingPopup.setOutsideTouchable(true);
            // The interceptor consumes outside touches only when the popup is not focusable; this
            // popup is created focusable, so it returns false and default handling proceeds.
            settingPopup.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_OUTSIDE && !settingPopup.isFocusable()) {
                        return true;
                    }
                    return false;
                }
            });
            settingPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], location[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTurnOffDialog() {
        // Creating a Dialog needs a live activity, so nothing is shown while it is missing or
        // finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        LayoutInflater factory = LayoutInflater.from(getActivity());
        final View v = factory.inflate(R.layout.cl_setting_dialog_layout, rootView.findViewById(R.id.dialog));
        TextView textHead = v.findViewById(R.id.texthead);
        TextView text = v.findViewById(R.id.text);
        TextView positive = v.findViewById(R.id.positive);
        TextView negative = v.findViewById(R.id.negative);
        textHead.setText(R.string.cl_setting_text_head_screenlock);
        text.setText(R.string.cl_setting_text_screenlock);
        positive.setText(R.string.cl_setting_positive_screenlock);
        negative.setText(R.string.cl_setting_negative_screenlock);
        // The dialog uses the app's mydialog style and is shown before its buttons are wired.
        final Dialog dialog = new Dialog(getActivity(), R.style.mydialog);
        dialog.setContentView(v);
        dialog.show();
        positive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirming turns the screen lock off through the controller, records the manual
                // turn-off time in milliseconds and finishes the activity, in that order.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dialog.dismiss();
                    SceneControllerImpl.getInstance().saveScreenLockEnabled(getActivity(), false);
                    Prefs.put(getActivity(), "user_manual_turn_off_screen_lock_time", System.currentTimeMillis());
                    getActivity().finish();
                }
            }
        });
        negative.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Declining only dismisses the dialog and leaves the lock enabled.
                if (getActivity() != null && !getActivity().isFinishing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        // Release, unregister, clear ads, unlock callback and destroyed callbacks run in this
        // order inside one try; an exception skips the remaining steps in the block, but the prefs
        // save and flag resets below still run.
        try {
            if (adLayout != null) {
                adLayout.releaseAd();
                adLayout = null;
            }
            BroadcastRouter.unregister(screenReceiver);

            LockAdManager.getInstance().clearAllAds();

            // onUnLocked receives the ad-click flag before it is reset below.
            if (SceneControllerImpl.getInstance().getLockListener() != null) {
                SceneControllerImpl.getInstance().getLockListener().
                        onUnLocked(2,
                                AdSwitchManager.getInstance().isAdClicked());
            }
            if (wrapperListeners != null) {
                for (WeakReference<LockLifecycleListener> listener : wrapperListeners) {
                    if (listener != null) {
                        LockLifecycleListener temp = listener.get();
                        if (temp != null) {
                            temp.onLockDestroyed();
                        }
                    }
                }
                // After clearing, the list is nulled, so no listener is notified again by this
                // instance.
                wrapperListeners.clear();
                wrapperListeners = null;
            }
        } catch (Exception e) {
            if (Logger.DEBUG) {
                e.printStackTrace();
            }
        }

        // Saved here so the next onCreateView restores the same wallpaper.
        Prefs.put(getActivity(), "lastWrapperId", wrapperIndex);

        AdSwitchManager.getInstance().setAdClicked(false);
        // Resets the static boost flag shared through RoundWaveView.
        RoundWaveView.boosted = false;
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        // Each click target maps to a slot number in SceneContext: wave view 2, center icon 2 is
        // 3, center icon 3 is 4, bottom left 0, bottom right 1.
        if (R.id.wave_view == v.getId()) {
            //通用：点击事件
            if (waveItem != null && waveItem.view!= null) {
                waveItem.view.handle(new SceneContext(2, wrapperIndex, getActivity()));
            }
            // If no boost is current after the click, the memory boost is applied 6 seconds later.
            if (RoundWaveView.isBoostExpired()) {
                //延迟6秒后重置
                AsyncExecutor.executeDelayed(new Runnable() {
                    @Override
                    public void run() {
                        RoundWaveView.applyMemoryBoost();
                    }
                }, 6000);
            }
        } else if (R.id.center_icon_2 == v.getId()) {
            if (icon2Item != null) {
                if (icon2Item.view!= null) {
                    icon2Item.view.handle(new SceneContext(3, wrapperIndex, getActivity()));
                }
                // The image flips on every click whether or not a handler exists: first click
                // posY, second posX, third posY.
                if (icon2Toggled) {
                    //点击事件 修改 按钮样式
                    icon2Toggled = false;
                    centerIcon2.setImageResource(icon2Item.posX);
                } else {
                    icon2Toggled = true;
                    centerIcon2.setImageResource(icon2Item.posY);
                }
            }
        } else if (R.id.center_icon_3 == v.getId()) {

            // Same handler-then-toggle steps as center icon 2, using slot 4 and icon3Toggled.
            if(icon3Item != null){
                if (icon3Item.view!= null) {
                    icon3Item.view.handle(new SceneContext(4, wrapperIndex, getActivity()));
                }
                if (icon3Toggled) {
                    icon3Toggled = false;
                    centerIcon3.setImageResource(icon3Item.posX);
                } else {
                    icon3Toggled = true;
                    centerIcon3.setImageResource(icon3Item.posY);
                }
            }

        }
    }
    public int randomWrapperIndex(){
        // Math.random returns a value in [0, 1), so the result lies from 0 to length minus 1; with
        // three ids, 0.0 to 2.99 truncates to 0, 1 or 2. Callers check getLockIds for null first.
        return (int) (Math.random() * lockConfig.getLockIds().length);
    }

    @Override
    public void onLeftIcon() {
        // Called by ChargeLayout through BottomIconListener; does nothing without a phone call
        // item or handler.
        if (phoneCallItem != null && phoneCallItem.view != null) {
           phoneCallItem.view.handle(new SceneContext(0, wrapperIndex, getActivity()));
        }

    }

    @Override
    public void onRightIcon() {
        // Called by ChargeLayout for the bottom-right icon; does nothing without a camera item or
        // handler.
        if (cameraItem != null && cameraItem.view != null) {
          cameraItem.view.handle(new SceneContext(1,wrapperIndex,getActivity()));
        }
    }
}
