// Stand-in for ExoPlayer 2 (the API the code calls): a player, with its event listener.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface Player {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /** Told of a player's events; the methods do nothing unless overridden. */
    abstract class DefaultEventListener {

        /** The loading state changed. */
        public void onLoadingChanged(boolean isLoading) {
        }

        /** Playback failed. */
        public void onPlayerError(ExoPlaybackException error) {
        }

        /** playWhenReady or the playback state (STATE_*) changed. */
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        /** A seek was processed. */
        public void onSeekProcessed() {
        }

        /** The tracks changed. */
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        /** The timeline changed. */
        public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }
    }
}
