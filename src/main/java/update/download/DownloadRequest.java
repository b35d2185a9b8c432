/*
 * Describes one download: its url, target directory, file name, and a Version passed on to the APK
 * check.
 */
package update.download;

import java.io.File;

import app.util.Version;

public class DownloadRequest {
    public String url;
    public File directory;
    public String fileName;
    public Version callback;

    public DownloadRequest(String url, File filePath, Version callback) {
        this.url = url;
        // The path is split into its parent directory and name, and a path without a parent leaves
        // directory null.
        this.directory = filePath.getParentFile();
        this.fileName = filePath.getName();

        this.callback = callback;
    }
}
