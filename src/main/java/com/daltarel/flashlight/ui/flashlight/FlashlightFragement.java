/*
 * Runs the main flashlight screen. It mirrors flash state that arrives over EventBus onto a
 * switch, an indicator, a mask image and a gear slider, and it turns switch taps, gear picks and
 * power-manager dialog cancels into controller events posted back on the bus. onStart registers
 * for events and either asks for the camera permission or starts the control service and queries
 * its state. The resulting FlashStateEvent syncs the slider once per gearSyncPending request and
 * updates the views. Flags such as pulledFromHome, switchAnimationPending, adShowPending and
 * flashAvailable decide the first-open animation, the ad timing and whether flash commands are
 * sent. Statistics calls record page shows, switch clicks and gear levels.
 */
package com.daltarel.flashlight.ui.flashlight;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ox.component.log.Logger;
import com.ox.component.utils.thread.ThreadPool;
import com.daltarel.commercialize.buyuser.stats.BuyUserStats;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.flashlight.event.FlashEventFactory;
import com.daltarel.flashlight.event.FlashStateEvent;
import com.daltarel.flashlight.event.FlashToggleEvent;
import com.daltarel.flashlight.event.PowerManagerDialogEvent;
import com.daltarel.flashlight.service.FlashControlService;
import com.daltarel.flashlight.settings.ProfileSettings;
import com.daltarel.flashlight.ui.BaseToolbarFragment;
import com.daltarel.flashlight.ui.SettingsActivity;
import com.daltarel.flashlight.ui.ad.GiftBoxAd;
import com.daltarel.flashlight.ui.ad.StarAdIcon;
import com.daltarel.flashlight.ui.guide.GuideDialog;
import com.daltarel.flashlight.ui.setting.InCallSettingActivity;
import com.daltarel.flashlight.utils.FlashFeedback;
import com.daltarel.flashlight.utils.PermissionChecker;
import com.daltarel.flashlight.utils.RateDialogHelper;
import com.daltarel.flashlight.utils.SpHelper;
import com.daltarel.flashlight.utils.ToastUtils;
import com.daltarel.push.StatisticsHelper;
import com.daltarel.umeng.UmengStatistics;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FlashlightFragement extends BaseToolbarFragment implements
        FlashlightSlideView.GearChangeListener, SwitchButton.SwitchStateListener {


    /**
     * These fields are bound in initViews and nulled by ButterKnife.unbind in onDestroyView, so
     * they are valid only while the view exists.
     */
    @Bind(R.id.main_btn_flash_open) SwitchButton mMainBtnFlashOpen;
    @Bind(R.id.flash_indicator) ImageView mFlashIndicator;
    @Bind(R.id.flash_mask) ImageView mFlashMask;
    @Bind(R.id.flash_slideview) FlashlightSlideView mSlideView;
    @Bind(R.id.ad_star) StarAdIcon mStarAdIcon;
    @Bind(R.id.red_dot) View mRedDot;



    private FlashStateEvent lastFlashState;

    private static final String TAG = FlashlightFragement.class.getSimpleName();

    private PermissionChecker permissionChecker;
    /**
     * The same array is used for the check and for the request. The request code tells the origin:
     * 2 means requested on start, 1 means requested from the switch.
     */
    private static final String[] PERMISSIONS = new String[] { Manifest.permission.CAMERA };

    /**
     * True only when the light-on-start setting and the PULL_FROM_HOME argument are both true. The
     * first usable state event clears it. While it is set, gear levels are reported even with the
     * switch off, and turnOffFlash reapplies the gear.
     */
    private boolean pulledFromHome;
    /**
     * Cleared by a denied permission or by a state event with nothing enabled. While it is false,
     * applyCurrentGear shows a toast and forces the flash off instead of posting commands.
     */
    private boolean flashAvailable = true;

    public static FlashlightFragement newInstance(boolean fromHome) {
        Bundle extra = new Bundle();
        // readArguments reads this key back and defaults to true if it is missing.
        extra.putBoolean("PULL_FROM_HOME", fromHome);
        FlashlightFragement flashlightFragement = new FlashlightFragement();
        flashlightFragement.setArguments(extra);

        return flashlightFragement;
    }


    @Override
    protected boolean isToolbarEnabled() {
        return false;
    }

    @Override
    protected View createRootView(LayoutInflater layoutInflater, ViewGroup root, Bundle savedInstanceState) {
        // Statistics are sent 500 ms later on the ThreadPool rather than inline during view
        // creation.
        reportMainShow();
        return layoutInflater.inflate(R.layout.fragment_flashlight, root, false);
    }

    private void reportMainShow() {

        ThreadPool.runDelayed(new Runnable() {
            @Override
            public void run() {
                Logger.debug(TAG, "statistic main show");
                UmengStatistics.reportMainPage("show");
                BuyUserStats.report("open", null);

            }
        }, 500);
    }


    @Override
    public void onStart() {
        super.onStart();
        // Events reach this fragment only between here and the unregister call in onStop.
        EventBus.getDefault().register(this);
        // The checker is created on the first start and reused on later starts.
        if (permissionChecker == null) {
            permissionChecker = new PermissionChecker(getContext());
        }
        if (permissionChecker.isAnyPermissionDenied(PERMISSIONS)) {
            requestPermission(2);
        } else {
            // Passing false starts the service and queries its state, and it also sets
            // gearSyncPending so the reply moves the slider.
            toggleFlashService(false);
        }

        // The only effect is to set siderRedShown once: when settings were never clicked and the
        // flag is still false.
        if (ProfileSettings.getInstance().isSettingEverClicked()) {
            ;
        } else if (ProfileSettings.getInstance().isSiderRedShown()) {
            ;
        }else {
            ProfileSettings.getInstance().setSiderRedShown(true);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        StatisticsHelper.onPageStart(FlashlightFragement.class.getName());
        updateRedDot();
        // adShowPending comes from readArguments or from a guide item click. It is cleared here,
        // so the star animates once, 1 s after this resume.
        if (adShowPending) {
            mStarAdIcon.postDelayed(showAdRunnable, 1000);
            adShowPending = false;
        }

        // Item 1 opens the in-call screen setting and item 2 opens Settings. Either choice sets
        // adShowPending, so the star animates when this fragment next resumes. Cancelling animates
        // the star after 1 s instead.
        if (ProfileSettings.getInstance().isShowIncallScreenGuide()) {
            GuideDialog guideDialog = new GuideDialog(getContext());
            List<GuideDialog.GuideItem> guideItems = new ArrayList<>(2);
            guideItems.add(new GuideDialog.GuideItem(1, R.drawable.setting_icon_effect, R.string.led_incall_screen_hint));
            guideItems.add(new GuideDialog.GuideItem(2, R.drawable.setting_icon_phone, R.string.setting_call_led));
            guideDialog.setItems(guideItems);
            guideDialog.setItemClickListener(new GuideDialog.ItemClickListener() {
                @Override
                public void onItemClick(GuideDialog.GuideItem item) {
                    if (item.type == 1) {
                        InCallSettingActivity.launchFromGuide(getContext());
                        UmengStatistics.reportIncallGuide("screen_flash");
                    } else if (item.type == 2) {
                        Intent intent = SettingsActivity.newIntent(getContext());
                        startActivity(intent);
                        UmengStatistics.reportIncallGuide("call_flash");
                    }
                    adShowPending = true;
                }
            });
            guideDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mStarAdIcon.postDelayed(showAdRunnable, 1000);
                }
            });
            guideDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    UmengStatistics.reportIncallGuide("display");
                }
            });
            // The flag is cleared before the dialog is shown, so later resumes never build the
            // guide again.
            ProfileSettings.getInstance().setShowIncallScreenGuide(false);
            guideDialog.showSafely(getContext());
            UmengStatistics.reportIncallGuide("ready_display");
        }
    }

    private void updateRedDot() {
        // The red dot stays visible until the settings screen has been shown once.
        if (ProfileSettings.getInstance().isHadShowSettings()) {
            mRedDot.setVisibility(View.GONE);
        } else {
            mRedDot.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        StatisticsHelper.onPageEnd(FlashlightFragement.class.getName());
        // This is set on every pause, so a later readArguments sees light-on-start as true.
        ProfileSettings.getInstance().setLightOnStart(true);
    }


    @Override
    public void onStop() {
        // Unregistering comes first so no state event arrives during teardown. An open gift box ad
        // is closed as well.
        EventBus.getDefault().unregister(this);
        super.onStop();
        if (GiftBoxAd.isShowing()) {
            GiftBoxAd.close(getActivity());
        }
    }


    @Override
    protected void initViews(View rootView) {
        ButterKnife.bind(this, rootView);
        // The gear listener is attached in a posted runnable after this call returns. isAdded
        // skips it if the fragment was detached in the meantime.
        rootView.post(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    mSlideView.setGearChangeListener(FlashlightFragement.this);
                }
            }
        });
        mMainBtnFlashOpen.setOnSwitchStateListener(this);
        // The indicator starts off until a state event says otherwise.
        mFlashIndicator.setSelected(false);
    }


    @Override
    protected void readArguments() {
        pulledFromHome = ProfileSettings.getInstance().isLightOnStart()
                && getArguments().getBoolean("PULL_FROM_HOME", true);
        // The star ad animation on first resume follows the same condition as pulledFromHome.
        adShowPending = pulledFromHome;
    }

    private void toggleFlashService(boolean sync) {
        // true stops and restarts the service, which is the path taken after a permission grant.
        // false starts it with a state query and marks the slider for one sync.
        if (sync) {
            FlashControlService.stop(getContext());
            FlashControlService.start(getContext());
        } else {
            gearSyncPending = true;
            FlashControlService.startAndQueryState(getContext());
        }
    }

    public void requestPermission(int type) {
        ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, type);
    }

    private boolean allGranted(int[] conditions) {
        // Returns false on the first denied entry. An empty results array counts as granted.
        for (int value : conditions) {
            if (value == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }


    private Runnable showAdRunnable = new Runnable() {
        @Override
        public void run() {
            // This runs 1 s after being posted, so it checks that the view is still bound before
            // animating.
            if (mStarAdIcon != null) {
                mStarAdIcon.startAnimation();
            }
        }
    };


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The animation is stopped and the pending runnable removed before unbind nulls the field,
        // so no callback touches a nulled view.
        mStarAdIcon.stopAnimation();
        mStarAdIcon.removeCallbacks(showAdRunnable);
        releaseResources();
        ButterKnife.unbind(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 2: requested on start, 1: requested from the switch button
        if (requestCode == 2 && allGranted(grantResults)) {
            // Code 2 only restarts the service. Code 1 also reapplies the gear so the switch tap
            // that asked for the permission takes effect. Any other code, or any denial, shows the
            // toast and marks the flash unavailable.
            toggleFlashService(true);
        } else if (requestCode == 1 && allGranted(grantResults)) {
            toggleFlashService(true);
            applyCurrentGear();
        } else {
            showPermissionDenied();
        }
    }

    private void showPermissionDenied() {
        Toast.makeText(getContext().getApplicationContext(), R.string.open_permission_first, Toast.LENGTH_LONG).show();
        // The next applyCurrentGear will show the unavailable toast and force the flash off.
        flashAvailable = false;
    }



    @OnClick(R.id.setting_btn)
    void onClickSettingBtn() {
        Context context = AppApplication.getAppContext();
        context.startActivity(SettingsActivity.newIntent(context));
        // The open animation is applied to the hosting activity right after the settings activity
        // starts.
        getActivity().overridePendingTransition(R.anim.activity_open_enter_translate, R.anim.activity_open_exit);

        Logger.debug(TAG, "statistic click setting icon");
        UmengStatistics.reportMainPage("settings");

    }


    @OnClick(R.id.ad_star) void onClickAdStarBtn() {
        GiftBoxAd.showAd(getActivity());

        Logger.debug(TAG, "statistic click giftbox icon");
        UmengStatistics.reportMainPage("giftbox");
    }


    @Override
    public void setupToolbar(View title, boolean isOn) {
        switchAnimationPending = false;
        mFlashIndicator.setSelected(isOn);
        onSwitchClick();
        FlashFeedback.playSlideFeedback();
        if (!isOn) {
            RateDialogHelper.showRateDialogIfNeeded(getContext());
        }
    }

    private void onSwitchClick() {
        // Without the permission, code 1 is requested, and its grant reapplies the gear. With the
        // permission, the click is counted and the gear is sent now.
        if (permissionChecker.isAnyPermissionDenied(PERMISSIONS)) {
            requestPermission(1);
        } else {
            reportSwitchClick();
            applyCurrentGear();
        }
    }


    /**
     * Delivered on the main thread. A cancel in the power-manager dialog while the switch is on
     * runs the switch handling again to resend the gear.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFlashClickedByPowerManagerDialogEvent(PowerManagerDialogEvent event) {
        if (event.isCancelClicked()) {
            if (mMainBtnFlashOpen.isSwitchOn()) {
                onSwitchClick();
            }
        }
    }

    /**
     * The default EventBus thread mode applies here, so this runs on the thread that posted the
     * event.
     */
    @Subscribe
    public void onFLashStateEvent(final FlashStateEvent event) {
        lastFlashState = event;

        // The slider moves to event.blinkLevel only if a sync was requested, so a gear the user
        // picked is not overwritten by every state update.
        scheduleGearSync(event.blinkLevel);
        // Any of the three flags means the flash is usable. Lit or blinking calls turnOnFlash, and
        // anything else calls turnOffFlash.
        if (event.isEnable || event.isLightOn || event.isBlinkOn) {
            markFlashAvailable();
            if (event.isLightOn || event.isBlinkOn) {
                turnOnFlash();
            } else {
                turnOffFlash();
            }

            // Clearing this stops later off states from reapplying the gear or reporting levels
            // with the switch off.
            pulledFromHome = false;

            // While blinking, the indicator follows isLightOn, so it toggles with each blink state
            // event.
            if (event.isBlinkOn) {
                if (event.isLightOn) {
                    setIndicatorOn();
                } else {
                    setIndicatorOff();
                }
            }

            // Code 2 shows the open-error toast even though the flash is still treated as usable.
            if (event.descriptionCode == 2) {
                ToastUtils.showToast(getContext().getApplicationContext(), getContext().getString(R.string.flashlight_open_error));
            }
        } else {
            // Nothing enabled: the switch, mask and indicator are reset and the flash is marked
            // unavailable.
            forceFlashOff();
            if (event.descriptionCode != 0) {
            }
        }
    }

    /**
     * Starts true, and is set again by toggleFlashService(false) and onBlinkStateChange.
     * scheduleGearSync consumes it, so each request moves the slider at most once.
     */
    private boolean gearSyncPending = true;

    @Subscribe
    public void onBlinkStateChange(FlashToggleEvent event) {
        // The flag is re-armed before posting the on event, so the state event that follows
        // resyncs the slider.
        gearSyncPending = true;
        EventBus.getDefault().post(FlashEventFactory.getOnEvent());
    }

    private void scheduleGearSync(final int gear) {
        if (gearSyncPending) {
            gearSyncPending = false;
            // selectGear runs in a runnable posted on the view. The null check covers an unbind
            // that happens before it runs.
            mSlideView.post(new Runnable() {
                @Override
                public void run() {
                    if (mSlideView != null) {
                        mSlideView.selectGear(gear, false);
                    }
                }
            });
        }
    }

    /**
     * True until setupToolbar runs or the first animated turn-on. Only the first turnOnFlash
     * animates the switch and delays the mask and indicator by 300 ms.
     */
    private boolean switchAnimationPending = true;
    /**
     * Package-visible. readArguments and guide clicks set it, and onResume consumes it.
     */
    boolean adShowPending = true;

    private void setIndicatorOff() {
        if (mFlashIndicator != null) {
            mFlashIndicator.setSelected(false);
        }
    }

    private void setIndicatorOn() {
        if (mFlashIndicator != null) {
            mFlashIndicator.setSelected(true);
        }
    }

    private void turnOffFlash() {
        mMainBtnFlashOpen.setChecked(false);
        setIndicatorOff();
        // Only while pulledFromHome is set, an off state sends the slider's current gear to the
        // controller.
        if (pulledFromHome) {
            applyCurrentGear();
        }
        // The initialized flag follows the switch: false here, and true only when turnOnFlash
        // turns the switch on.
        AppApplication.getInstance().setInitialized(false);
        mFlashIndicator.setSelected(false);
        mFlashMask.setImageResource(R.drawable.flashlight_main_effect_off);
    }

    private void turnOnFlash() {
        // The first turn-on swaps the mask image 300 ms later and plays feedback then. Later
        // updates swap it immediately.
        if (switchAnimationPending) {
            mFlashMask.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mFlashMask != null) {
                        mFlashMask.setImageResource(R.drawable.flashlight_main_effect_on);
                    }
                    FlashFeedback.playSlideFeedback();
                }
            }, 300);
        } else {
            mFlashMask.setImageResource(R.drawable.flashlight_main_effect_on);
        }


        // Nothing changes when the switch is already on, so repeated on events do not re-animate
        // or re-mark initialization.
        if (!mMainBtnFlashOpen.isSwitchOn()) {
            if (switchAnimationPending) {
                mMainBtnFlashOpen.animateSwitchOn();
                switchAnimationPending = false;
                mFlashIndicator.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setIndicatorOn();

                    }
                }, 300);
            } else {
                mMainBtnFlashOpen.setChecked(true);
                setIndicatorOn();
            }
            AppApplication.getInstance().setInitialized(true);
        }
    }

    /**
     * Unlike turnOffFlash, this also clears flashAvailable and never reapplies the gear.
     */
    private void forceFlashOff() {
        mMainBtnFlashOpen.setChecked(false);
        flashAvailable = false;
        AppApplication.getInstance().setInitialized(false);
        mFlashMask.setImageResource(R.drawable.flashlight_main_effect_off);
        mFlashIndicator.setSelected(false);
    }

    private void markFlashAvailable() {
        flashAvailable = true;
    }

    private void applyCurrentGear() {
        if (!flashAvailable) {
            ToastUtils.showToast(AppApplication.getInstance().getApplicationContext(), getContext().getString(R.string.flashlight_inavailable_try_other_light_source));
            forceFlashOff();
        } else {
            // With the switch on and a gear above 0, an on event with the gear is posted, then an
            // off event with 0. Otherwise only the off event is posted. For example, gear 3 with
            // the switch on posts (true, 3) then (false, 0), while gear 0 posts only (false, 0).
            // The level is then reported as non-manual.
            final int gear = mSlideView.getSelectedGear();
            if (gear > 0 && mMainBtnFlashOpen.isSwitchOn()) {
                EventBus.getDefault().post(FlashEventFactory.newControllerEvent(true, gear));
                EventBus.getDefault().post(FlashEventFactory.newControllerEvent(false, 0));
            } else {
                EventBus.getDefault().post(FlashEventFactory.newControllerEvent(false, 0));
            }
            reportGearLevel(gear, false);
        }
    }


    @Override
    public boolean isBackEnabled() {
        // Returns true only when it closed an open gift box ad.
        boolean shown = false;
        if (GiftBoxAd.isShowing()) {
            GiftBoxAd.close(getActivity());
            shown = true;
        }
        return shown;
    }

    private void releaseResources() {
    }


    @Override
    public void onGearChanged(int gear, boolean isOff) {
        onGearSelected(gear);
    }

    private void onGearSelected(int gear) {
        reportGearLevel(gear, true);
        EventBus.getDefault().post(FlashEventFactory.newControllerEvent(true, gear));
    }


    // ------------------------- Statistics --------------------------------------------

    private void reportGearLevel(int gear, boolean isManual) {
        // A level is reported only with the switch on or while pulledFromHome is set. Manual
        // changes add "strobe". Gear 4 reports "ms" and gears 0 to 3 report "m0" to "m3". Any
        // other value goes only to BuyUserStats.
        if (mMainBtnFlashOpen.isSwitchOn() || pulledFromHome) {
            Logger.debug(TAG, "statistic level :" + gear + " 是否手动：" + isManual);
            if (isManual) {
                UmengStatistics.reportMainPage("strobe");
            }
            if (gear == 4) {
                UmengStatistics.reportMainPage("ms");
            } else if (gear == 0) {
                UmengStatistics.reportMainPage("m0");
            } else if (gear == 1) {
                UmengStatistics.reportMainPage("m1");
            } else if (gear == 2) {
                UmengStatistics.reportMainPage("m2");
            } else if (gear == 3) {
                UmengStatistics.reportMainPage("m3");
            }
            BuyUserStats.report("switch", "level", gear);
        }
    }

    private void reportSwitchClick() {
        if (mMainBtnFlashOpen.isSwitchOn()) {
            // The on-click count starts at 0 and goes up by one per on click, so the third on
            // click stores 3.
            int count = SpHelper.getPrefs("DEFAULT_SP_FILE").getInt(
                    "CLICK_SWITCH_BUTTON_ON", 0);
            SpHelper.getPrefs("DEFAULT_SP_FILE").putInt(
                    "CLICK_SWITCH_BUTTON_ON", count + 1);
        }
        // The event name reflects the switch state at the moment this runs.
        String event = mMainBtnFlashOpen.isSwitchOn() ?
                "switch_open" : "switch_close";
        UmengStatistics.reportMainPage(event);
        Logger.debug(TAG, "statistic flash switch :" + event);
    }

}
