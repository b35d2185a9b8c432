/*
 * Holds one media attachment's type and paths. checkFiles deletes the files at four of those paths
 * (not localPath) and returns the same object, and getDisplayPath picks which path to show.
 */
package attachment;

import android.text.TextUtils;

import app.util.FileUtils;

public class MediaFile {
    public String type;
    public String filePath;
    public String remoteUrl;
    public String coverPath;
    public String localPath;
    public String backupPath;

    public MediaFile checkFiles() {
        FileUtils.deleteFile(filePath);
        FileUtils.deleteFile(remoteUrl);
        FileUtils.deleteFile(coverPath);
        FileUtils.deleteFile(backupPath);
        return this;
    }

    public String getDisplayPath() {
        // remoteUrl wins whenever it is non-empty; filePath is only the fallback, and may itself
        // be null.
        return TextUtils.isEmpty(remoteUrl) ? filePath : remoteUrl;
    }

    public boolean isVideo() {
        // type must be non-null here, or this throws.
        return type.equals("video");
    }
}
