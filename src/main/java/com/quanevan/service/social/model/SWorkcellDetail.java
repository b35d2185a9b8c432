package com.quanevan.service.social.model;

import com.quanevan.service.social.model.course.eAssignType;
import java.util.List;

public class SWorkcellDetail {
    public SWorkcellDetail.publishUser publishUser;
    public String title;
    /** The names of the classes or students the workcell went to. */
    public List<String> publishTo;
    public String snapshoturl;
    public eWorkcellType workcellType;
    public eAssignType assignType;
    public String description;
    public String startDate;
    public String endDate;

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
    public String startDateTime;
    public String endDateTime;

    /**
     * The start (or end) date and time without the year: "MM-dd HH:mm" out of "yyyy-MM-dd HH:mm".
     */
    public String getDateTimeFormat(boolean start) {
        String dateTime = start ? startDateTime : endDateTime;
        if (dateTime == null) dateTime = start ? startDate : endDate;
        if (dateTime == null) return "";
        return dateTime.length() > 5 && dateTime.charAt(4) == '-' ? dateTime.substring(5) : dateTime;
    }

    public String getStartDateTimeWithoutYear() {
        return getDateTimeFormat(true);
    }

    public String getEndDateTimeWithoutYear() {
        return getDateTimeFormat(false);
    }
}
