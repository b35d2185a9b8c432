/*
 * Room callback extended with per-participant controls: microphone, sharing, audio mute, video,
 * hand raising, status text, view refresh and state reset.
 */
package live.room;

public interface LiveRoomListener extends LiveRoomCallback {

    void resetState();

    boolean isMicOn();

    void setStatusText(boolean needChange, String text);

    void setMicEnabled(boolean micOpen);

    void setShareEnabled(boolean shareOpen);

    void refreshView();

    void setAudioMuted(boolean muted);

    void setVideoEnabled(boolean canRecord);

    void setHandRaised(boolean needFlag);

    /** The roll call the teacher started has ended. */
    void endRollCall();
}
