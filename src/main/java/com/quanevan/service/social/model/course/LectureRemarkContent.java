package com.quanevan.service.social.model.course;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class LectureRemarkContent {
    public List<SRemarkTemplate.VdoingsBean> vdoings;
    /** The remark's words; empty, not null, for a new remark, so picked remarks are appended to nothing. */
    public String content = "";
    public ArrayList<String> studentIds;
    public String studentId;
    public eDataOper attendType;
    public boolean isHasAllRemark;
    public boolean hasUpdTemplate;
    public String studentName;
    public String lectureId;
    public String templateId;
    public String templateTitle;
    public int evaluateFlower;
    public String recordId;
    public String courseTitle;
    public int lessonIndex;
    public String teacherName;

    public Object getRmMediaIds() {
        return rmMediaIds;
    }
    public ArrayList<MediaItem> mediaContent;
    public List<String> rmMediaIds;
    private transient List<String> tempMediaIds;
    private transient int serverFlower;

    /**
     * The media of the given file type ("audio", "image" or "video").
     */
    public List<MediaItem> getFile(String fileType) {
        List<MediaItem> files = new ArrayList<>();
        if (mediaContent == null) return files;
        for (MediaItem item : mediaContent) {
            if (fileType.equals(item.fileType)) files.add(item);
        }
        return files;
    }

    /**
     * Remembers the ids of the media the remark had when it was loaded, so that removed ones can be sent.
     */
    public void initTempMediaIds() {
        tempMediaIds = new ArrayList<>();
        rmMediaIds = new ArrayList<>();
        if (mediaContent == null) return;
        for (MediaItem item : mediaContent) {
            if (item.id != null && !item.id.isEmpty()) tempMediaIds.add(item.id);
        }
    }

    /**
     * The text is sent url-encoded, so that any character survives the request.
     */
    public void encodeContent() {
        if (content == null) return;
        try {
            content = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
    }

    public String decodeContent() {
        if (content == null) return null;
        try {
            content = URLDecoder.decode(content, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException ignored) {
        }
        return content;
    }

    /**
     * Keeps the flowers the remark already gave, as loaded from the server.
     */
    public void copyServerFlower() {
        serverFlower = evaluateFlower;
    }

    /**
     * Flowers can be given while editing only if the remark gave none before.
     */
    public boolean canSendFlowerInEditRemark() {
        return serverFlower <= 0;
    }

    public boolean emptyVdoing() {
        return vdoings == null || vdoings.isEmpty();
    }

    /**
     * Takes the items (vdoings) of a remark template, and which template they came from.
     */
    public void setVdoings(SRemarkTemplate template) {
        if (template == null) {
            vdoings = null;
            templateId = null;
            templateTitle = null;
            return;
        }
        vdoings = template.vdoings;
        templateId = template.templateId;
        templateTitle = template.title;
    }
}
