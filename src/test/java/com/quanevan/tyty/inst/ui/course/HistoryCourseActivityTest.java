package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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

/** The previous classes of the last month are listed; one opens its lecture detail. */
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
        // a listed class hides the empty hint
        assertNull(ViewFinder.onScreenWithText(a.getWindow().getDecorView(), "No content shared by teachers"));
        ViewFinder.tap(list, "Piano lesson");
        Intent next = nextScreen(a);
        assertEquals(CourseDetailV3Activity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void filterPicksACourseTypeAndAsksAgain() throws Exception {
        reply("social/services/rest/remark/HistoryLectures/null/null/null", "{\"code\":0,\"lectures\":[]}");
        signIn();
        HistoryCourseActivity a = Robolectric.buildActivity(HistoryCourseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HistoryCourseActivity.class)).setup().get();
        awaitSent("GET /social/services/rest/remark/HistoryLectures");
        awaitLoaded();
        // no class: the empty hint shows
        awaitOnScreen(a.getWindow().getDecorView(), "No content shared by teachers");
        View more = a.findViewById(R.id.iv_more);
        assertTrue("the filter button is not on screen", ViewFinder.onScreen(more));
        more.performClick();
        idle();
        // the filter panel (pop_remark_filter): its course type row, labelled, asks for a type
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        awaitOnScreen(filter, "Course type");
        awaitOnScreen(filter, "Please select the course type").performClick();
        idle();
        // the type picker lists the course types, with no search box (the few types need none); Offline becomes the
        // panel's type
        View picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        awaitOnScreen(picker, "Offline");
        assertFalse("the type picker shows a search box", ViewFinder.onScreen(picker.findViewById(R.id.etContentText)));
        ViewFinder.tap(picker, "Offline");
        idle();
        awaitOnScreen(filter, "Offline");
        ViewFinder.tap(filter, "Confirm");
        // the list asks again with the chosen type
        String asked = "GET /social/services/rest/remark/HistoryLectures";
        for (int i = 0; i < 300 && !sent(asked).contains("type=offline&"); i++) idle();
        assertTrue(sent(asked), sent(asked).contains("type=offline&"));
    }
}
