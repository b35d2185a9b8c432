package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class LectureUserAchieveResponse extends ServiceResponse {
    public int unRemarkNum;
    public int remarkNum;
    public int studentNumber;
    public int attendanceNumber;
    public List<LectureUserAchieve> lectureUserAchieves;
}
