package download2;

/**
 * What a finished download hands its callback: where the file now lies, and whether it came
 * from an earlier download of the same URL rather than from the network.
 */
public class DownloadResult {
    public String path;
    public boolean cached;

    public DownloadResult(String path, boolean cached) {
        this.path = path;
        this.cached = cached;
    }
}
