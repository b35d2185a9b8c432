package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class StudentPointsResponse extends ServiceResponse {
    public StudentPointsResponse.Achieve achieve;

    public static class Achieve {
        public int thumb;
        public int flower;
        public int star;
        public int totalPoints;
        public int consumedPoints;
    }
}
