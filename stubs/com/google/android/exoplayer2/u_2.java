// Stand-in for ExoPlayer 2 (the API the code calls, some of it under the names the code imports): a player (Player), under the name the code imports, with its event listener.
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

public interface u_2 {

    int STATE_IDLE = 1;
    int STATE_BUFFERING = 2;
    int STATE_READY = 3;
    int STATE_ENDED = 4;

    /** Told of a player's events; the methods do nothing unless overridden (DefaultEventListener). */
    abstract class a_2 {

        /** The loading state changed. */
        public void f(boolean isLoading) {
        }

        /** Playback failed. */
        public void l(ExoPlaybackException error) {
        }

        /** playWhenReady or the playback state (STATE_*) changed. */
        public void B(boolean playWhenReady, int playbackState) {
        }

        /** A seek was processed. */
        public void m() {
        }

        /** The tracks changed. */
        public void v(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        /** The timeline changed. */
        public void o(c0_2 timeline, Object manifest, int reason) {
        }
    }
}
