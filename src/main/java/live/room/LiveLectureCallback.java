/*
 * Room callback extended with starting a lecture and setting playback state.
 */
package live.room;

public interface LiveLectureCallback extends LiveRoomCallback {
    void setPlaybackState(boolean playing, boolean showControls);

    void startLecture();
}
