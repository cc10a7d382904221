package com.telvaria.sdk;

/** A finished video leads to the ad's end page, or closes the screen when the ad has none. */
class VideoCompleteTask implements Runnable {

    private final VideoActivity activity;

    VideoCompleteTask(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // A true result from showEndPage keeps the screen open for the end page.
        if (activity.player == null || !activity.player.showEndPage()) {
            activity.finish();
        }
    }
}
