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

    /** Told when a sound starts (with its length in milliseconds) and when it ends: finished, failed or stopped. */
    public interface Listener {
        void onStart(int durationMs);

        void onEnd();
    }

    private Listener listener;

    /** An empty URL plays nothing. */
    public void play(String url) {
        play(url, null);
    }

    public void play(String url, Listener listener) {
        stop();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        MediaPlayer mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            if (listener != null) {
                listener.onStart(mp.getDuration());
            }
            mp.start();
        });
        mediaPlayer.setOnCompletionListener(mp -> release(mp));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            release(mp);
            return true;
        });
        player = mediaPlayer;
        this.listener = listener;
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (IOException | IllegalArgumentException | IllegalStateException e) {
            Log.w("AudioPlayer", "cannot play " + url, e);
            release(mediaPlayer);
        }
    }

    /** Stops the sound that is playing, if any. */
    public void stop() {
        if (player != null) {
            release(player);
        }
    }

    private void release(MediaPlayer mediaPlayer) {
        mediaPlayer.release();
        if (mediaPlayer == player) {
            player = null;
            Listener ended = listener;
            listener = null;
            if (ended != null) {
                ended.onEnd();
            }
        }
    }
}
