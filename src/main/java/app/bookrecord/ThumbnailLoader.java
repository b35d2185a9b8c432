/*
 * Downloads a file from a URL at priority and hands its local path to an AudioPlayHelper bound to
 * an ImageView, playing it from the start when autoPlay is on. The helper is created on the first
 * successful download with the stored view, size and listener, and later downloads load into the
 * same helper. setImageView and setListener store new values and also pass them to the helper once
 * one exists.
 */
package app.bookrecord;

import android.text.TextUtils;
import android.widget.ImageView;

import app.download3.DownloadResult;

import callback.PairCallback;

import com.quanevan.common.downloader.eDownloadQuene;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.ui.homework.custom.AudioPlayHelper;
import com.quanevan.tyty.inst.ui.homework.custom.PlayAudioListener;

import download2.ResultCallback;

public class ThumbnailLoader {

    private ImageView imageView;
    private int width, height;
    private PlayAudioListener listener;
    private boolean autoPlay = true;
    private AudioPlayHelper currentLoader;

    public int getItemCount() {
        // Reports the helper's duration, or 0 before any successful load.
        return (currentLoader != null) ? currentLoader.getDuration() : 0;
    }

    public void load(String imageAudioUrl) {
        // A null or empty URL is ignored without stopping current playback.
        if (TextUtils.isEmpty(imageAudioUrl)) return;
        // Resets current playback before the new download, but keeps the helper for reuse.
        cancel();
        fetchImage(imageAudioUrl, new PairCallback<Boolean, String>() {
            @Override
            public void onResult(Boolean success, String imageFileName) {
                if (success) {
                    if (currentLoader == null) {
                        currentLoader = new AudioPlayHelper(imageView, null, imageFileName, width, height);
                        currentLoader.setListener(listener);
                    } else {
                        currentLoader.loadAudio(imageFileName);
                    }
                    // autoPlay is read when the download completes, so a setAutoPlay call made
                    // after load still applies.
                    if (currentLoader != null && autoPlay) {
                        currentLoader.playFromStart();
                    }
                }
            }
        });
    }

    public void setImageView(ImageView imageView, int width, int height) {
        this.imageView = imageView;
        this.width = width;
        this.height = height;
        if (currentLoader != null) {
            currentLoader.bindIcon(imageView, width, height);
        }
    }

    public void setListener(PlayAudioListener listener) {
        this.listener = listener;
        if (currentLoader != null) {
            currentLoader.setListener(listener);
        }
    }

    public void cancel() {
        // Resets only while playing; an idle helper is left as it is.
        if (currentLoader != null && currentLoader.isPlaying()) {
            currentLoader.resetPlayback();
        }
    }

    private void fetchImage(String url, final PairCallback<Boolean, String> callback) {
        AppBootstrap.storageManager.download(url, eDownloadQuene.priority, null, null, new ResultCallback<DownloadResult>() {
            @Override
            public void onResult(boolean isOK, DownloadResult localFile) {
                callback.onResult(isOK, localFile.path);
            }
        });
    }

    public boolean isLoading() {
        // True only while the helper is playing, not while a download is in progress.
        return (currentLoader != null) && currentLoader.isPlaying();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }
}
