package com.quanevan.service.media.model;

import java.io.Serializable;
import java.util.List;

/**
 * One page of a lesson as the page picker shows it: the server's page (SLessonAssets), its
 * point-read items, and which of them the teacher chose.
 */
public class LessonAssets extends SLessonAssets {
    public List<SPointReadItem> selectItems;
    public boolean allChecked;
    public ContentUtil contentUtil;
    public SPagePointRead pointRead;
    public SLessonAssets sAssets;


    public List<SPointReadItem> getSelectItems() {
        return selectItems;
    }

    public void setAllChecked(boolean allChecked) {
        this.allChecked = allChecked;
    }

    public boolean isAllChecked() {
        return allChecked;
    }

    public ContentUtil getContentUtil() {
        return contentUtil;
    }

    public com.quanevan.service.media.model.SPagePointRead getPointRead() {
        return pointRead;
    }

    public void setSelectItems(List<SPointReadItem> selectItems) {
        this.selectItems = selectItems;
    }

    public LessonAssets(com.quanevan.service.media.model.SLessonAssets sAssets) {
        this.sAssets = sAssets;
        if (sAssets != null) {
            contentIndex = sAssets.contentIndex;
        }
    }

    public LessonAssets() {
    }

    /** Some pages, or all of them, are chosen. */
    public boolean hasChecked() {
        return allChecked || (selectItems != null && !selectItems.isEmpty());
    }

    public void clearSelectItems() {
        allChecked = false;
        if (selectItems != null) {
            selectItems.clear();
        }
    }

    /** Takes the choice made on another copy of the same page. */
    public void copyData(SLessonAssets other) {
        if (!(other instanceof LessonAssets)) {
            return;
        }
        LessonAssets from = (LessonAssets) other;
        allChecked = from.allChecked;
        contentUtil = from.contentUtil;
        selectItems = from.selectItems == null ? null : new java.util.ArrayList<>(from.selectItems);
    }

    /** Whether the item is chosen: the whole page is, or the item itself. */
    public boolean hasCheckPointReadItem(SPointReadItem item) {
        return allChecked || (item != null && selectItems != null && selectItems.contains(item));
    }

    /**
     * Chooses the item, or leaves it out when it was chosen; the page counts as all checked once
     * every item of it is chosen. Returns whether the item is chosen now.
     */
    public boolean onClickPointReadItem(SPointReadItem item) {
        if (item == null) {
            return false;
        }
        List<SPointReadItem> items = pointRead == null ? null : pointRead.getItems();
        if (selectItems == null) {
            selectItems = new java.util.ArrayList<>();
        }
        if (allChecked && items != null && selectItems.isEmpty()) {
            selectItems.addAll(items);
        }
        boolean chosen;
        if (selectItems.contains(item)) {
            selectItems.remove(item);
            chosen = false;
        } else {
            selectItems.add(item);
            chosen = true;
        }
        allChecked = items != null && !items.isEmpty() && selectItems.containsAll(items);
        return chosen;
    }

    /**
     * The page's photo as the server gives it: the URL shown, the URL the file is downloaded from,
     * and the resized OSS form of the photo once the preview has made one.
     */
    public static class ContentUtil implements Serializable {
        public String photoUrl;
        public String downLoadUrl;
        public String ossPhotoUrl;

        public String getPhotoUrl() {
            return photoUrl;
        }

        public String getDownLoadUrl() {
            return downLoadUrl;
        }

        public void setOssPhotoUrl(String ossPhotoUrl) {
            this.ossPhotoUrl = ossPhotoUrl;
        }
    }
}
