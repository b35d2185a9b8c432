package com.quanevan.service.social.model.course;

import com.quanevan.service.social.model.PluggableUnitBean;

import java.util.List;

/**
 * One image, audio or video of a remark; the local item stands for the "add" slot.
 */
public class MediaItem {
    public String id;
    public String mediaUrl;
    public String originalMediaUrl;
    public String thumbnailUrl;
    public String fileType;
    public float rotate;
    public boolean cancelUpload;
    public List<PluggableUnitBean> pluggableUnit;
    private transient boolean localData;

    public MediaItem() {
    }

    public MediaItem(String id, String mediaUrl, String fileType) {
        this.id = id;
        this.mediaUrl = mediaUrl;
        this.fileType = fileType;
    }

    public MediaItem(String id, String mediaUrl, String thumbnailUrl, String fileType) {
        this(id, mediaUrl, fileType);
        this.thumbnailUrl = thumbnailUrl;
    }

    /**
     * The item that the list shows as its "add a file" slot.
     */
    public static MediaItem createLocalData() {
        MediaItem item = new MediaItem();
        item.localData = true;
        return item;
    }

    public boolean isLocalData() {
        return localData;
    }
}
