package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class StatisticsCourseScheduleResp extends ServiceResponse {
    public List<StatisticsCourseScheduleResp.StatisticsDTO> statistics;
    public Object totalLecture;
    public Object namelessLecture;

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
        public int lecture;
        public String date;

        public int getLecture() {
            return lecture;
        }

        public String getDate() {
            return date;
        }
    }
}
