package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.courseDetail.CourseDetailV3Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** J081: the previous classes of the last month are listed; one opens its lecture detail. */
public class HistoryCourseActivityTest extends JobTest {

    @Test
    public void listsThePreviousClasses() throws Exception {
        // no campus, teacher or class is chosen: their path parts are empty (null)
        reply("social/services/rest/remark/HistoryLectures/null/null/null", "{\"code\":0,\"lectures\":[{\"id\":31,\"title\":\"Piano lesson\",\"courseTitle\":\"Piano\",\"lectureStatus\":\"done\",\"lectureType\":\"offline\","
                + "\"startTime\":\"2026-12-01 10:00:00\",\"endTime\":\"2026-12-01 11:00:00\"}]}");
        signIn();
        HistoryCourseActivity a = Robolectric.buildActivity(HistoryCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryCourseActivity.class)).setup().get();
        String line = awaitSent("GET /social/services/rest/remark/HistoryLectures");
        // the last month up to today
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(line, line.contains("endDate=" + today));
        RecyclerView list = (RecyclerView) a.findViewById(R.id.rv_course_history);
        awaitOnScreen(list, "Piano lesson");
        assertEquals(View.GONE, a.findViewById(R.id.group_no_content).getVisibility());
        ViewFinder.tap(list, "Piano lesson");
        Intent next = nextScreen(a);
        assertEquals(CourseDetailV3Activity.class.getName(), next.getComponent().getClassName());
    }
}
