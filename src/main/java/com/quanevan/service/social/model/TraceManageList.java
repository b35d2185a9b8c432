package com.quanevan.service.social.model;

import com.quanevan.service.user.model.QuickChosen;
import java.util.List;

public class TraceManageList {
    public List<QuickChosen> quickChosenList;
    public List<TraceManageList.TraceDetail> list;

    public static class TraceDetail {
        public String id;
        public String content;
        public String avatar;
        public String studentName;
        public String intentionLevelDesc;
        public String traceName;
        public boolean isSale;
        public boolean isMine;
        public String planTime;
        public String statusDescription;
        public String traceStatus;
        public String traceTime;
        public String tmCreate;
        public String traceStageDesc;
        /** The courses a sale's trace is about. */
        public List<TraceCourse> courses;
        public int isRegular;
        public String intendedStudentId;

        public SIntendTraceList.SIntendTrace toTraceInfo() {
            SIntendTraceList.SIntendTrace x = new SIntendTraceList.SIntendTrace();
            x.id = id;
            x.content = content;
            x.planTime = planTime;
            x.traceStatus = traceStatus;
            return x;
        }
    }

    public static class TraceCourse {
        public String courseName;
    }
}
