/*
 * Describes one block of a timetable: a time-of-day bucket, a count, start and end text, and the
 * class sessions inside it. The bucket is stored as an int and turned into a localized label only
 * when it is read.
 */
package com.quanevan.service.social.model.course;

import com.quanevan.service.R;

import java.util.List;

import resource.SkinUtils;

public class CourseScheduleTableInfo {

    /**
     * These constants match the cases in getTimeInterval, though the switch compares against the
     * literals 0 to 3 rather than these names.
     */
    public static final int EARLY_MORNING = 0;
    public static final int MORNING = 1;
    public static final int AFTERNOON = 2;
    public static final int NIGHT = 3;

    /**
     * timeInterval :
     *  0-凌晨
     *  1-上午
     *  2-下午
     *  3-晚上
     */

    private int timeInterval;
    private int num;
    private String start;
    private String end;
    private List<ClassSessionsDetail> sessions;

    /**
     * The session list is kept by reference, not copied, so later changes by the caller show here.
     */
    public CourseScheduleTableInfo(int timeInterval, int num, String start, String end, List<ClassSessionsDetail> classSessionsDetailList) {
        this.timeInterval = timeInterval;
        this.num = num;
        this.start = start;
        this.end = end;
        this.sessions = classSessionsDetailList;
    }

    /**
     * Maps the stored bucket to a string resource through SkinUtils, and any value outside 0 to 3
     * gives an empty string. The getter returns text while the setter takes an int, so the number
     * cannot be read back.
     */
    public String getTimeInterval() {
        switch (timeInterval) {
            case 0:
                return SkinUtils.getString(R.string.description_lingchen);
            case 1:
                return SkinUtils.getString(R.string.description_s_wu);
            case 2:
                return SkinUtils.getString(R.string.description_x_wu);
            case 3:
                return SkinUtils.getString(R.string.description_w_shang);
            default:
                break;
        }
        return "";
    }

    public void setTimeInterval(int timeInterval) {
        this.timeInterval = timeInterval;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getStart() {
        return start;
    }

    public void setStart(String start) {
        this.start = start;
    }

    public String getEnd() {
        return end;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public List<ClassSessionsDetail> getSessions() {
        return sessions;
    }

    public void setSessions(List<ClassSessionsDetail> sessions) {
        this.sessions = sessions;
    }

}
