package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class LectureUsersResponse extends ServiceResponse {
    public List<SUserLecture> lectureUsers;
    public SLecture lecture;
    public List<SUserLecture> hideLectureUsers;
}
