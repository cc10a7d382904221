// Stand-in for the telvaria video-ad SDK core: plays a VideoSurface's video with MediaPlayer
// on the layout's SurfaceView, shows its progress and, when asked, its end page.
package com.telvaria.sdk.core;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class VideoPlayer implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener, SurfaceHolder.Callback {

    public interface Listener {
        void onVideoError();

        void onVideoComplete();
    }

    private static final int PROGRESS_INTERVAL_MS = 250;

    private final ViewGroup container;
    private final ProgressBar progressBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SurfaceHolder surfaceHolder;
    private MediaPlayer mediaPlayer;
    private Listener listener;
    private VideoSurface videoSurface;
    private Activity activity;
    private int endOrientation;
    private boolean prepared;
    private boolean playRequested;
    private boolean paused;
    private boolean completed;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                progressBar.setProgress(mediaPlayer.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    public VideoPlayer(ViewGroup container, SurfaceView surfaceView, ProgressBar progressBar) {
        this.container = container;
        this.progressBar = progressBar;
        surfaceView.getHolder().addCallback(this);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void init(int videoOrientation, int endOrientation, VideoSurface surface, Activity activity) {
        this.videoSurface = surface;
        this.activity = activity;
        this.endOrientation = endOrientation;
        surface.attach(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        if (surfaceHolder != null) {
            mediaPlayer.setDisplay(surfaceHolder);
        }
        try {
            mediaPlayer.setDataSource(surface.getVideoPath());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (listener != null) {
                listener.onVideoError();
            }
        }
    }

    void play() {
        playRequested = true;
        startIfReady();
    }

    public void pause() {
        paused = true;
        handler.removeCallbacks(progressTask);
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    public void resume() {
        paused = false;
        startIfReady();
    }

    public void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
    }

    /** Shows the surface's end page in the end orientation; false when the ad has none. */
    public boolean showEndPage() {
        View page = videoSurface == null ? null : videoSurface.createEndPage(activity);
        if (page == null) {
            return false;
        }
        activity.setRequestedOrientation(endOrientation);
        container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        videoSurface.onEndPageShown();
        return true;
    }

    private void startIfReady() {
        if (prepared && playRequested && !paused && !completed && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            handler.post(progressTask);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        progressBar.setMax(mp.getDuration());
        startIfReady();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        completed = true;
        handler.removeCallbacks(progressTask);
        progressBar.setProgress(progressBar.getMax());
        if (listener != null) {
            listener.onVideoComplete();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        handler.removeCallbacks(progressTask);
        if (listener != null) {
            listener.onVideoError();
        }
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (mediaPlayer != null) {
            mediaPlayer.setDisplay(null);
        }
    }
}
