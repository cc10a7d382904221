package com.daltarel.incall.ui.videoanimview;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;

import java.io.File;

public class PluginVideoView extends VideoView {

    private String lastAnimFileName;

    public PluginVideoView(Context context) {
        super(context);
        registerSurfaceCallback();
    }

    private void registerSurfaceCallback() {
        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
            }
        });
        setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Playback starts as soon as a player reports prepared, so setting a source is
                // enough to begin playing.
                start();
            }
        });
    }

    /**
     * A first call builds the players; a later call with the same source starts it again, and a
     * later call with a different directory or file name switches to that source. videoFile here
     * is the directory built from animDir, because setVideoSource stores that File.
     */
    public void setVideoPath(String animDir, String animFileName) {
        if (videoFile != null && videoFile.exists() && videoFile.equals(new File(animDir))
                && TextUtils.equals(animFileName, lastAnimFileName)) {
            start();
        } else {
            setVideoSource(new File(animDir), animFileName);
            lastAnimFileName = animFileName;
        }
    }

}
