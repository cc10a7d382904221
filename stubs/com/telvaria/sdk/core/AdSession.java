// Stand-in for the telvaria video-ad SDK core (com.telvaria.sdk.core): an ad session for one
// placement. It loads nothing over the network: the ad is the given local video, with the
// placement id as its title, and an optional end page.
package com.telvaria.sdk.core;

public class AdSession {

    private final VideoSurface videoSurface;
    private boolean destroyed;

    public AdSession(String placementId, String videoPath, boolean hasEndPage) {
        videoSurface = new VideoSurface(placementId, videoPath, hasEndPage);
    }

    public VideoSurface getVideoSurface() {
        return videoSurface;
    }

    /** Starts the video on the player that the surface was handed to. */
    public void start() {
        if (!destroyed) {
            videoSurface.play();
        }
    }

    public void destroy() {
        destroyed = true;
        videoSurface.detach();
    }
}
