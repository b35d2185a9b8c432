package com.quanevan.tyty.common.model.bookview.book;

import com.quanevan.tyty.common.app.AppBootstrap;

import java.io.Serializable;

/**
 * One file of a lesson (cover, page, audio or video): its URL, and where the file cache keeps it
 * once downloaded.
 */
public class LessonDBItem implements Serializable {
    public String fileUrl;

    public LessonDBItem(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public boolean isDownloaded() {
        return fileUrl != null && AppBootstrap.storageManager != null && AppBootstrap.storageManager.isCached(fileUrl);
    }

    /** The cached file's path, or the URL while the file is not cached. */
    public String getLocalPath() {
        if (isDownloaded()) {
            String path = AppBootstrap.storageManager.getLocalPath(fileUrl);
            if (path != null) {
                return path;
            }
        }
        return fileUrl;
    }
}
