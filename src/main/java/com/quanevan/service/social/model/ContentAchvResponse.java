package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class ContentAchvResponse extends ServiceResponse {
    public String scoreTeacher;
    public String flower;
    public String scoreAuto;
    public String homeworkScore;
}
