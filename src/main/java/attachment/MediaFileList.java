/*
 * Keeps an ordered list of MediaFile items in which a video, when present, sits at index 0, and
 * all the other items count as user items. addItem keeps that order. countUserItems, firstItem,
 * getVideoItem and isFull rely on it, and selectItem and nextItem use them to pick and cycle the
 * current item. removeMissingFiles prunes entries whose files have gone. Every method except
 * releaseAll, hasVideoFirst and removeMissingFiles needs items to be non-null.
 */
package attachment;

import android.text.TextUtils;

import app.util.FileUtils;

import com.quanevan.tyty.common.app.AppBootstrap;

import java.io.File;
import java.util.List;

public class MediaFileList {
    public String key;
    public String name;
    public String altName;
    public String defaultName;
    public String remark;
    public List<MediaFile> items;

    /**
     * Putting a video at the front is what lets hasVideoFirst find it. Adding a second video
     * pushes the first to index 1, where it is counted as a user item.
     */
    public void addItem(MediaFile item) {
        if (item.type.equals("video")) {
            items.add(0, item);
        } else {
            items.add(item);
        }
    }

    public void releaseAll() {
        if (items == null) {
            return;
        }
        // Each item deletes its own files. The list itself is left unchanged.
        for (int i = items.size() - 1; i >= 0; i--) {
            MediaFile mediaFile = items.get(i);
            mediaFile.checkFiles();
        }
    }

    /**
     * The current item is kept if it is still listed. Otherwise the first user item is chosen,
     * then the video, and null if the list is empty.
     */
    public MediaFile selectItem(MediaFile currentItem) {
        if (currentItem != null && items.contains(currentItem)) {
            return currentItem;
        }
        MediaFile userItem = firstItem();
        if (userItem != null) {
            return userItem;
        }
        return getVideoItem();
    }

    public MediaFile firstItem() {
        // Example: for [video, a, b] the count is 2 and the video sits at index 0, so a is
        // returned.
        if (countUserItems() > 0) {
            if (hasVideoFirst()) {
                return items.get(1);
            }
            return items.get(0);
        }
        return null;
    }

    public int countUserItems() {
        if (hasVideoFirst()) {
            return items.size() - 1;
        }
        return items.size();
    }

    /**
     * Steps to the item after currentItem, wrapping at the end. For [video, a] with current a, the
     * index is 1, the last one, so the video is returned. For [video, a, b] with current b,
     * selectItem(null) returns a, skipping the video. An item not in the list also falls back to
     * selectItem(null).
     */
    public MediaFile nextItem(MediaFile currentItem) {
        if (items.contains(currentItem)) {
            int index = 0;
            // The loop keeps the last matching index, so with duplicates the step starts from the
            // final copy.
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).equals( currentItem)) {
                    index = i;
                }
            }
            if (index < items.size() - 1) {
                return items.get(index + 1);
            }
            if (items.size() == 2 && hasVideoFirst()) {
                return getVideoItem();
            }
            return selectItem(null);
        }
        return selectItem(null);
    }

    /**
     * Falls back from name to altName to defaultName, treating null and "" alike as missing.
     */
    public String getDisplayName() {
        if (!TextUtils.isEmpty(name)) {
            return name;
        }
        if (!TextUtils.isEmpty(altName)) {
            return altName;
        }
        return defaultName;
    }

    public MediaFile getVideoItem() {
        if (hasVideoFirst()) {
            return items.get(0);
        }
        return null;
    }

    public boolean hasVideoFirst() {
        if (items == null || items.size() == 0) {
            return false;
        }
        return items.get(0).type.equals("video");
    }

    /**
     * Walks backwards so that removing an item never shifts an index still to be visited. A video
     * is dropped when its cover path is set but the file is absent. Any other item is dropped when
     * filePath is set but absent. Otherwise, if remoteUrl is set but absent, localPath is cleared
     * and deletion of remoteUrl is queued.
     */
    public void removeMissingFiles() {
        if (items == null) {
            return;
        }
        for (int i = items.size() - 1; i >= 0; i--) {
            MediaFile mediaFile = items.get(i);
            if (mediaFile.isVideo()) {
                if (!TextUtils.isEmpty(mediaFile.coverPath) && !new File(mediaFile.coverPath).exists()) {
                    // remove(Object) drops the first element equal to this item.
                    items.remove(mediaFile);
                }
            } else {
                if (!TextUtils.isEmpty(mediaFile.filePath) && !new File(mediaFile.filePath).exists()) {
                    items.remove(mediaFile);
                } else if (!TextUtils.isEmpty(mediaFile.remoteUrl) && !new File(mediaFile.remoteUrl).exists()) {
                    mediaFile.localPath = null;
                    // The delete runs on the app runtime's executor, not on the caller's thread,
                    // so it may finish after this method returns.
                    AppBootstrap.appRuntime.executor.execute(() -> deleteFile(mediaFile));
                }
            }
        }
    }

    public void setInfo(String key, String name, String altName, String defaultName, String remark) {
        this.key = key;
        this.name = name;
        this.altName = altName;
        this.defaultName = defaultName;
        this.remark = remark;
    }

    private static void deleteFile(MediaFile mediaFile) {
        FileUtils.deleteFile(mediaFile.remoteUrl);
    }

    public boolean isFull() {
        // The limit is 9 items, and a leading video is not counted. Example: a video plus 9 others
        // is full, while 9 items without a video are also full.
        return countUserItems() >= 9;
    }

}
