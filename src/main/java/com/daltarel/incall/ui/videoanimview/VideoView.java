/*
 * Plays one video file in a loop on a SurfaceView and resizes itself inside its RelativeLayout
 * parent so the video covers the parent without distortion. Players are built only when both a
 * source from setVideoSource and a surface from surfaceCreated exist, so either may come first.
 * surfaceDestroyed frees them. Private handler fields receive every MediaPlayer callback, update
 * the size where needed and forward the event to listeners set through the setters. On a player
 * error, the player is reset and rebuilt after 100 ms, and only the first error per instance is
 * reported to statistics.
 */
package com.daltarel.incall.ui.videoanimview;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnInfoListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.media.MediaPlayer.OnSeekCompleteListener;
import android.media.MediaPlayer.OnVideoSizeChangedListener;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.umeng.statistics.StatisticsUtils;

import java.io.File;
import java.io.IOException;

public class VideoView extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder surfaceHolder;
    /**
     * Protected so subclasses can compare the current source. It holds whatever File
     * setVideoSource received.
     */
    protected File videoFile;
    /**
     * Used only as a label in the error report.
     */
    protected String videoName;
    private OnPreparedListener onPreparedListener;
    private OnSeekCompleteListener onSeekCompleteListener;
    private OnCompletionListener onCompletionListener;
    private OnInfoListener onInfoListener;
    private OnBufferingUpdateListener onBufferingUpdateListener;
    /**
     * The player bound to the surface. It is null before both source and surface exist and after
     * releasePlayers.
     */
    private MediaPlayer mainPlayer;
    /**
     * Built only on API levels above 19 and chained behind mainPlayer once prepared.
     */
    private MediaPlayer nextPlayer;
    /**
     * Float so the aspect-ratio divisions in updateVideoLayout keep fractions.
     */
    private float videoWidth;
    private float videoHeight;
    /**
     * Never reset, so later errors on this instance are retried but not reported.
     */
    private boolean errorReported = false;

    public VideoView(Context context) {
        super(context);
        registerSurfaceCallback();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        registerSurfaceCallback();
    }

    public VideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        registerSurfaceCallback();
    }

    private void registerSurfaceCallback() {
        getHolder().addCallback(this);
    }

    /**
     * If the surface is not yet created, preparePlayers returns at once and surfaceCreated builds
     * the players later from these stored values.
     */
    public void setVideoSource(File videoFile, String videoName) {
        this.videoFile = videoFile;
        this.videoName = videoName;
        preparePlayers();
        requestLayout();
        invalidate();
    }

    private void preparePlayers() {
        if (videoFile == null || surfaceHolder == null) {
            return;
        }
        try {
            // Frees any previous pair first, so switching sources or retrying after an error does
            // not leave old players running.
            releasePlayers();
            mainPlayer = new MediaPlayer();
            mainPlayer.setDisplay(surfaceHolder);
            mainPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mainPlayer.setScreenOnWhilePlaying(false);
            // Internal handlers are attached instead of the caller's listeners, so size handling
            // and error recovery always run before anything is forwarded.
            mainPlayer.setOnPreparedListener(preparedHandler);
            mainPlayer.setOnSeekCompleteListener(seekHandler);
            mainPlayer.setOnCompletionListener(completionHandler);
            mainPlayer.setOnErrorListener(errorHandler);
            mainPlayer.setOnVideoSizeChangedListener(videoSizeHandler);
            mainPlayer.setOnInfoListener(infoHandler);
            mainPlayer.setOnBufferingUpdateListener(bufferingHandler);
            mainPlayer.setDataSource(videoFile.getPath());
            mainPlayer.setLooping(true);
            // Returns at once. Nothing plays until start() is called, typically from the prepared
            // listener.
            mainPlayer.prepareAsync();
            // A second player on the same file is queued as the next player of the main one.
            if (Build.VERSION.SDK_INT > 19) {
                nextPlayer = new MediaPlayer();
                nextPlayer.setDataSource(videoFile.getPath());
                nextPlayer.setOnPreparedListener(new OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        try {
                            // Chaining happens only after the second player is prepared, in its
                            // own callback.
                            mainPlayer.setNextMediaPlayer(mp);
                            mainPlayer.setDisplay(surfaceHolder);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        }
                    }

                });
                nextPlayer.prepareAsync();
            }
        } catch (IOException e) {
        }
    }

    /**
     * Fields are set to null after release, so a second call does nothing. stop() is called only
     * while playing, then reset and release run unconditionally.
     */
    public void releasePlayers() {
        if (mainPlayer != null) {
            if (mainPlayer.isPlaying()) {
                mainPlayer.stop();
            }
            mainPlayer.reset();
            mainPlayer.release();
            mainPlayer = null;
        }
        if (nextPlayer != null) {
            if (nextPlayer.isPlaying()) {
                nextPlayer.stop();
            }
            nextPlayer.reset();
            nextPlayer.release();
            nextPlayer = null;
        }
    }

    public void setOnPreparedListener(OnPreparedListener l) {
        this.onPreparedListener = l;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener l) {
        this.onSeekCompleteListener = l;
    }

    public void setOnCompletionListener(OnCompletionListener l) {
        this.onCompletionListener = l;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener l) {
        this.onBufferingUpdateListener = l;
    }

    public void setOnInfoListener(OnInfoListener l) {
        this.onInfoListener = l;
    }

    private OnPreparedListener preparedHandler = new OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Applies the real video size to the layout before the outside listener runs, so
            // playback it starts is already correctly framed.
            videoSizeHandler.onVideoSizeChanged(mp, mp.getVideoWidth(), mp.getVideoHeight());
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(mp);
            }
        }
    };

    private OnVideoSizeChangedListener videoSizeHandler = new OnVideoSizeChangedListener() {
        @Override
        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
            if (mp != null) {
                // Sizes are read from the player itself, not from the callback arguments.
                videoHeight = mp.getVideoHeight();
                videoWidth = mp.getVideoWidth();
                updateVideoLayout();
                requestLayout();
            }
        }

    };

    private OnSeekCompleteListener seekHandler = new OnSeekCompleteListener() {
        @Override
        public void onSeekComplete(MediaPlayer mp) {
            if (onSeekCompleteListener != null) {
                onSeekCompleteListener.onSeekComplete(mp);
            }
        }
    };

    private OnCompletionListener completionHandler = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mp);
            }
        }

    };

    private OnErrorListener errorHandler = new OnErrorListener() {
        @Override
        public boolean onError(final MediaPlayer mp, final int what, final int extra) {
            // The report's second value joins model, API level, what and extra. For example, model
            // M, API 28, what 1 and extra -1004 give M_28_1_-1004.
            if (!errorReported) {
                StatisticsUtils.statisics("fun", "incall_error", false, new String[]{videoName, Build.MODEL + "_" + Build.VERSION.SDK_INT + "_" + what + "_" + extra});
                errorReported = true;
            }
            mp.reset();
            // The Handler uses the looper of the thread that delivered the error. After 100 ms,
            // preparePlayers releases this reset player and the second one, then builds a fresh
            // pair from videoFile.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    preparePlayers();
                    requestLayout();
                    invalidate();
                }
            }, 100);
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        }
    };

    private OnInfoListener infoHandler = new OnInfoListener() {
        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (onInfoListener != null) {
                return onInfoListener.onInfo(mp, what, extra);
            }
            // With no outside listener, the info event is treated as handled.
            return true;
        }
    };

    private OnBufferingUpdateListener bufferingHandler = new OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (onBufferingUpdateListener != null) {
                onBufferingUpdateListener.onBufferingUpdate(mp, percent);
            }
        }
    };

    public void start() {
        setVisibility(VISIBLE);
        requestFocus();
        if (mainPlayer != null) {
            // Seeking to 0 makes every start replay from the beginning rather than resume. With no
            // player, only visibility and focus change.
            mainPlayer.seekTo(0);
            mainPlayer.start();
        }
    }

    public void pause() {
        // Only a playing player is paused, so calling this while idle or before preparation has no
        // effect.
        if (mainPlayer != null && mainPlayer.isPlaying()) {
            mainPlayer.pause();
        }
    }

    /**
     * Scales the view to cover the parent like a center crop. The view must have a parent, and its
     * params must be RelativeLayout.LayoutParams, or the casts fail. Example: a 1080x1920 parent
     * (ratio 0.5625) with 1280x720 video (ratio 1.778) takes the second branch, giving height 1920
     * and width 3413. Each side margin is then (1080-3413)/2, which truncates to -1166, so the
     * overflow is split evenly and the video stays centered.
     */
    private void updateVideoLayout() {
        ViewGroup parent = (ViewGroup) getParent();
        float w = (float) parent.getWidth();
        float h = (float) parent.getHeight();
        if ((w > 0 && h > 0) && (videoHeight > 0 && videoWidth > 0)) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) getLayoutParams();
            float va = videoWidth / videoHeight;
            float sa = w / h;
            // Video narrower than the parent: width fills it and the extra height becomes equal
            // negative top and bottom margins. Equal ratios match neither branch, so the params
            // are set back unchanged.
            if (va < sa) {
                lp.width = (int) w;
                lp.height = (int) (w / va);
                lp.setMargins(0, (int) (h - lp.height) / 2, 0, (int) (h - lp.height) / 2);
            } else if (va > sa) {
                lp.height = (int) h;
                lp.width = (int) (h * va);
                lp.setMargins((int) (w - lp.width) / 2, 0, (int) (w - lp.width) / 2, 0);
            }
            setLayoutParams(lp);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        // Builds the players now if a source was set before the surface existed. Otherwise this
        // returns until setVideoSource is called.
        preparePlayers();
        requestLayout();
        invalidate();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The players render to this surface, so they are freed with it. A later surfaceCreated
        // rebuilds them from the stored videoFile.
        releasePlayers();
        surfaceHolder = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }
}
