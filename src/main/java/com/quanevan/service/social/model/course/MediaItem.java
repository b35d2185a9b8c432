package com.quanevan.service.social.model.course;

import com.quanevan.service.social.model.PluggableUnitBean;
import java.util.List;

public class MediaItem {
    public String mediaUrl;
    public String fileType;
    public String thumbnailUrl;
    public boolean cancelUpload;
    public float rotate;
    public List<PluggableUnitBean> pluggableUnit;
    public String originalMediaUrl;
    public String url;
    public String coverPath;
    public String backupPath;
    public boolean localData;

    public MediaItem(String p0, String url, String p2) { // DRAFT ctor
        this.url = url;
    }

    public MediaItem(String p0, String coverPath, String backupPath, String p3) { // DRAFT ctor
        this.coverPath = coverPath;
        this.backupPath = backupPath;
    }

    public static void createLocalData() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/course/remark/LectureRemarkDetailDelegate.java:234
        
    }

    public boolean isLocalData() {
        return localData;
    }
}
