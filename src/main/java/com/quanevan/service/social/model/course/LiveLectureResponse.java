package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class LiveLectureResponse extends ServiceResponse {
    public LiveLectureResponse.Papers papers;

    public static class Papers {
        public LectureLiveContent lectureLiveContent;
    }
}
