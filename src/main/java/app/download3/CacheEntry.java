/*
 * A cache record tying a database row id to a local file path and encryption flag; it is valid
 * while that file exists.
 */
package app.download3;

import app.util.FileUtils;

public class CacheEntry {
    String id;
    String localPath;
    boolean encrypted;    // 是否对本地的文件进行了加密

    CacheEntry(String id, String path, boolean encrypted) {
        this.id = id;
        this.localPath = path;
        this.encrypted = encrypted;
    }

    boolean isLocalFileValid() {
        return localPath != null && FileUtils.exists(localPath);
    }
}
