package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;

public class PointRecordResponse extends ServiceResponse {
    public Object pointRecordList;

    public Object getPointRecordList() {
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
