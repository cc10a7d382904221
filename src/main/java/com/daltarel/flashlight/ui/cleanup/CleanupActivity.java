/*
 * Shows a cleanup animation, also above the lock screen, while it measures memory freed by killing
 * background processes, then reports the result in a toast and closes. onCreate binds views,
 * starts a 6-second timer in CleanupHandler and computes cleanedCount at once; when the timer
 * fires the handler picks a toast, asks the animation to exit and posts a close message 1240 ms
 * later, which finishes the activity. The handler holds the activity weakly and checks it on every
 * message.
 */
package com.daltarel.flashlight.ui.cleanup;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ox.component.app.BaseActivity;
import com.daltarel.flashlight.R;
import com.daltarel.flashlight.app.AppApplication;
import com.daltarel.flashlight.timing.RetryDelayCalculator;
import com.daltarel.flashlight.utils.AppDetailPermissionUtil;
import com.daltarel.flashlight.utils.BaseTaskManager;
import com.daltarel.flashlight.utils.ToastUtils;

import java.lang.ref.WeakReference;

public class CleanupActivity extends BaseActivity {
    /**
     * Static with a weak reference so queued delayed messages do not keep a destroyed activity
     * alive; messages arriving after it is collected are dropped.
     */
    private static class CleanupHandler extends Handler{
        private WeakReference<CleanupActivity> activityRef;
        public CleanupHandler(CleanupActivity activity) {
            activityRef = new WeakReference<CleanupActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            CleanupActivity activity = activityRef.get();
            if(activity == null){
                return;
            }
            if (what == 100) {
                // When the permission prompt is due, the permission toast replaces the cleanup
                // result.
                if (activity.permissionUtil.shouldPrompt()) {
                    ToastUtils.showToastResDuration(AppApplication.getAppContext(), R.string.noti_clean_permission_content, 1);
                } else {
                    String toast;
                    if(activity.cleanedCount == -1){  //最近已经清理过
                        toast = activity.getString(R.string.clean_just_happened);
                        ToastUtils.showToastDuration(AppApplication.getAppContext(), toast, 1);
                    }else {
                        toast = activity.getString(R.string.locker_clean_success)
                                + String.format(activity.getString(R.string.clean_result_format), activity.cleanedCount)
                                + "\n" + activity.getString(R.string.clean_just_happened);
                        ToastUtils.showToastDuration(AppApplication.getAppContext(), toast, 1);
                    }
                }
                if(activity.mCleanupAnimationView != null) {
                    activity.mCleanupAnimationView.requestExit();
                }
                // onDestroy nulls handler, so a destroyed activity posts no close message.
                if(activity.handler != null) {
                    activity.handler.sendEmptyMessageDelayed(CLOSE_WINDOW_MESSAGE, 1240);
                }
            }else if(what == CLOSE_WINDOW_MESSAGE){
                activity.finish();
            }
        }
    }

    private static final int CLOSE_WINDOW_MESSAGE = 102;
    /**
     * Set once in onCreate by computeCleanedCount; -1 selects the just-cleaned toast instead of
     * the count.
     */
    public int cleanedCount;
    @Bind(R.id.cleanup_animation_view)
    CleanupAnimationView mCleanupAnimationView;
    @Bind(R.id.clean_bg)
    ImageView mBackground;

    /**
     * Index into AppApplication.lockWrapperIcons taken from the wrapperId extra; -1 when the extra
     * is absent leaves the layout's own background.
     */
    private int wrapperIndex;

    private CleanupHandler handler;
    private BaseTaskManager cleaner;
    private AppDetailPermissionUtil permissionUtil;

    public static Intent createIntent(Context context) {
        Intent i = new Intent(context, CleanupActivity.class);
        // NEW_TASK lets a non-activity context start it; SINGLE_TOP reuses an instance already on
        // top instead of stacking a second one.
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return i;
    }

    public static Intent createIntentWithWrapperId(Context context, int wrapperId) {
        Intent i = new Intent(context, CleanupActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        i.putExtra("wrapperId", wrapperId);
        return i;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        makeStatusBarTransparent(this);
        setContentView(R.layout.activity_cleanup);
        ButterKnife.bind(this);
        wrapperIndex = getIntent().getIntExtra("wrapperId", -1);
        initViews();
        // Must follow initViews, which creates and initializes the cleaner read here.
        computeCleanedCount();
    }

    private void initViews() {
        setTitle("");
        if(wrapperIndex != -1) {
            mBackground.setImageResource(AppApplication.lockWrapperIcons[wrapperIndex]);
        }
        handler = new CleanupHandler(this);
        // Timeline: the toast at 6000 ms, then finish at 6000 + 1240 = 7240 ms after creation.
        handler.sendEmptyMessageDelayed(100, 6000);
        //初始化Cleaner
        cleaner = new BaseTaskManager() {
        };
        cleaner.init(getApplicationContext());

        permissionUtil = new AppDetailPermissionUtil(this);
    }

    private void computeCleanedCount(){
        long mem1 = cleaner.getAvailableMemory();
        cleaner.killBackgroundProcesses();
        long mem2 = cleaner.getAvailableMemory();
        // Shifting by 10 divides each reading by 1024 before the difference; readings of 2,048,000
        // and 3,072,000 give 2000 and 3000, so 1000 goes to computeDelay, whose result becomes
        // cleanedCount.
        cleanedCount = RetryDelayCalculator.computeDelay((int) (mem2 >> 10) - (int) (mem1 >> 10));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler = null;
    }

    @Override
    public void finish() {
        super.finish();
        // Applied after finish so this closing animation replaces the default exit transition.
        overridePendingTransition(R.anim.activity_no_anim, R.anim.activity_close_exit);
    }

    @TargetApi(19)
    public static void makeStatusBarTransparent(Activity activity) {
        // On Lollipop and later the layout extends under transparent status and navigation bars;
        // on KitKat only the status bar turns translucent; older versions are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS |
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
