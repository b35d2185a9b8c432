package com.quanevan.tyty.inst.ui.course.timetable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The free-teacher page asks which teachers are in use on the day, counts the in-use and free ones and lists them. */
public class FreeTeacherClassroomActivityTest extends JobTest {

    @Test
    public void listsTheFreeTeachersOfADay() throws Exception {
        reply("social/services/rest/course/lecture/inUseList", "{\"code\":0,\"inUse\":1,\"total\":3,\"result\":["
                + "{\"teacher\":{\"userId\":\"t1\",\"nickname\":\"Ann Free\"},\"status\":\"free\"},"
                + "{\"teacher\":{\"userId\":\"t2\",\"nickname\":\"Bob Busy\"},\"status\":\"inUse\"}]}");
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FreeTeacherClassroomActivity.class)
                .putExtra("KEY_TAB_TYPE", "teacher").putExtra("KEY_DATE_TIME", "2026-12-15");
        FreeTeacherClassroomActivity a = Robolectric.buildActivity(FreeTeacherClassroomActivity.class, intent).setup().get();
        String line = awaitSent("GET /social/services/rest/course/lecture/inUseList");
        assertTrue(line, line.contains("type=teacher") && line.contains("queryDate=2026-12-15") && line.contains("status=all"));
        View root = a.getWindow().getDecorView();
        String free = "Free：2";
        for (int i = 0; i < 50 && ViewFinder.withText(root, free) == null; i++) idle();
        assertNotNull("the free count is not shown", ViewFinder.withText(root, free));
        assertNotNull(ViewFinder.withText(root, "Busy：1"));
        awaitOnScreen(root, "Ann Free");
    }
}
