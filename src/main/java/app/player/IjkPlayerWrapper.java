/*
 * Adapts an IjkMediaPlayer to the Player interface. create builds the engine on the music stream,
 * points it at a URI and starts an asynchronous prepare before wrapping it, so readiness is
 * reported later through the prepared listener. Every command and listener registration runs
 * through runSafely, which discards any exception, so failures never reach the caller. Each
 * listener adapter turns the engine's IMediaPlayer callback into a Player callback that receives
 * this wrapper rather than the raw engine.
 */
package app.player;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

@SuppressWarnings("deprecation")
public class IjkPlayerWrapper implements Player {
    /**
     * Log tag for all Log.i calls in this class.
     */
    static final String TAG = "d";

    private IjkMediaPlayer player;

    public IjkPlayerWrapper(IjkMediaPlayer player) {
        this.player = player;
    }

    /**
     * Returns before preparation ends because prepareAsync does not block, so start should wait
     * for the prepared callback; an IOException from setDataSource propagates to the caller.
     */
    public static Player create(Context context, String url) throws IOException {
        IjkMediaPlayer player = new IjkMediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDataSource(context, Uri.parse(url));
        player.prepareAsync();
        return new IjkPlayerWrapper(player);
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mMediaPlayer.setOnPreparedListener");
                // Registering replaces any earlier prepared listener on the engine, so only the
                // latest listener is notified.
                getPlayer(IjkPlayerWrapper.this).setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(IMediaPlayer iMediaPlayer) {
                        Log.i(TAG, "mMediaPlayer.onPrepared");
                        listener.onPrepared(IjkPlayerWrapper.this);
                    }
                });
            }
        });
    }

    /**
     * Changes speed on the running engine in place, without reloading a source or resetting the
     * position.
     */
    @Override
    public void setSpeed2(final float speed, String filePath) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                getPlayer(IjkPlayerWrapper.this).setSpeed(speed);
            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mMediaPlayer.setOnSeekCompleteListener");
                getPlayer(IjkPlayerWrapper.this).setOnSeekCompleteListener(new IMediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(IMediaPlayer iMediaPlayer) {
                        Log.i(TAG, "mMediaPlayer.onSeekComplete");
                        listener.onSeekComplete(IjkPlayerWrapper.this);
                    }
                });
            }
        });
    }

    @Override
    public void setOnCompletionListener(final OnCompletionListener listener) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mMediaPlayer.setOnCompletionListener");
                getPlayer(IjkPlayerWrapper.this).setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(IMediaPlayer iMediaPlayer) {
                        listener.onCompletion(IjkPlayerWrapper.this);
                    }
                });
            }
        });
    }

    /**
     * The engine reports a long; the cast keeps values such as 90000 ms unchanged, and -1 signals
     * that the position could not be read.
     */
    @Override
    public int getCurrentPosition() {
        try {
            return (int) player.getCurrentPosition();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Not wrapped in runSafely or a try block, so an engine exception propagates to the caller.
     */
    @Override
    public float getSpeed() {
        return player.getSpeed(0.0f);
    }

    /**
     * Unlike getCurrentPosition there is no exception guard here, so a failing engine throws to
     * the caller.
     */
    @Override
    public int getDuration() {
        return (int) player.getDuration();
    }

    @Override
    public void pause() {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mMediaPlayer.pause");
                getPlayer(IjkPlayerWrapper.this).pause();
            }
        });
    }

    @Override
    public void release() {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mediaplayer.release");
                getPlayer(IjkPlayerWrapper.this).release();
            }
        });
    }

    /**
     * Completion is reported asynchronously through the listener set by setOnSeekCompleteListener.
     */
    @Override
    public void seekTo(final int position) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mMediaPlayer.seekTo" + position);
                getPlayer(IjkPlayerWrapper.this).seekTo(position);
            }
        });
    }

    @Override
    public void setVolume(final float leftVolume, final float rightVolume) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                getPlayer(IjkPlayerWrapper.this).setVolume(leftVolume, rightVolume);
            }
        });
    }

    @Override
    public void start() {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mediaplayer.start");
                getPlayer(IjkPlayerWrapper.this).start();
            }
        });
    }

    @Override
    public void stop() {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mMediaPlayer.stop");
                getPlayer(IjkPlayerWrapper.this).stop();
            }
        });
    }

    /**
     * Runs the task synchronously on the calling thread and drops any Exception, so callers cannot
     * tell whether the engine call succeeded.
     */
    public void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception ignore) {
        }
    }

    /**
     * Static accessor that the anonymous Runnable classes use to reach the engine.
     */
    static IjkMediaPlayer getPlayer(IjkPlayerWrapper wrapper) {
        return wrapper.player;
    }
}
