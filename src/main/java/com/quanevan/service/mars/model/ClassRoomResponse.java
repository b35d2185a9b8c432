package com.quanevan.service.mars.model;

import com.quanevan.service.common.ServiceResponse;

public class ClassRoomResponse extends ServiceResponse {
    public String data;

    public static class ClassRoomBean {
        public String title;
        public String personNumber;
        public String id;
    }
}
