/*
 * Full-screen activity that plays the video of an ad session chosen by the "placementId" intent
 * extra. onCreate reads and checks the two orientations, locks the screen to the video orientation
 * and calls setupPlayer, which connects the session's surface and the layout's player to this
 * activity before starting the session. Lifecycle callbacks pause the player in onPause, resume it
 * once on return, and release the watcher, player and session in onDestroy. Player events come
 * back through the Listener methods, which run error and completion work as tasks on the UI
 * thread.
 */
package com.telvaria.sdk;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.telvaria.sdk.core.AdSession;
import com.telvaria.sdk.core.VideoPlayer;
import com.telvaria.sdk.core.VideoSurface;
import com.telvaria.sdk.core.sensor.OrientationWatcher;
import com.telvaria.sdk.core.view.VideoLayout;

/**视频播放器。*/
public class VideoActivity extends Activity implements VideoSurface.Callback, VideoPlayer.Listener {

    /**
     * Set by onPause and read by resumePlayback, so the first onResume after creation does not
     * call resume.
     */
    private boolean paused = false;

    private String placementId;
    private AdSession adSession;

    private VideoLayout videoView;

    private int videoOrientation;
    private int endOrientation;

    /**
     * Package-private like progressBar, so classes in this package can reach it.
     */
    VideoPlayer player;

    private VideoSurface videoSurface;

    /**
     * Cleared by onPause and set by the first resumePlayback that resumes. When onRestart and
     * onResume both run after a stop, only the first of them resumes the player.
     */
    private boolean endNotified = false;

    ProgressBar progressBar;

    private OrientationWatcher orientationListener;

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }


    /**
     * Resumes only after a pause, and only once per pause. Any failure from the player is printed
     * and swallowed so the lifecycle callback still completes.
     */
    private void resumePlayback() {
        if (paused) {

            if (!endNotified) {
                try {
                    if (null != player) {
                        if (null != player) {
                            endNotified = true;
                            player.resume();
                        }
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }

            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {

            // A restored state bundle means the activity is being recreated, so it finishes
            // instead of building a second player.
            if (savedInstanceState == null) {

                videoView = new VideoLayout(getApplicationContext());
                setContentView(videoView);
                this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                placementId = getIntent().getStringExtra("placementId");
                videoOrientation = this.getIntent().getIntExtra("video_orientation",
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                // Only landscape and portrait are accepted. Any other value, such as
                // SCREEN_ORIENTATION_SENSOR, falls back to portrait, and the end orientation below
                // follows the same rule.
                if (videoOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                        videoOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    videoOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                endOrientation = this.getIntent().getIntExtra("end_orientation",
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                if (endOrientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE &&
                        endOrientation != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    endOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                }
                setRequestedOrientation(videoOrientation);

                setupPlayer();
            } else {
                finish();
            }

            orientationListener = new OrientationWatcher(this, SensorManager.SENSOR_DELAY_NORMAL);
            orientationListener.setCallback(new OrientationHandler(this));
            if (orientationListener.canDetectOrientation()) {
                orientationListener.enable();
            }
        } catch (Throwable ex) {
            // Any failure during setup, including a missing session, finishes the activity.
            ex.printStackTrace();
            finish();
        }
    }

    private void setupPlayer() {
        player = this.videoView.getPlayer();

        // The session is looked up by the placementId from the intent. If none is found, the next
        // call throws, and the catch in onCreate finishes the activity.
        adSession = ((AdSession) AdSessionCache.get(this,
                placementId));
        progressBar = videoView.getProgressBar();
        videoSurface = adSession.getVideoSurface();
        videoSurface.setCallback(this);
        // The callback and listener are set before init and start, so events raised during those
        // calls reach this activity.
        player.setListener(this);
        player.init(videoOrientation, endOrientation, videoSurface, this);

        adSession.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumePlayback();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        resumePlayback();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the pause and lets resumePlayback act again on the next return.
        paused = true;
        endNotified = false;
        try {
            if (player!= null) {
                if ( null != player) {
                    player.pause();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        try {
            // The watcher is disabled and its callback detached, so the handler no longer calls
            // into this activity after destruction.
            if (null != orientationListener ) {
                if (orientationListener.canDetectOrientation()) {
                    orientationListener.disable();
                }
                orientationListener.setCallback(null);
                orientationListener = null;
            }
            if (player !=null) {
                if (player !=null) {
                    player.release();
                }
            }
            if (adSession != null) {
                adSession.destroy();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        // super.onDestroy runs after the try, so it is reached even if cleanup throws.
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("placementId", placementId);
    }

    /**
     * Empty override, so the back key does nothing while this activity is shown.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        new StringBuilder()
                .append("onWindowFocusChanged:")
                .append(hasFocus);
        // Immersive-sticky full screen is applied again each time the window gains focus, only on
        // API 19 and later, where these flags exist.
        if (hasFocus) {
            if (Build.VERSION.SDK_INT >= 19) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            }
        }
    }

    @Override
    public void onVideoError() {
        // Posts to the UI thread so the task runs there, whatever thread the player reports from.
        runOnUiThread(new VideoErrorTask(this));
    }

    @Override
    public void onShowEndPage() {
        new StringBuilder()
                .append("onShowEndPage...:")
                .append(endOrientation);

        // progressBar is still null if setupPlayer threw before assigning it.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onVideoComplete() {
        runOnUiThread(new VideoCompleteTask(this));
    }
}
