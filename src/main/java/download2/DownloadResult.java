package download2;

/**
 * What a finished download hands its callback: where the file now lies, and whether it was
 * fetched now into the cache, rather than kept from an earlier download of the same URL.
 */
public class DownloadResult {
    public String path;
    public boolean cached;

    public DownloadResult(String path, boolean cached) {
        this.path = path;
        this.cached = cached;
    }
}
