package com.quanevan.service.media.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.course.SGalmeTecUser;
import java.util.List;

public class SShowDetails extends SShow {
    public List<SShowItem> items;
    public String id;
    public String date;
    public String lessonId;
    public SSimpleLesson lesson;
    public String title;
    public SGalmeTecUser user;
    public eContentType contentType;
}
