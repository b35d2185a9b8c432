/*
 * Callback contract for course events that carry an SCourseArgu; onCourseMoved also receives a
 * month as an int.
 */
package app.obvarex;

import com.quanevan.service.social.model.course.SCourseArgu;

public interface CourseArguListener {
    void onCourseSelected(SCourseArgu course);
    void onCourseChanged(SCourseArgu course);
    void onCourseRemoved(SCourseArgu course);
    void onCourseMoved(int NewMonth, SCourseArgu c);
    void onCourseDeleted(SCourseArgu course);
}
