package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class StatisticsCourseScheduleResp extends ServiceResponse {
    public Object namelessLecture;
    public Object totalLecture;
    public List<StatisticsCourseScheduleResp.StatisticsDTO> statistics;

    public List<StatisticsCourseScheduleResp.StatisticsDTO> getStatistics() {
        return statistics;
    }

    public Object getTotalLecture() {
        return totalLecture;
    }

    public Object getNamelessLecture() {
        return namelessLecture;
    }

    public static class StatisticsDTO {
        public String date;
        public int lecture;

        public int getLecture() {
            return lecture;
        }

        public String getDate() {
            return date;
        }
    }
}
