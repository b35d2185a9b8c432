/*
 * Holds a remark template for an institution. It lists items with a title and an integer score
 * (vdoings), the courses the template covers, and the id lists rmVdoingIds and courseIds.
 */
package com.quanevan.service.social.model.course;

import java.io.Serializable;
import java.util.List;

public class SRemarkTemplate implements Serializable {

    public String instId;
    public String title;
    public String type;
    public String enable;
    public String templateId;
    public List<String> rmVdoingIds;
    public List<String> courseIds;
    public List<VdoingsBean> vdoings;
    public List<CoursesBean> courses;

    public static class VdoingsBean implements Serializable {

        public String vdoingId;
        public String recordVdoingId;
        public String vdoingTitle;
        public int score;
        public int index;

        /**
         * Sets only the item's position; ids, title and score stay at defaults.
         */
        public VdoingsBean(int index) {
            this.index = index;
        }

        public VdoingsBean() {
        }
    }

    public static class CoursesBean implements Serializable {

        public String courseId;
        public String courseTitle;
        public boolean select; // false未选
        public eLectureType lectureType; // 课程类型
    }
}
