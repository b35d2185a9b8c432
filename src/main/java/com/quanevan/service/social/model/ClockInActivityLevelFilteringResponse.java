package com.quanevan.service.social.model;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class ClockInActivityLevelFilteringResponse extends ServiceResponse {
    public List<ClockInActivityLevelFilteringResponse.Title> grade;
    public List<ClockInActivityLevelFilteringResponse.Title> difficultyLevel;
    public List<ClockInActivityLevelFilteringResponse.Title> age;
    public List<ClockInActivityLevelFilteringResponse.Title> duration;
    public List<ClockInActivityLevelFilteringResponse.Title> courseType;
    public List<ClockInActivityLevelFilteringResponse.Title> gradeRange;

    public static class Title {
        public String title;

        public Title(String title) {
            this.title = title;
        }
    }
}
