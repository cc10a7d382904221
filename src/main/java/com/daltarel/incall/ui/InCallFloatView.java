/*
 * Builds the overlay window shown during an incoming call: a caller card whose animation view
 * depends on the configured plugin, close and answer buttons, and, in full-screen mode, a separate
 * status-bar mask window. init inflates the layout and prepares the WindowManager parameters. show
 * adds the mask and this view with a fade-in, and hide fades out and then removes both. Caller
 * name, number, avatar and ring animation are forwarded to callerCard, which updatePlugin rebuilds
 * whenever the configured plugin id changes. Button taps reach the InCallWindowListener given to
 * setActionListener, and isShown keeps the view from being added or removed twice.
 */
package com.daltarel.incall.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltarel.common.stats.call.CallStatsTracker;
import com.daltarel.incall.InCallConfig;
import com.daltarel.incall.R;
import com.daltarel.incall.InCallManager;
import com.daltarel.incall.plugin.PluginRegistry;
import com.daltarel.incall.ui.videoanimview.PluginView;
import com.umeng.statistics.StatisticsUtils;

import java.io.File;
import java.io.InputStream;

import me.everything.webp.WebPDecoder;

public class InCallFloatView extends RelativeLayout implements
        View.OnClickListener, InCallWindow {

    private static final String TAG = InCallFloatView.class.getSimpleName();
    private InCallWindowListener actionListener;

    /**
     * Parameters for the main overlay window; its type depends on the API level and on the overlay
     * permission.
     */
    protected WindowManager.LayoutParams windowParams;
    /**
     * Calling getContext in a field initializer works because initializers run after the super
     * constructor has stored the context.
     */
    private WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

    private ImageView statusBarMask;
    /**
     * Parameters for the status-bar mask window, sized to the real screen height so the mask
     * reaches the top edge.
     */
    private WindowManager.LayoutParams fullScreenParams;

    /**
     * Id of the plugin the current callerCard was built for. It starts null, so the first
     * updatePlugin call always builds a card.
     */
    private String currentPlugin;

    /**
     * Set only after addView succeeds, and cleared only when the fade-out ends. While a hide
     * animation is running, show therefore does nothing.
     */
    private boolean isShown = false;

    private CallerCard callerCard;

    ImageView answerButton;
    FrameLayout animContainer;
    View background;
    View iconView;
    private ObjectAnimator translateAnimator;
    private ObjectAnimator rotateAnimator;

    public InCallFloatView(Context context) {
        super(context);
        init();
    }

    public InCallFloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public InCallFloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.widget_incall_float, this);
        // Returns before the window, config and plugin calls, which need a running app rather than
        // the layout editor.
        if (isInEditMode()) {
            return;
        }

        answerButton = ((ImageView) findViewById(R.id.in_call_btn_answer));
        background = findViewById(R.id.bg);

        animContainer = (FrameLayout) findViewById(R.id.anim_view_container);
        iconView = findViewById(R.id.icon);

        findViewById(R.id.in_call_btn_close).setOnClickListener(this);
        answerButton.setOnClickListener(this);

        // Runs before any setter can be called, so callerCard exists for setInCallName,
        // setCallerUri and the animation methods.
        updatePlugin();

        windowParams = new WindowManager.LayoutParams();

        windowParams.format = PixelFormat.RGBA_8888;
        // In full-screen mode the window takes touches so the buttons work. Otherwise
        // FLAG_NOT_TOUCHABLE sends touches to the windows below.
        if (InCallManager.fullScreenMode) {
            windowParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        } else {
            windowParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        }

        windowParams.gravity = Gravity.LEFT | Gravity.TOP;

        windowParams.x = 0;
        windowParams.y = 0;
        windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        // Picks the window type in two passes. The first pass gives TYPE_TOAST from KitKat or
        // TYPE_PHONE before it. Below M the second pass always overrides this with
        // TYPE_SYSTEM_ERROR; from M on it does so only when overlay permission is granted. So API
        // 21 ends with TYPE_SYSTEM_ERROR, and API 26 without the permission keeps TYPE_TOAST.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            windowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.canDrawOverlays(getContext())) {
                windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
            }
        } else {
            windowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        }
        fullScreenParams = new WindowManager.LayoutParams();
        fullScreenParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
        fullScreenParams.format = PixelFormat.RGBA_8888;
        // Width and real height come from ScreenUtils. Together with FLAG_LAYOUT_IN_SCREEN, the
        // mask spans the full display, status bar included.
        fullScreenParams.width = com.ox.component.utils.ScreenUtils.getScreenWidth(getContext());
        fullScreenParams.height = com.ox.component.utils.ScreenUtils.getRealScreenHeight(getContext());
        fullScreenParams.x = 0;
        fullScreenParams.y = 0;
        fullScreenParams.gravity = Gravity.RIGHT | Gravity.TOP;
        fullScreenParams.flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        fullScreenParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

        // A plain view filled with the status color. It is added and removed only in full-screen
        // mode.
        statusBarMask = new ImageView(getContext());
        statusBarMask.setBackgroundColor(getResources().getColor(R.color.in_call_bg_status));

        // These size this view's own layout params from the screen. WindowManager.addView later
        // applies windowParams, with MATCH_PARENT, in their place.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                com.ox.component.utils.ScreenUtils.getScreenWidth(getContext()),
                com.ox.component.utils.ScreenUtils.getScreenHeight(getContext()));
        setLayoutParams(params);

        // Outside full-screen mode the animation, icon and background are hidden, leaving only
        // what the layout shows on top of a transparent backdrop.
        if (!InCallManager.fullScreenMode) {
            animContainer.setVisibility(View.INVISIBLE);
            background.setBackgroundColor(ActivityCompat.getColor(getContext(),android.R.color.transparent));
            iconView.setVisibility(View.GONE);
        }
    }

    /**
     * Rebuilds callerCard only when the configured plugin id differs from currentPlugin. Two
     * built-in ids map to built-in views. Any other id loads a PluginView from the plugin
     * directory plus the registry file name. If that file is absent, the LED view is used instead,
     * so callerCard is never left unset.
     */
    private void updatePlugin() {
        String plugin = InCallConfig.getCurrentPlugin();
        if (!plugin.equals(currentPlugin)) {
            currentPlugin = plugin;
            animContainer.removeAllViews();
            if ("com.daltarel.flashlight.plugins.neon".equals(currentPlugin)) {
                callerCard = new InCallScreenLedAnimationView(getContext());
            } else if ("com.daltarel.flashlight.plugins.rainbow".equals(currentPlugin)) {
                callerCard = new InCallRainbowAnimationView(getContext());
            } else {
                String dir = InCallManager.getInstance().getPluginDir();
                String name = PluginRegistry.getFileName(currentPlugin);
                File file = new File(dir + File.separator + name);
                if(!file.exists()) {
                    callerCard = new InCallScreenLedAnimationView(getContext());
                } else {
                    callerCard = new PluginView(getContext(), dir + File.separator + name,
                            PluginRegistry.pluginInfos.get(currentPlugin));
                }
            }

            animContainer.removeAllViews();
            // The cast relies on every CallerCard implementation used here being a View.
            animContainer.addView((View) callerCard);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.in_call_btn_close){
            onCloseClicked();
        } else if (id == R.id.in_call_btn_answer) {
            onAnswerClicked();
        }
    }

    /**
     * The listener is optional; the statistics event is recorded either way, and the same holds
     * for answer.
     */
    public void onCloseClicked(){
        if (actionListener != null){
            actionListener.onClose();
        }
        StatisticsUtils.statisics("fun", "incall_close");
    }

    public void onAnswerClicked(){
        if (actionListener != null){
            actionListener.onAnswer();
        }
        StatisticsUtils.statisics("fun", "incall_answer");
    }

    @Override
    public void setInCallName(String name){
        // Null or empty names show "Unknown"; the number setter below follows the same rule.
        if(!TextUtils.isEmpty(name)) {
            callerCard.setInCallName(name);
        } else {
            callerCard.setInCallName("Unknown");
        }
    }

    @Override
    public void setInCallNumber(String number){
        if(!TextUtils.isEmpty(number)) {
            callerCard.setInCallNumber(number);
        } else {
            callerCard.setInCallNumber("Unknown");
        }
    }

    /**
     * Decodes the contact photo for the given URI. Any exception while opening, decoding or
     * closing falls back to the bundled default icon, as does an empty URI.
     */
    @Override
    public void setCallerUri(String uri) {
        if (!TextUtils.isEmpty(uri)) {
            try {
                InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(getContext().getContentResolver(),
                        Uri.parse(uri));
                Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                callerCard.setCallerAvatar(bitmap);
                inputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                callerCard.setCallerAvatar(WebPDecoder.iW().iW(getContext(), R.drawable.incall_default_icon));
            }
        } else {
            callerCard.setCallerAvatar(WebPDecoder.iW().iW(getContext(), R.drawable.incall_default_icon));
        }
    }

    @Override
    public void showUnknownCaller() {
        callerCard.setInCallName("Unknown");
        callerCard.setCallerAvatar(WebPDecoder.iW().iW(getContext(), R.drawable.incall_default_icon));
    }

    @Override
    public void startRingAnimation(int lineColor, int lightColor){
        // Checks the plugin again so a change made since construction takes effect before the card
        // animation starts.
        updatePlugin();
        callerCard.startAnimation(new int[0]);
        // dp2px of -30 gives a negative translation, moving the button up. Both animators run for
        // 200 ms after a 300 ms delay and reverse forever, so the button bounces and tilts to -20
        // degrees until stopped.
        translateAnimator = ObjectAnimator.ofFloat(answerButton, "translationY", com.ox.component.utils.ScreenUtils.dp2px(getContext(), -30.0F)).setDuration(200);
        translateAnimator.setStartDelay(300);
        translateAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        translateAnimator.setRepeatCount(ObjectAnimator.INFINITE);

        rotateAnimator = ObjectAnimator.ofFloat(answerButton, "rotation", -20).setDuration(200);
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        rotateAnimator.setStartDelay(300);

        translateAnimator.start();
        rotateAnimator.start();
    }

    @Override
    public void stopRingAnimation(){
        // Cancelling leaves the button at its current frame, which is why its translation and
        // rotation are reset to 0 afterwards.
        callerCard.stopAnimation();
        if (translateAnimator != null && translateAnimator.isRunning()) {
            translateAnimator.cancel();
        }

        if (rotateAnimator != null && rotateAnimator.isRunning()) {
            rotateAnimator.cancel();
        }

        if (answerButton != null) {
            answerButton.setTranslationY(0);
            answerButton.setRotation(0);
        }
    }

    @Override
    public void setActionListener(InCallWindowListener listener){
        this.actionListener = listener;
    }

    @Override
    public void show(){
        // The tracker is notified on every call, even when the window is already showing.
        CallStatsTracker.getInstance().onWindowShown();
        if(!isShown){
            try {
                // The mask goes in before the main view. Alpha is set to 0 before addView, so the
                // first frame is invisible and the view fades in over 300 ms.
                addStatusBarMask();
                setAlpha(0f);
                animate().alpha(1.0f).setDuration(300).setListener(null).start();
                windowManager.addView(this, windowParams);
                isShown = true;
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

    private void addStatusBarMask() {
        if (InCallManager.fullScreenMode) {
            windowManager.addView(statusBarMask, fullScreenParams);
        }
    }

    @Override
    public boolean isShowing(){
        return isShown;
    }

    @Override
    public void hide(){
        CallStatsTracker.getInstance().onWindowHidden();
        if(isShown){
            // The view fades only to 0.7 over 800 ms and is removed at the end of the animation,
            // so isShown stays true until removal actually happens.
            animate().alpha(0.7f).setDuration(800).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    if(InCallFloatView.this != null) {
                        try {
                            removeStatusBarMask();
                            windowManager.removeView(InCallFloatView.this);
                            isShown = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();

        }
    }

    private void removeStatusBarMask() {
        // Mirrors addStatusBarMask, so fullScreenMode must not change between show and hide.
        if (InCallManager.fullScreenMode) {
            windowManager.removeView(statusBarMask);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            callerCard.stopAnimation();
            callerCard.release();
        } catch (RuntimeException e){
        }
    }
}
