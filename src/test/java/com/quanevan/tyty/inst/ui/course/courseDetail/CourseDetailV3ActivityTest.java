package com.quanevan.tyty.inst.ui.course.courseDetail;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** J080: a lecture's detail, opened by its id as the lecture lists do, shows the lecture, its course and its place in the course. */
public class CourseDetailV3ActivityTest extends JobTest {
    private static final String DETAIL = "social/services/rest/course/lecture/detail/7";

    @Test
    public void showsTheLecture() throws Exception {
        reply(DETAIL, "{\"code\":0,\"lectureDetail\":{\"id\":7,\"title\":\"Scales\",\"courseTitle\":\"Piano basics\",\"lessonIndex\":\"3\","
                + "\"lectureType\":\"offline\",\"classPeriod\":2,\"startDateTime\":\"2020-01-06 10:00\",\"startTime\":\"2020-01-06 10:00\",\"endTime\":\"2020-01-06 11:00\","
                + "\"teacher\":{\"userId\":\"u1\",\"nickname\":\"Tester\"}},"
                + "\"courseDetail\":{\"id\":\"c1\",\"title\":\"Piano basics\",\"lecturesIds\":[5,6,7,8]}}");
        signIn();
        SLecture lecture = new SLecture();
        lecture.id = 7;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseDetailV3Activity.class);
        AppUtils.putJsonExtra(intent, lecture);
        CourseDetailV3Activity a = Robolectric.buildActivity(CourseDetailV3Activity.class, intent).setup().get();
        awaitSent("GET /" + DETAIL);
        TextView name = a.findViewById(R.id.lesson_title);
        for (int i = 0; i < 50 && name.getText().length() == 0; i++) idle();
        assertEquals("Scales", name.getText().toString());
        assertEquals("3/4", ((TextView) a.findViewById(R.id.tv_lecture_index)).getText().toString());
        String course = ((TextView) a.findViewById(R.id.tv_course)).getText().toString();
        assertEquals(course, true, course.contains("Piano basics"));
        // a lecture costs two periods
        assertEquals("Class hour deduction: 2",
                ((TextView) a.findViewById(R.id.tv_reduce_lecture)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_reduce_lecture).getVisibility());
    }
}
