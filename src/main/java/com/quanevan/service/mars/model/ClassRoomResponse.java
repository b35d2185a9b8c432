package com.quanevan.service.mars.model;

import com.quanevan.service.common.ServiceResponse;

import java.util.List;

public class ClassRoomResponse extends ServiceResponse {
    public Data data;

    /** One page of classrooms. */
    public static class Data {
        public List<ClassRoomBean> list;
    }

    public static class ClassRoomBean {
        public String title;
        public String personNumber;
        public String id;
    }
}
