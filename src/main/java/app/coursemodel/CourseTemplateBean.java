/*
 * Pairs an eLectureType with a selected flag. The type is fixed at construction because it has no
 * setter, while the flag can be toggled.
 */
package app.coursemodel;

import com.quanevan.service.social.model.course.eLectureType;

public class CourseTemplateBean {
    private boolean selected;
    private eLectureType courseType;

    public CourseTemplateBean(boolean selected, eLectureType courseType) {
        this.selected = selected;
        this.courseType = courseType;
    }

    public eLectureType getCourseType() {
        return courseType;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * Log output starts with "SetDefaultCourseTemplateBean{" and labels the flag "select", which
     * matters when you search logs for it.
     */
    @Override
    public String toString() {
        return "SetDefaultCourseTemplateBean{" +
                "select=" + selected +
                ", courseType=" + courseType +
                '}';
    }
}
