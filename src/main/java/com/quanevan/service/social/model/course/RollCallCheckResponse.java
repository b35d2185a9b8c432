package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class RollCallCheckResponse extends ServiceResponse {
    public RollCallCheckResponse.User user;

    public static class User {
        public String showName;

        public String getShowName() {
            return showName;
        }
    }
}
