/*
 * Plays a short slide feedback sound from a shared, lazily built SoundPool, at a volume scaled to
 * the ring volume. getSoundPool builds the pool and starts loading the raw clip, and its load
 * listener sets soundLoaded. The play methods only check that flag. So getSoundPool must already
 * have been called, and the load must have finished, before anything can be heard. All state is
 * static and shared by every caller.
 */
package com.daltarel.flashlight.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.daltarel.flashlight.R;
import com.daltarel.flashlight.app.AppApplication;

public class FlashFeedback {
    private static SoundPool soundPool;
    /**
     * Holds the id returned by load. It is only playable once soundLoaded has become true.
     */
    private static int soundId;
    private static boolean soundLoaded;
    static AudioManager audioManager;

    public static SoundPool getSoundPool() {
        // The pool and its clip are created on the first call only. Later calls return the same
        // instance.
        if (soundPool == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                SoundPool.Builder spb = new SoundPool.Builder();
                // Allows a single stream at a time, so overlapping plays cannot stack.
                spb.setMaxStreams(1);
                AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
                attrBuilder.setLegacyStreamType(AudioManager.STREAM_MUSIC);
                spb.setAudioAttributes(attrBuilder.build());
                soundPool = spb.build();
            } else {
                // This path is for releases before Lollipop, which lack SoundPool.Builder. It uses
                // one stream on the notification audio stream.
                soundPool = new SoundPool(1, AudioManager.STREAM_NOTIFICATION, 5);
            }
            soundId = soundPool.load(AppApplication.getAppContext(), R.raw.slide_feedback, 1);
            soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                @Override
                public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                    // SoundPool reports a status of 0 for a successful load. Any other status
                    // leaves the flag false, and playback stays silent.
                    soundLoaded = (status == 0);
                }
            });
        }
        return soundPool;
    }

    /**
     * Plays the slide feedback sound at the ring volume.
     */
    public static void playSlideFeedback() {
        // If the clip has not loaded, the call returns without sound and without starting a load.
        if (soundLoaded) {
            if (audioManager == null) {
                audioManager = (AudioManager) AppApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            }
            // Ring volume as a fraction of its maximum. For example, 5 of 7 gives about 0.714 for
            // both channels, and 0 mutes playback.
            float streamVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_RING) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            // Plays at priority 0, with no loop (0), at normal rate 1.0.
            getSoundPool().play(soundId, streamVolume, streamVolume, 0, 0, 1.0f);
        }
    }
    
    /**
     * Does exactly what playSlideFeedback does: same checks, same volume and same play call.
     */
    public static void playSlideFeedbackCopy() {
        if (soundLoaded) {
            if (audioManager == null) {
                audioManager = (AudioManager) AppApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            }
            float streamVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_RING) / (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_RING);
            getSoundPool().play(soundId, streamVolume, streamVolume, 0, 0, 1.0f);
            
        }
    }
}
