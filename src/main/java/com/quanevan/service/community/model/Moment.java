package com.quanevan.service.community.model;

import com.quanevan.service.common.ServiceResponse;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import java.io.Serializable;
import java.util.ArrayList;

public class Moment extends ServiceResponse implements Serializable {
    public String title;
    public String groupName;
    public String date;
    public SGalmeTecUser user;
    public ArrayList<String> pictureUrls;
    public String id;
    public boolean like;
    public int likeCounts;
    public String description;
    public boolean hasDeletePermission;
    public String content;
    public String videoUrl;
    public int commentCounts;
    public String snapshortUrl;

    public boolean hasImgs() {
        return pictureUrls != null && !pictureUrls.isEmpty();
    }

    public boolean hasVideo() {
        return videoUrl != null && !videoUrl.isEmpty();
    }
}
