package com.telvaria.sdk;

/** A video that fails to play closes the screen. */
class VideoErrorTask implements Runnable {

    private final VideoActivity activity;

    VideoErrorTask(VideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // No retry: the first error closes the screen.
        activity.finish();
    }
}
