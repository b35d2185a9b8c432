package download2;

/**
 * Hands a task's progress and outcome to one caller's callback. The result is cached when the
 * file was fetched now into its place, so the caller still has to store it as its cache keeps it
 * (FileCache encodes a picture in place); a joined caller shares the file the first one stores.
 */
public class ListenerAdapter {
    protected final ProgressResultCallback<DownloadResult> callback;
    /** Added to a download already running for the same URL and path. */
    protected final boolean joined;

    public ListenerAdapter(ProgressResultCallback<DownloadResult> callback) {
        this(callback, false);
    }

    public ListenerAdapter(ProgressResultCallback<DownloadResult> callback, boolean joined) {
        this.callback = callback;
        this.joined = joined;
    }

    public void onProgress(String name, long current, long total) {
        if (callback != null) {
            callback.update(name, current, total);
        }
    }

    /** downloaded: the file was fetched now, rather than kept from before. */
    public void onFinished(boolean ok, String name, String path, boolean downloaded) {
        if (callback != null) {
            callback.onResult(ok, ok ? new DownloadResult(path, downloaded && !joined) : null);
        }
    }
}
