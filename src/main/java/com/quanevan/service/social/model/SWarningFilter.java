package com.quanevan.service.social.model;

public class SWarningFilter {
    public String groupId;
    public String remainDays;
    public int startPos;
    public int endPos;
    public String search;
    public String superUp;
    public String remind;
    public String teacherId;
    public String classId;
    public String tracerId;
    public String classHour;
    public String courseCardId;
    public String exceeded;
    public String courseId;
    public String teacherName;
    public String className;
    public String tracerName;
    public String courseName;
    public String courseCardName;
    public boolean filterEmpty;

    public boolean isFilterEmpty() {
        return filterEmpty;
    }

    public void resetFilter() { // DRAFT method src/pending/java/com/quanevan/tyty/inst/nonfinance/warn/FilterPopupWindow.java:179
        
    }

    public void copyData2TempFilter(SWarningFilter p0) { // DRAFT method src/pending/java/com/quanevan/tyty/inst/ui/warn/WarningFilterPopup.java:125
        
    }
}
