package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;

public class StudentPointsResponse extends ServiceResponse {
    public StudentPointsResponse.Achieve achieve;

    public static class Achieve {
        public Object thumb; // DRAFT type None
        public Object flower; // DRAFT type None
        public Object star; // DRAFT type None
        public int totalPoints;
        public int consumedPoints;
    }
}
