/*
 * Receives start, pause, seek and stop commands.
 */
package app.playback;

public interface PlayerCommandSink {
    void onStart();

    void onPause();

    void onSeek(int position);

    void onStop();
}
