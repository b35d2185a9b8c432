package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class ExtendConfigResponse extends ServiceResponse {
    public ExtendConfigResponse.ExtendConfigs extendConfigs;

    public static class ExtendConfigs {
        public String unsupportedHomeSchoolCourse;
    }
}
