package com.daltarel.incall.ui.videoanimview;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;

public class PluginVideoView extends VideoView {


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
     * A first call builds the players; any later call restarts from the beginning. videoFile here
     * is the directory built from animDir, because setVideoSource stores that File.
     */
    public void setVideoPath(String animDir, String animFileName) {
        if (videoFile != null && videoFile.exists()) {
            start();
        } else {
            setVideoSource(new File(animDir), animFileName);
        }
    }

}
