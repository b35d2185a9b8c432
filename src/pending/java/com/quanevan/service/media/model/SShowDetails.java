package com.quanevan.service.media.model;

import com.quanevan.service.user.model.SUser;
import java.util.List;

public class SShowDetails {
    public List<SShowItem> items;
    public String id;
    public String date;
    public String lessonId;
    public SSimpleLesson lesson;
    public String title;
    public SUser user;
    public String contentType;
}
