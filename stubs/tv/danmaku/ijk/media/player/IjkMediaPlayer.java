// Stand-in for ijkplayer: the media player, handed on to Android's own MediaPlayer (ijkplayer's native libraries are Android-only).
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.net.Uri;

import java.io.IOException;

public class IjkMediaPlayer implements IMediaPlayer {

    private final MediaPlayer player = new MediaPlayer();
    private float speed = 1f;

    public void setAudioStreamType(int streamType) {
        player.setAudioStreamType(streamType);
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        player.setDataSource(context, uri);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        player.setOnPreparedListener(listener == null ? null : mp -> listener.onPrepared(this));
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        player.setOnCompletionListener(listener == null ? null : mp -> listener.onCompletion(this));
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        player.setOnSeekCompleteListener(listener == null ? null : mp -> listener.onSeekComplete(this));
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    public void seekTo(long position) {
        player.seekTo((int) position);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    /** Sets the play speed (1 is normal). */
    public void setSpeed(float speed) {
        this.speed = speed;
        try {
            player.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (IllegalStateException | IllegalArgumentException ignored) {
            // not prepared yet: the speed is applied again at the next call
        }
    }

    /** The play speed, or the given default when none was set. */
    public float getSpeed(float defaultSpeed) {
        return speed > 0 ? speed : defaultSpeed;
    }
}
