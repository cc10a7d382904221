package com.telvaria.sdk;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import com.telvaria.sdk.core.AdSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    /**
     * Only a key for the media registered with ShadowMediaPlayer, so no file needs to exist at
     * this path.
     */
    private static final String VIDEO = "/sdcard/ad.mp4";

    private ActivityController<VideoActivity> start(String placementId, boolean hasEndPage) {
        // The activity finds its session through the placementId extra. Without one it finishes,
        // as the last test shows.
        AdSessionCache.put(placementId, new AdSession(placementId, VIDEO, hasEndPage));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("placementId", placementId)
                .putExtra("video_orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
                .putExtra("end_orientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        return Robolectric.buildActivity(VideoActivity.class, intent).setup();
    }

    private static void play(long millis) {
        // Advances the main looper clock, which fires playback events such as completion.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    @Test
    public void completedVideoShowsEndPageOrFinishes() {
        // A 3000 ms video with no preparation delay, so 3100 ms of play passes its end.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(3000, 0));

        VideoActivity withEndPage = start("end-page", true).get();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, withEndPage.getRequestedOrientation());
        play(3100);
        assertFalse(withEndPage.isFinishing());
        // With an end page, completion hides the progress bar and switches to the end orientation
        // instead of finishing.
        assertEquals(View.GONE, withEndPage.progressBar.getVisibility());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, withEndPage.getRequestedOrientation());

        VideoActivity noEndPage = start("no-end-page", false).get();
        play(3100);
        assertTrue(noEndPage.isFinishing());
    }

    @Test
    public void pausedVideoWaitsAndResumesOnce() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(3000, 0));
        ActivityController<VideoActivity> controller = start("paused", false);
        play(1000);

        controller.pause();
        // Paused with 2000 ms left, 5000 ms pass without completion.
        play(5000);
        assertFalse(controller.get().isFinishing());

        controller.resume();
        // After resume, the remaining 2000 ms plus 100 ms of slack complete the video.
        play(2100);
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void unplayableVideoFinishes() {
        // setDataSource for this path throws, so the video can never be prepared.
        ShadowMediaPlayer.addException(DataSource.toDataSource(VIDEO), new IOException("no such file"));

        VideoActivity activity = start("broken", true).get();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void placementWithoutSessionFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoActivity.class)
                .putExtra("placementId", "no-session");

        assertTrue(Robolectric.buildActivity(VideoActivity.class, intent).setup().get().isFinishing());
    }
}
