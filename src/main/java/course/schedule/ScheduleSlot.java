/*
 * Holds one lesson slot with its index, name, remark and course type. Each field is set only by
 * the constructor, and no accessors are declared here.
 */
package course.schedule;

import com.quanevan.service.social.model.course.eScheduleCourseType;

public class ScheduleSlot {
    private int lessonIndex;
    private String name;
    private String remark;
    private eScheduleCourseType courseType;

    public ScheduleSlot(int lessonIndex, String name, String remark, eScheduleCourseType courseType) {
        this.lessonIndex = lessonIndex;
        this.name = name;
        this.remark = remark;
        this.courseType = courseType;
    }
}
