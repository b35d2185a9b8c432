package com.quanevan.tyty.inst.ui.opw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.offlineCourse.CourseBookListResponse;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.opw.beans.CourseParam;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.opw.ui.preparation.PrepareLessonActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.util.GsonUtils;

/** A series course's outline lists its units and lessons; a lesson, loaded first, opens its class (which finds it) or its preparation. */
public class CourseOutlineActivityTest extends JobTest {
    private static final String LESSON = "social/services/rest/course/Course/Lesson/l1/SeriesCourseLecture";

    @Test
    public void opensALessonOfTheOutline() throws Exception {
        signIn();
        CourseBookListResponse books = GsonUtils.fromJson("{\"code\":0,\"units\":[{\"id\":\"u1\",\"title\":\"Unit one\",\"courseLessons\":"
                + "[{\"id\":\"l1\",\"courseId\":\"c1\",\"title\":\"Hello song\",\"lessonIndex\":1,\"hasPrepare\":true}]}]}", CourseBookListResponse.class);
        // as the series page opens it through the router: the course id and its book list
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CourseOutlineActivity.class)
                .putExtra("courseid", "c1").putExtra("courseBookList", books);
        CourseOutlineActivity a = Robolectric.buildActivity(CourseOutlineActivity.class, intent).setup().get();
        RecyclerView list = ViewFinder.first(a.getWindow().getDecorView(), RecyclerView.class);
        // a unit opens to its lessons
        ViewFinder.tap(list, "Unit one");
        View lesson = null;
        for (int t = 0; t < 20 && lesson == null; t++) {
            idle();
            for (int i = 0; i < list.getChildCount() && lesson == null; i++) {
                if (list.getChildAt(i).findViewById(R.id.btn_attend_class) != null) lesson = list.getChildAt(i);
            }
        }
        assertNotNull(ViewFinder.texts(list), lesson);
        // the lesson's row: its number in the course and its title
        String title = "Lesson 1 Hello song";
        assertNotNull(ViewFinder.texts(list), ViewFinder.onScreenWithText(lesson, title));

        reply(LESSON, "{\"code\":0,\"lesson\":{\"id\":\"l1\",\"title\":\"Hello song\",\"stepList\":[]}}");
        lesson.findViewById(R.id.btn_attend_class).performClick();
        for (int i = 0; i < 300 && sent("GET /" + LESSON) == null; i++) idle();
        assertNotNull(String.valueOf(sent("GET /")), sent("GET /" + LESSON));
        Intent next = nextScreen(a);
        assertEquals(TeachFlowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("l1", next.getStringExtra("course_id"));
        assertEquals("c1", next.getStringExtra("sourceCourseId"));
        // the class reads the lesson the outline loaded by the id it is opened with
        assertNotNull(LectureDataManager.getDefault().findByCourse(next.getStringExtra("course_id")));

        lesson.findViewById(R.id.btn_lesson_preparation).performClick();
        awaitSent("GET /" + LESSON);
        next = nextScreen(a);
        assertEquals(PrepareLessonActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("l1", next.getStringExtra("lessonId"));
    }

    @Test
    public void listsTheUnitsOfTheReply() throws Exception {
        signIn();
        reply("social/services/rest/course/c1/Lesson/Lock", "{\"code\":0,\"units\":[{\"id\":\"u1\",\"title\":\"Unit one\",\"courseLessons\":"
                + "[{\"id\":\"l1\",\"courseId\":\"c1\",\"title\":\"Hello song\",\"lessonIndex\":1}]}]}");
        // as the home's series card opens it: the course id and its cover, no book list
        BaseActivity home = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CourseOutlineActivity.start(home, new CourseParam("c1", null, null, null));
        CourseOutlineActivity a = Robolectric.buildActivity(CourseOutlineActivity.class, nextScreen(home)).setup().get();
        awaitSent("GET /social/services/rest/course/c1/Lesson/Lock");
        awaitOnScreen(a.getWindow().getDecorView(), "Unit one");
    }
}
