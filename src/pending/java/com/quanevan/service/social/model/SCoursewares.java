package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;
import com.quanevan.service.social.model.course.eRecordType;
import com.quanevan.service.user.model.SOpus;

public class SCoursewares {
    public String snapshotUrl;
    public String title;
    public String date;
    public Object user; // DRAFT type None
    public eContentType contentType;
    public eRecordType recordType;
    public String contentId;
    public String lessonId;
    public String sourceContentId;
    public eContentType sourceContentType;
    public boolean hasVideo;
    public boolean hasAudio;
    public String sortWeight;

    public SShare toShare() { // DRAFT method src/pending/java/app/alnolio/AlnoLioPage.java:351
        return null;
    }

    public boolean isCoursewareGroup() { // DRAFT method src/pending/java/app/courseware/CoursewareSelector.java:114
        return false;
    }

    public void toOpus() { // DRAFT method src/pending/java/app/courseware/CoursewareSelector.java:308
        
    }

    public SCoursewares fromPaper(Paper p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/activity/CoursewareCollectContentActivity.java:285
        return null;
    }

    public void fromOpus(SOpus p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/activity/CreationActivity.java:267
        
    }

    public Paper toPaper() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/course/courselist/editLecturebook/CreateLectureBook.java:291
        return null;
    }

    public SSimpleLesson toLesson() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/mine/CoursewareSelectSubview.java:297
        return null;
    }

    public void toShareOption(Object p0, String p1) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/select/media/SelectAgc2CoursewareStore.java:75
        
    }
}
