package download2;

import app.download.ProgressUpdater;

/**
 * A result callback that also receives progress through update(path, offset, total).
 */
public interface ProgressResultCallback<RESPONS_TYPE> extends ProgressUpdater, ResultCallback<RESPONS_TYPE> {
    /**
     * Each callback defines either update or onProgress, the same report under two names; each
     * calls the other.
     */
    @Override
    default void update(String url, long bytesRead, long totalBytes) {
        onProgress(url, bytesRead, totalBytes);
    }

    default void onProgress(String url, long bytesRead, long totalBytes) {
        update(url, bytesRead, totalBytes);
    }
}
