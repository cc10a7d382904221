/*
 * Shows a full-width overlay window at the top of the screen and runs a three-step scan sequence
 * in it by chaining animation end callbacks. show() inflates WifiSwitchFloatLayout, adds it to the
 * WindowManager and reports onShown once the content has slid in. startScan() then runs each step
 * as a status fade-in, a loading spin and a result icon. The listener on each spin reads the
 * detector's scan progress and state to decide whether to spin again or show a result, and
 * showResult moves progress from 4 to 1 and from 1 to 8 before posting a WifiSwitchEvent. The
 * shared floatLayout field is nulled when dismiss() finishes, so queued callbacks check it before
 * touching the views.
 */
package com.daltarel.commercialize.wifiscan.function.wifi.wifiswitch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.daltarel.commercialize.wifiscan.R;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiScanAdManager;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiMonitor;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiScanConfig;
import com.daltarel.commercialize.wifiscan.function.wifi.WifiSpeedTester;
import com.daltarel.commercialize.wifiscan.util.DimenUtil;

public class WifiSwitchController {
    private static final String TAG = WifiSwitchController.class.getName();
    private Context appContext;
    /**
     * True from a successful addView in show() until dismiss() starts its fade; dismiss() does
     * nothing while it is false.
     */
    private boolean attached = false;
    private WifiSwitchCallback callback;
    /**
     * Fetched in show(); showResult and animEndListener read it, so show() must run before
     * startScan().
     */
    private WifiSwitchDetector detector;
    private WindowManager.LayoutParams layoutParams;
    private WifiSwitchFloatLayout floatLayout;
    /**
     * Window height in px, from 60 dp converted at construction.
     */
    private int floatHeight;
    /**
     * Allows one extra loading spin at scan progress 1; only startScan() resets it.
     */
    private boolean secondaryShown = false;
    private WindowManager windowManager;
    /**
     * Set when addView needed the TYPE_TOAST fallback in show().
     */
    private boolean useOverlayType = false;

    /**
     * Index into scanningMessages; showResult advances it after each result icon.
     */
    private int scanStep = 0;

    public interface WifiSwitchCallback {
        void onShown();

        void onDismissed();

        void onStop();
    }

    /**
     * One status text per scan step, shown in order 0, 1, 2 as scanStep advances.
     */
    private static final int[] scanningMessages = {R.string.wifi_scanning_security, R.string.wifi_scanning_portal, R.string.wifi_scanning_internet};

    /**
     * Only the application context is kept; the window service and the 60 dp height both come from
     * it.
     */
    public WifiSwitchController(Context context, WifiSwitchCallback wifiSwitchCallback) {
        callback = wifiSwitchCallback;
        appContext = context.getApplicationContext();
        windowManager = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);
        floatHeight = DimenUtil.dpToPx(60.0f, appContext);
    }

    /**
     * FLAG_NOT_FOCUSABLE with FLAG_NOT_TOUCH_MODAL keeps key focus off the overlay and lets
     * touches outside it reach the windows below.
     */
    private void createLayoutParams(int height) {
        // The window fills the screen width. Height is in px.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, height,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT);
        if (useOverlayType) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }
        layoutParams.gravity = Gravity.TOP;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * Inflates a new layout on each call; the stop button gets its onStop listener but stays GONE
     * until showStopButton(), and fresh params are built at the 60 dp height.
     */
    private void createFloatLayout() {
        floatLayout = (WifiSwitchFloatLayout) LayoutInflater.from(appContext).inflate(R.layout.wifi_switch_float_layout, null);
        floatLayout.getTvStop().setOnClickListener(new View.OnClickListener() {

            public void onClick(View view) {
                callback.onStop();
            }
        });
        floatLayout.getTvStop().setVisibility(View.GONE);
        useOverlayType = false;
        createLayoutParams(floatHeight);
    }

    public void showScanIcon(int iconWifiScan) {
        floatLayout.setIconWifiScan(iconWifiScan);
    }

    public void show() {
        detector = WifiSwitchDetector.getInstance();
        // A layout still attached is removed first, so a repeated show() replaces the overlay
        // instead of adding a second one; removal errors are ignored.
        if (attached) {
            try {
                windowManager.removeView(floatLayout);
            } catch (Exception ignored) {
            }
            floatLayout = null;
        }
        createFloatLayout();
        // addView with TYPE_PHONE can throw SecurityException without overlay permission; the
        // retry uses TYPE_TOAST, and if it also fails the exception reaches the caller with
        // attached unchanged.
        try {
            windowManager.addView(floatLayout, layoutParams);
            useOverlayType = false;
        } catch (SecurityException ignored) {
            useOverlayType = true;
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
            windowManager.addView(floatLayout, layoutParams);
        }
        attached = true;
        if (floatLayout.getParent() == null) {
        }
        // onShown fires when the 400 ms slide of the content from 60 dp above ends.
        floatLayout.slideContentIn(new AnimatorListenerAdapter() {

            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                callback.onShown();
            }
        });
    }

    public ImageView getLoadingIcon() {
        return this.floatLayout.getIconLoading();
    }

    /**
     * Removes the overlay at once with no fade; attached and floatLayout keep their values and
     * onDismissed is not called.
     */
    public void removeView() {
        if (floatLayout != null) {
            try {
                windowManager.removeView(floatLayout);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismiss() {
        if (floatLayout != null && attached) {
            // Cleared before the fade, so a second dismiss() during the animation does nothing.
            attached = false;
            // Holds the view being faded, so its removal still works if show() swaps floatLayout
            // during the 600 ms fade.
            final WifiSwitchFloatLayout fadingLayout = floatLayout;
            floatLayout.fadeOut(floatLayout, 600, new AnimatorListenerAdapter() {

                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    try {
                        windowManager.removeView(fadingLayout);
                    } catch (Exception ignored) {
                    }
                    // Cleared after removal unless show() has replaced it. Listeners that fire
                    // later check for null and stop there.
                    if (floatLayout == fadingLayout) {
                        floatLayout = null;
                    }
                    callback.onDismissed();
                }
            });
        }
    }

    /**
     * Like the setters below, this needs the layout from show() and throws NullPointerException
     * once dismiss() has cleared it.
     */
    public void showStopButton() {
        floatLayout.showCloseButton();
    }

    public void setTitle(String title) {
        floatLayout.getTitleView().setText(title);

    }

    /**
     * Sets the text, then fades the title from 0 to 1 alpha over 400 ms.
     */
    public void setTitleRes(int stringRes) {
        floatLayout.getTitleView().setText(stringRes);

        floatLayout.fadeIn(floatLayout.getTitleView(), 400, new AnimatorListenerAdapter() {

            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);

            }
        });
    }

    /**
     * A non-null formatArg is passed as the single format argument of resource textResId. A null
     * formatArg shows the resource text as it is.
     */
    public void setStatus(int textResId, String formatArg) {
        if (formatArg != null) {
            // For example, a resource "Checking %s" with formatArg "Home" shows "Checking Home".
            floatLayout.getStatusView().setText(appContext.getString(textResId, new Object[]{formatArg}));
        } else {
            floatLayout.getStatusView().setText(textResId);
        }
    }

    /**
     * Resets the step and the extra-spin flag, starts the pulse circles and begins step 0.
     */
    public void startScan() {
        scanStep = 0;
        secondaryShown = false;
        floatLayout.startPulse();
        runScanStep(scanStep);
    }

    private void runScanStep(final int step) {
        // Each step requests an ad load while none is ready; animEndListener later reads isAdReady
        // to pick results.
        if (!WifiScanAdManager.getInstance().isAdReady(appContext)) {
            WifiScanAdManager.getInstance().loadAd(appContext);
        }
        // Callers always pass scanStep as step, so this bound also guards the array index.
        if (scanStep < scanningMessages.length) {
            // hashCode identifies this layout instance, so if show() replaced it or dismiss()
            // cleared it before the 300 ms status fade ends, no spin starts.
            final int floatHash = floatLayout.hashCode();
            floatLayout.showStatus(scanningMessages[step], new AnimatorListenerAdapter() {

                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    if (floatLayout != null && floatHash == floatLayout.hashCode()) {
                        floatLayout.spinLoading(animEndListener);
                    }
                }
            });
        }
    }

    public void stopLoading() {
        floatLayout.stopAnimations();
    }

    /**
     * Swaps the loading icon for a completion or error image, fades it in over 500 ms, then
     * advances the step and the detector progress.
     */
    private void showResult(final boolean success) {
        if (floatLayout != null) {
            if (success) {
                floatLayout.getIconLoading().setImageResource(R.drawable.wifi_icon_completion);
            } else {
                floatLayout.getIconLoading().setImageResource(R.drawable.wifi_icon_error);
            }
            floatLayout.fadeIn(getLoadingIcon(), 500, new AnimatorListenerAdapter() {
                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Traced from progress 4: the first result sets scanStep 1 and progress 1, and
                    // resumeScan shows message 1; a success there sets scanStep 2 and progress 8
                    // and shows message 2; the third result posts event 0 or 2.
                    scanStep++;
                    // Progress 4 moves to 1 whatever the result. At 1, only success moves on to 8,
                    // and failure posts event 1 and ends the chain. At 8, event 0 or 2 is posted
                    // and the pulse stops.
                    if (detector.getScanProgress() == 4) {
                        detector.setScanProgress(1);
                        resumeScan();
                    } else if (detector.getScanProgress() == 1) {
                        if (success) {
                            detector.setScanProgress(8);
                            resumeScan();
                        } else {
                            WifiScanConfig.postEvent(new WifiSwitchEvent(1));
                        }
                    } else if (detector.getScanProgress() == 8) {
                        if (success) {
                            WifiScanConfig.postEvent(new WifiSwitchEvent(0));
                        } else {
                            WifiScanConfig.postEvent(new WifiSwitchEvent(2));
                        }
                        floatLayout.stopAnimations();
                    }
                }
            });
        }
    }

    /**
     * Fades the status out (300 ms delay, then a 300 ms fade), restores the scanning icon and runs
     * the step that scanStep now names.
     */
    private void resumeScan() {
        if (floatLayout != null) {
            floatLayout.hideStatus(new AnimatorListenerAdapter() {

                public void onAnimationEnd(Animator animator) {
                    super.onAnimationEnd(animator);
                    // Checked again because dismiss() can finish during the 600 ms status hide.
                    if (floatLayout != null) {
                        floatLayout.getIconLoading().setImageResource(R.drawable.wifi_icon_scanning);
                        runScanStep(scanStep);
                    }
                }
            });
        }
    }

    /**
     * Runs when a spin of five 500 ms turns ends, about 2.5 s; it either spins again, passing
     * itself so it runs again, or calls showResult once.
     */
    private AnimatorListenerAdapter animEndListener = new AnimatorListenerAdapter() {

        public void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            if (floatLayout != null) {
                if (detector.getScanProgress() == 4) {
                    // At progress 4 the result depends only on the security level: 1 fails and
                    // anything else succeeds.
                    if (WifiMonitor.getInstance().getWifiSecurityLevel() == 1) {
                        showResult(false);
                    } else {
                        showResult(true);
                    }
                } else if (detector.getScanProgress() == 1) {
                    // State 0 gets one extra spin, then the result follows ad readiness.
                    if (detector.getScanState() == 0) {
                        if (!secondaryShown) {
                            secondaryShown = true;
                            floatLayout.spinLoading(animEndListener);
                        } else {
                            if (!WifiScanAdManager.getInstance().isAdReady(appContext)) {
                                showResult(false);
                            } else {
                                showResult(true);
                            }

                        }
                    } else if (detector.getScanState() == 1) {
                        // State 1 succeeds at once.
                        showResult(true);
                    } else {
                        // Any other state succeeds at once if an ad is ready; otherwise it gets
                        // one extra spin, and a second miss fails.
                        if (!WifiScanAdManager.getInstance().isAdReady(appContext)) {
                            if (!secondaryShown) {
                                secondaryShown = true;
                                floatLayout.spinLoading(animEndListener);
                            } else {
                                showResult(false);
                            }

                        } else {
                            showResult(true);
                        }
                    }
                } else if (detector.getScanProgress() == 8) {
                    // At progress 8 it keeps spinning in 2.5 s rounds while the speed tester runs,
                    // then succeeds on state 1 or a ready ad.
                    if (WifiSpeedTester.getInstance().isRunning()) {
                        // still running
                        floatLayout.spinLoading(animEndListener);
                    } else {
                        if (detector.getScanState() == 1) {
                            showResult(true);
                        } else {
                            if (WifiScanAdManager.getInstance().isAdReady(appContext)) {
                                showResult(true);
                            } else {
                                showResult(false);
                            }
                        }
                    }
                }
            }
        }
    };
}
