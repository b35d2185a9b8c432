package com.quanevan.service.media.model;

import java.util.ArrayList;

public class RelatedLesson {
    public String videoUrl;
    public String mediaId;
    public String lessonId;
    public String snapshotUrl;
    public ArrayList<String> photoUrls;
    public String title;
    public String paidBookType;
}
