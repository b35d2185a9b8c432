package download2;

/**
 * One URL being downloaded by DownloadManager: where it is fetched from, where it goes, how far it
 * got and who waits for it. DownloadManager sets the fields; DownloadRunnable reads them.
 */
public class DownloadTask {
    /** The URL as the caller gave it; the key of the manager's task map. */
    public String name;
    /** The URL fetched first: the caller's URL with its host mapped to the CDN. */
    public String url;
    /** The caller's URL without its query string. */
    public String hash;
    /** The query-less URL on the CDN host, tried by the probe when no main-host URL is set. */
    public String largeFallbackUrl;
    /** Main-host URLs, set once the first attempt has failed (see paused). */
    public String smallFileUrl;
    public String largeFileUrl;
    /** Set once the URLs have been switched to the main host. */
    public boolean paused;
    /** The URL has a query string: the file is checked by size and a retry starts from zero. */
    public boolean restart;
    /** The CDN mapping changed the host, so a success reports which URL was used. */
    public boolean verbose;

    public String savePath;
    /** The partial file, renamed to savePath once complete. */
    public String tempPath;

    /** Failed attempts so far. */
    public int priority;
    /** Connect and read timeout of one attempt, in ms. */
    public int timeout;
    public long createdTime;

    /** The length the probe reported, and the MD5 it reported (null when it gave none). */
    public long totalSize;
    public String mimeType;
    /** Bytes received by the attempts of this task. */
    public long downloadedSize;

    public ListenerDispatcher listeners;

    /** The URL the next attempt reads: the main host once switched, else the CDN. */
    public String getSourceUrl() {
        if (paused && largeFileUrl != null) {
            return restart ? largeFileUrl : smallFileUrl;
        }
        return url;
    }

    public String getTempPath() {
        if (tempPath == null) {
            tempPath = savePath + ".download";
        }
        return tempPath;
    }
}
