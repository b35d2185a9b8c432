/*
 * Reads an audio file's duration in milliseconds by preparing a MediaPlayer on it. It either
 * blocks the caller or runs on the app executor and hands the result back through the app event
 * bus. Both paths release the player and log the elapsed time whatever happens, and they report -1
 * when the file cannot be opened or prepared.
 */
package app.audio5;

import android.media.MediaPlayer;

import com.quanevan.tyty.common.app.AppBootstrap;

import callback.ValueCallback2;
import logging.Logger2;

import java.io.IOException;

public class AudioDurationUtils {

    /**
     * Returns -1 on IOException; any other exception propagates after the player is released.
     */
    public static long getAudioDurationMs(String path) {
        long start = System.currentTimeMillis();
        long duration = -1;
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration();
        } catch (IOException e) {
            e.printStackTrace();
            return -1;
        } finally {
            mediaPlayer.release();
            Logger2.log("AudioCodec","getAudioLength: " + (System.currentTimeMillis() - start));
        }
        return duration;
    }

    public static void getAudioDurationAsync(final String path, final ValueCallback2<Long> callback) {
        final long start = System.currentTimeMillis();
        // start is taken here, so the logged time includes waiting for an executor thread.
        AppBootstrap.appRuntime.executor.execute(() -> computeDuration(path, callback, start));
    }

    private static void computeDuration(String path, final ValueCallback2<Long> callback, long start) {
        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            final long duration = mediaPlayer.getDuration(); // 文件时长， 毫秒
            // With a null callback the duration is still read, but nothing is posted.
            if (callback != null)
                AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onValue(duration);
                    }
                });
        } catch (IOException e) {
            e.printStackTrace();
            if (callback != null) {
                AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onValue(-1L);
                    }
                });
            }
        } catch (Throwable t) {
            // Other failures still deliver -1, so the callback always gets a value, and are then
            // rethrown on the executor thread.
            if (callback != null) {
                AppBootstrap.appRuntime.eventBus.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onValue(-1L);
                    }
                });
            }
            throw t;
        } finally {
            mediaPlayer.release();
            Logger2.log("AudioCodec","getAudioLength: " + (System.currentTimeMillis() - start));

        }
    }
}
