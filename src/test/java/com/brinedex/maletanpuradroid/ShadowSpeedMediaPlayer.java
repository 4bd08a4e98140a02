/*
 * Stores whatever PlaybackParams MediaPlayer is given and hands the same object back, so
 * PlayActivityTest can read the speed the activity set.
 */
package com.brinedex.maletanpuradroid;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Stands in for a device's media engine, which Robolectric lacks here: it keeps the PlaybackParams it is given. */
@Implements(MediaPlayer.class)
public class ShadowSpeedMediaPlayer extends ShadowMediaPlayer {

    /**
     * Each player starts with a new default object, so a read before any set is non-null.
     */
    private PlaybackParams playbackParams = new PlaybackParams();

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return playbackParams;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        // The reference is stored, not copied, so later changes to params show through get.
        playbackParams = params;
    }
}
