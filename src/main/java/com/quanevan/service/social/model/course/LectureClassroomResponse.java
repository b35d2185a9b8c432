package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class LectureClassroomResponse extends ServiceResponse {
    public LectureClassroomResponse.Data data;

    public static class Data {
        public String globalClassroomId;
        public String classRoomName;
    }
}
