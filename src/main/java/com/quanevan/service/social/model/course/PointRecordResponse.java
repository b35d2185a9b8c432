package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class PointRecordResponse extends ServiceResponse {
    public List<PointRecordResponse.PointRecordList> pointRecordList;

    public List<PointRecordResponse.PointRecordList> getPointRecordList() {
        return pointRecordList;
    }

    public static class PointRecordList {
        public String string;
        public String remark;
        public Object points;
        public String pathWay;
        public String recordDate;

        public PointRecordList(Object points, String string, String p2, String p3) { // DRAFT ctor
            this.points = points;
            this.string = string;
        }

        public String getRemark() {
            return remark;
        }

        public Object getPoints() {
            return points;
        }

        public String getPathWay() {
            return pathWay;
        }

        public String getRecordDate() {
            return recordDate;
        }
    }
}
