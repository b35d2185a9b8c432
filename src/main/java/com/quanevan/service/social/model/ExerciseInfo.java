package com.quanevan.service.social.model;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.media.model.SSimpleLesson;

public class ExerciseInfo {
    public String id;
    public String title;
    public String snapshotUrl;

    public SShare toShare() {
        SShare share = new SShare();
        share.mediaId = id;
        share.title = title;
        share.snapshotUrl = snapshotUrl;
        share.contentType = eContentType.Exam;
        return share;
    }

    public SSimpleLesson toSimpleLesson() {
        SSimpleLesson lesson = new SSimpleLesson();
        lesson.lessonId = id;
        lesson.title = title;
        return lesson;
    }
}
