package com.quanevan.service.user.model;

import com.quanevan.service.common.ServiceResponse;

public class StudyWordAchieveResponse extends ServiceResponse {
    public Achieve achieve;

    /** The user's word study totals: words studied and grasped, days studied, study time in seconds. */
    public static class Achieve {
        public int reciteWordNum;
        public int reciteWordGraspNum;
        public int reciteWordDays;
        public int reciteWordDur;
    }
}
