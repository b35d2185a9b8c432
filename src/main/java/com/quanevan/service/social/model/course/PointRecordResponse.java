package com.quanevan.service.social.model.course;

import com.quanevan.service.common.ServiceResponse;
import java.util.List;

public class PointRecordResponse extends ServiceResponse {
    public List<PointRecordResponse.PointRecordList> pointRecordList;

    public List<PointRecordResponse.PointRecordList> getPointRecordList() {
        return pointRecordList;
    }
    public static class PointRecordList {
        public String points;
        public String pathWay;
        public String recordDate;
        public String remark;

        public PointRecordList(String points, String pathWay, String recordDate, String remark) {
            this.points = points;
            this.pathWay = pathWay;
            this.recordDate = recordDate;
            this.remark = remark;
        }

        public String getPoints() {
            return points;
        }

        public String getPathWay() {
            return pathWay;
        }

        public String getRecordDate() {
            return recordDate;
        }

        public String getRemark() {
            return remark;
        }
    }
}
