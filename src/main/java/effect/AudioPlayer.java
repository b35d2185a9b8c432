package effect;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;

/**
 * Plays one short sound, such as a word's pronunciation, from a URL or a file path. One player
 * serves the whole app: a new sound stops the one still playing, and a finished sound lets go of
 * its player.
 */
public class AudioPlayer {
    private static AudioPlayer instance;
    private MediaPlayer player;

    private AudioPlayer() {
    }

    public static synchronized AudioPlayer getInstance() {
        if (instance == null) {
            instance = new AudioPlayer();
        }
        return instance;
    }

    /** An empty URL plays nothing. */
    public void play(String url) {
        stop();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        mediaPlayer.setOnCompletionListener(mp -> release(mp));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            release(mp);
            return true;
        });
        try {
            mediaPlayer.setDataSource(url);
            player = mediaPlayer;
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w("AudioPlayer", "cannot play " + url, e);
            release(mediaPlayer);
        }
    }

    private void stop() {
        if (player != null) {
            release(player);
        }
    }

    private void release(MediaPlayer mediaPlayer) {
        if (mediaPlayer == player) {
            player = null;
        }
        mediaPlayer.release();
    }
}
