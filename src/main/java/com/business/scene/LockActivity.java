/*
 * Full-screen activity shown over the keyguard that hosts either a charge lock fragment or a lock
 * screen fragment, chosen by an int extra. startActivity builds the launching intent from any
 * context. onCreate sets window flags and transparent system bars before inflating the layout,
 * then places the fragment in its content container. onPause schedules a check 1.5 seconds later
 * that finishes the activity only if AdSwitchManager reports an ad click.
 */
package com.business.scene;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.business.newscene.R;
import com.business.scene.async.AsyncExecutor;
import com.business.scene.util.AdSwitchManager;
import com.business.scene.util.Logger;
import com.business.scene.scenes.lock.ChargeLockFragment;
import com.business.scene.scenes.lock.LockScreenFragment;

public class LockActivity extends Activity {

    public static final String LOCK_TYPE = "lock_type";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        transparencyBar(this);
        setContentView(R.layout.activity_lock);
        // A missing extra gives 2; only 1 picks ChargeLockFragment, so 2, 0 or any other value
        // shows LockScreenFragment.
        int lockType = getIntent().getIntExtra(LOCK_TYPE, 2);
        Fragment fragment = lockType == 1 ? new ChargeLockFragment() : new LockScreenFragment();
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.replace(R.id.view_content, fragment);
        // Committing while allowing state loss avoids the IllegalStateException that a plain
        // commit throws once state has been saved.
        transaction.commitAllowingStateLoss();
    }

    public static void startActivity(Context context, int lockType) {
        Intent intent = new Intent(context, LockActivity.class);
        intent.putExtra(LOCK_TYPE, lockType);
        // NEW_TASK is required when the caller is not an Activity, such as a service.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
        Logger.log("TAG", "startLockActivity:" + lockType);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.log("LockActivity", "LockActivity onPause");
        // The runnable's finish() targets this activity; when no ad click is recorded, the
        // activity stays open.
        AsyncExecutor.executeDelayed(new Runnable() {
            @Override
            public void run() {
                boolean isAdClicked = AdSwitchManager.getInstance().isAdClicked();
                if (isAdClicked) {
                    Logger.log("LockActivity", "click ad and finish activity");
                    finish();
                } else {
                    Logger.log("LockActivity", "ad has not click");
                }
            }
        }, 1500L);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public static void transparencyBar(Activity activity) {
        // On API 21 and above, the translucent flags are cleared and content is laid out behind
        // both bars, which are then painted transparent; DRAWS_SYSTEM_BAR_BACKGROUNDS is needed
        // for the bar colors to apply. API 19 and 20 get only a translucent status bar, and older
        // versions are left unchanged.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

}
