/*
 * Adapts an Android MediaPlayer to the Player interface and ties a Wi-Fi lock to playback. create
 * sets a partial wake lock, picks the music stream, loads the URL and prepares synchronously, so
 * the wrapper returned is already prepared. The Wi-Fi lock is created lazily when the prepared
 * callback first fires with a non-null context, then acquired on prepare and start and released on
 * pause, stop, completion and release. setSpeed2 reloads the whole source before applying a speed.
 * Nearly all commands pass through runSafely, which discards exceptions.
 */
package app.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiManager.WifiLock;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import java.io.IOException;

@SuppressWarnings("deprecation")
public class MediaPlayerWrapper implements Player {
    static final String TAG = "g";
    /**
     * Used only to reach the WifiManager when the lock is created; with a null context no lock is
     * ever made and playback runs without one.
     */
    private Context context;
    /**
     * Stays null until the first prepared callback with a context; start, pause, stop, completion
     * and release all read it and skip lock handling while it is null.
     */
    private WifiLock wifiLock;
    private MediaPlayer player;

    public MediaPlayerWrapper(Context context, MediaPlayer player) {
        this.context = context;
        this.player = player;
    }

    /**
     * prepare blocks until the source is ready, so this call can take as long as opening the URL;
     * IOException and prepare failures propagate to the caller.
     */
    public static Player create(Context context, String url) throws IOException {
        MediaPlayer player = new MediaPlayer();
        player.setWakeMode(context.getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setDataSource(url);
        player.prepare();
        return new MediaPlayerWrapper(context, player);
    }

    @Override
    public void setOnPreparedListener(final OnPreparedListener listener) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mMediaPlayer.setOnPreparedListener");
                getPlayer(MediaPlayerWrapper.this).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        // The null check on the lock means it is created once and reused on later
                        // prepared callbacks.
                        if (getContext(MediaPlayerWrapper.this) != null && getWifiLock(MediaPlayerWrapper.this) == null) {
                            setWifiLock(MediaPlayerWrapper.this, ((WifiManager) getContext(MediaPlayerWrapper.this).getApplicationContext().getSystemService(Context.WIFI_SERVICE)).createWifiLock(WifiManager.WIFI_MODE_FULL, "mylock"));
                        }
                        // WifiLock counts references by default, so checking isHeld first stops a
                        // second acquire that would need two releases to free the lock.
                        if (getWifiLock(MediaPlayerWrapper.this) != null && !getWifiLock(MediaPlayerWrapper.this).isHeld()) {
                            getWifiLock(MediaPlayerWrapper.this).acquire();
                        }
                        listener.onPrepared(MediaPlayerWrapper.this);
                    }
                });
            }
        });
    }

    @Override
    public void setSpeed2(final float speed, final String filePath) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // reset returns the player to its idle state, which is required before
                        // setDataSource can be called again.
                        getPlayer(MediaPlayerWrapper.this).reset();
                        getPlayer(MediaPlayerWrapper.this).setDataSource(filePath);
                        getPlayer(MediaPlayerWrapper.this).prepare();
                        // PlaybackParams can only be applied after prepare has finished, hence
                        // this order; the current params are copied so that only the speed
                        // changes.
                        getPlayer(MediaPlayerWrapper.this).setPlaybackParams(getPlayer(MediaPlayerWrapper.this).getPlaybackParams().setSpeed(speed));
                    }
                } catch (Exception e) {
                    Log.i("wkl", e.getMessage() + "Cc");
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void setOnSeekCompleteListener(final OnSeekCompleteListener listener) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mMediaPlayer.setOnSeekCompleteListener");
                getPlayer(MediaPlayerWrapper.this).setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
                    @Override
                    public void onSeekComplete(MediaPlayer player) {
                        listener.onSeekComplete(MediaPlayerWrapper.this);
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
                getPlayer(MediaPlayerWrapper.this).setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer player) {
                        if (getWifiLock(MediaPlayerWrapper.this) != null && getWifiLock(MediaPlayerWrapper.this).isHeld()) {
                            getWifiLock(MediaPlayerWrapper.this).release();
                        }
                        listener.onCompletion(MediaPlayerWrapper.this);
                    }
                });
            }
        });
    }

    /**
     * Returns -1 when the engine throws, for example when it is read after release; every call
     * writes a log line.
     */
    @Override
    public int getCurrentPosition() {
        try {
            Log.i(TAG, "mMediaPlayer.getCurrentPosition");
            return player.getCurrentPosition();
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Returns 1, normal speed, below API 23 or when reading the params fails, so callers always
     * get a usable multiplier.
     */
    @Override
    public float getSpeed() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                return player.getPlaybackParams().getSpeed();
            }
        } catch (Exception e) {
            Log.i("wkl", e.getMessage() + "Cc");
            e.printStackTrace();
        }
        return 1;
    }

    /**
     * No guard here, so an exception from a released or unprepared player reaches the caller.
     */
    @Override
    public int getDuration() {
        return this.player.getDuration();
    }

    /**
     * Reports false instead of throwing when the player is in a state that rejects the query, such
     * as after release.
     */
    public boolean isPlaying() {
        try {
            return player.isPlaying();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The lock is released only after the engine call succeeds; if pause throws, runSafely skips
     * the release and the lock stays held.
     */
    @Override
    public void pause() {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mMediaPlayer.pause");
                getPlayer(MediaPlayerWrapper.this).pause();
                if (getWifiLock(MediaPlayerWrapper.this) != null && getWifiLock(MediaPlayerWrapper.this).isHeld()) {
                    getWifiLock(MediaPlayerWrapper.this).release();
                }
            }
        });
    }

    /**
     * The engine is released first; the wifiLock field keeps its reference afterwards, and the
     * isHeld check prevents an unbalanced release.
     */
    @Override
    public void release() {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mediaplayer.release");
                getPlayer(MediaPlayerWrapper.this).release();
                if (getWifiLock(MediaPlayerWrapper.this) != null && getWifiLock(MediaPlayerWrapper.this).isHeld()) {
                    getWifiLock(MediaPlayerWrapper.this).release();
                }
            }
        });
    }

    @SuppressWarnings("deprecation")
    @Override
    public void seekTo(final int position) {
        // SEEK_CLOSEST lands on the requested millisecond instead of a nearby sync frame; the
        // one-argument seekTo used on older systems may snap to a sync frame.
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mMediaPlayer.seekTo");
                // MediaPlayer.SEEK_CLOSEST 仅仅在8.0以后出现。
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getPlayer(MediaPlayerWrapper.this).seekTo(position, MediaPlayer.SEEK_CLOSEST);
                } else {
                    getPlayer(MediaPlayerWrapper.this).seekTo(position);
                }
            }
        });
    }

    @Override
    public void setVolume(final float leftVolume, final float rightVolume) {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mMediaPlayer.setVolume");
                getPlayer(MediaPlayerWrapper.this).setVolume(leftVolume, rightVolume);
            }
        });
    }

    /**
     * The lock exists only after a prepared callback, so a start before that plays without it.
     */
    @Override
    public void start() {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mediaplayer.start");
                getPlayer(MediaPlayerWrapper.this).start();
                if (getWifiLock(MediaPlayerWrapper.this) != null && !getWifiLock(MediaPlayerWrapper.this).isHeld()) {
                    getWifiLock(MediaPlayerWrapper.this).acquire();
                }
            }
        });
    }

    @Override
    public void stop() {
        runSafely(new Runnable() {
            @Override
            public void run() {
                Log.i(TAG, "mMediaPlayer.stop");
                getPlayer(MediaPlayerWrapper.this).stop();
                if (getWifiLock(MediaPlayerWrapper.this) != null && getWifiLock(MediaPlayerWrapper.this).isHeld()) {
                    getWifiLock(MediaPlayerWrapper.this).release();
                }
            }
        });
    }

    /**
     * Runs the task synchronously and drops any Exception, so errors in the wrapped calls are
     * silent.
     */
    public void runSafely(Runnable runnable) {
        try {
            runnable.run();
        } catch (Exception ignore) {
        }
    }

    /**
     * Static accessors let the anonymous listener and Runnable classes read and write the
     * wrapper's fields.
     */
    static Context getContext(MediaPlayerWrapper wrapper) {
        return wrapper.context;
    }

    static MediaPlayer getPlayer(MediaPlayerWrapper wrapper) {
        return wrapper.player;
    }

    static WifiLock getWifiLock(MediaPlayerWrapper wrapper) {
        return wrapper.wifiLock;
    }

    static void setWifiLock(MediaPlayerWrapper wrapper, WifiLock wifiLock) {
        wrapper.wifiLock = wifiLock;
    }
}
