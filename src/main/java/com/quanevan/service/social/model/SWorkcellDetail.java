package com.quanevan.service.social.model;

import com.quanevan.service.social.model.course.eAssignType;
import java.util.List;

public class SWorkcellDetail {
    public SWorkcellDetail.publishUser publishUser;
    public String title;
    public List<?> publishTo;
    public String snapshoturl;
    public eWorkcellType workcellType;
    public eAssignType assignType;
    public String description;
    public String startDate;
    public String endDate;
    public Object startDateTimeWithoutYear;
    public Object endDateTimeWithoutYear;
    public Object startDateTime;
    public Object endDateTime;

    public void getDateTimeFormat(boolean p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/books/WorkcellDialogHelper.java:46
        
    }

    public Object getStartDateTimeWithoutYear() {
        return startDateTimeWithoutYear;
    }

    public Object getEndDateTimeWithoutYear() {
        return endDateTimeWithoutYear;
    }

    public Object getStartDateTime() {
        return startDateTime;
    }

    public Object getEndDateTime() {
        return endDateTime;
    }

    public static class publishUser {
        public String nickname;
        public String photourl;
    }
}
