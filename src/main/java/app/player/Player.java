/*
 * Common playback contract for the engine wrappers: transport controls, millisecond positions and
 * durations, volume, speed, and three nested listener interfaces whose callbacks receive the
 * Player rather than the underlying engine.
 */
package app.player;

public interface Player {

    void setOnPreparedListener(OnPreparedListener onPreparedListener);

    void start();

    void pause();

    void release();

    void setOnCompletionListener(OnCompletionListener onCompletionListener);

    int getCurrentPosition();

    void seekTo(int ms);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void stop();

    void setVolume(float left, float right);

    void setSpeed2(float k,String url);

    float getSpeed();

    int getDuration();

    interface OnPreparedListener {
        void onPrepared(Player xPlayer);
    }

    interface OnCompletionListener {
        void onCompletion(Player xPlayer);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(Player xPlayer);
    }
}
