// Stand-in for the telvaria video-ad SDK core: the video screen's layout, a SurfaceView for the
// video with a progress bar below it, and the VideoPlayer that drives them.
package com.telvaria.sdk.core.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.SurfaceView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.telvaria.sdk.core.VideoPlayer;

public class VideoLayout extends FrameLayout {

    private final ProgressBar progressBar;
    private final VideoPlayer player;

    public VideoLayout(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        SurfaceView surfaceView = new SurfaceView(context);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM));
        player = new VideoPlayer(this, surfaceView, progressBar);
    }

    public VideoPlayer getPlayer() {
        return player;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }
}
