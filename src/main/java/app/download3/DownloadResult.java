/*
 * Result handed to download callbacks: the local path and its encryption flag.
 */
package app.download3;

public class DownloadResult {
    public String path;
    public boolean encrypted;    // 是否对本地的文件进行了加密

    DownloadResult(String path, boolean encrypted) {
        this.path = path;
        this.encrypted = encrypted;
    }
}
