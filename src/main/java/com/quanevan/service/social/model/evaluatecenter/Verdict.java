package com.quanevan.service.social.model.evaluatecenter;

import java.util.ArrayList;
import java.util.List;

public class Verdict {
    public int verdictScore;
    public int duration;
    public String evaluationContent;
    public ArrayList<VerdictImg> verdictImgs;
    public String content;
    public List<String> rmMediaIds;
    private transient List<String> tempMediaIds;

    /**
     * Remembers the ids of the files the verdict had when it was loaded, so that removed ones can be sent.
     */
    public void initTempMediaIds() {
        tempMediaIds = new ArrayList<>();
        rmMediaIds = new ArrayList<>();
        if (verdictImgs == null) return;
        for (VerdictImg img : verdictImgs) {
            if (img.imgId != null && !img.imgId.isEmpty()) tempMediaIds.add(img.imgId);
        }
    }

    public void initTempImgIds() {
        initTempMediaIds();
    }

    /**
     * The ids loaded with the verdict that are no longer among its files.
     */
    public List<String> getRmMediaIds() {
        rmMediaIds = new ArrayList<>();
        if (tempMediaIds == null) return rmMediaIds;
        for (String id : tempMediaIds) {
            boolean kept = false;
            if (verdictImgs != null) {
                for (VerdictImg img : verdictImgs) {
                    if (id.equals(img.imgId)) {
                        kept = true;
                        break;
                    }
                }
            }
            if (!kept) rmMediaIds.add(id);
        }
        return rmMediaIds;
    }

    /**
     * The files of the given type ("image", "audio" or "video").
     */
    public List<VerdictImg> getFilesWithType(String fileType) {
        List<VerdictImg> files = new ArrayList<>();
        if (verdictImgs == null) return files;
        for (VerdictImg img : verdictImgs) {
            if (fileType.equals(img.fileType)) files.add(img);
        }
        return files;
    }

    public List<VerdictImg> getFile(String fileType) {
        return getFilesWithType(fileType);
    }

    /**
     * The content the verdict is given on (an SAgcContent).
     */
    public Object agcContent;

    public void setContent(Object agcContent) {
        this.agcContent = agcContent;
    }
}
