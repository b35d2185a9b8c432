package com.quanevan.tyty.inst.ui.Oxford;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.common.activity.exchangeCode.ExchangeCodeActivity_V2;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * The Oxford reading entry lists the series' courses; a course opens its book list with its lessons and study progress,
 * and its Exchange strip opens the exchange-code screen for the book.
 */
public class OxfordCoureseListActivityTest extends JobTest {
    private static final String COURSE = "social/services/rest/course/";

    @Test
    public void opensACourseAndListsItsLessons() throws Exception {
        signIn();
        reply(COURSE + "getCourse/oxfordInterestingReadingCourse", "{\"code\":0,\"seriesId\":\"s1\",\"seriesTitle\":\"Oxford\","
                + "\"courseList\":[{\"courseId\":\"c1\",\"courseTitle\":\"Oxford One\"}]}");
        reply(COURSE + "c1/Lesson/Lock", "{\"code\":0,\"courseTitle\":\"Oxford One\",\"units\":[{\"id\":\"u1\",\"title\":\"Unit 1\","
                + "\"courseLessons\":[{\"id\":\"l1\",\"title\":\"Lesson A\",\"sourceHelper\":{\"lesson\":{\"mediaId\":\"m1\"}}},{\"id\":\"l2\",\"title\":\"Lesson B\"}]}]}");
        reply(COURSE + "stat/lesson/c1", "{\"code\":0,\"statUserCourseLesson\":[{\"lectureId\":\"l1\",\"status\":\"done\"}]}");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OxfordCoureseListActivity.class).putExtra("key_itemActionType", "oxfordInterestingReadingCourse");
        Activity courses = Robolectric.buildActivity(OxfordCoureseListActivity.class, intent).setup().get();
        awaitSent("GET /" + COURSE + "getCourse/oxfordInterestingReadingCourse");
        // a teacher can assign the lessons as tasks: the assign button and its fold button show
        assertTrue(ViewFinder.onScreen(courses.findViewById(R.id.iv_course_list_assign)));
        assertTrue(ViewFinder.onScreen(courses.findViewById(R.id.iv_course_list_action)));
        RecyclerView list = courses.findViewById(R.id.rv_course_list);
        for (int i = 0; i < 100 && shownRows(list).isEmpty(); i++) idle();
        // a course's row is its cover
        List<View> rows = shownRows(list);
        assertEquals("the series' one course is not listed", 1, rows.size());
        rows.get(0).performClick();

        awaitSent("GET /" + COURSE + "c1/Lesson/Lock");
        Intent next = nextScreen(courses);
        assertEquals(OxfordBookListActivity.class.getName(), next.getComponent().getClassName());

        Activity books = Robolectric.buildActivity(OxfordBookListActivity.class, next).setup().get();
        assertEquals("Oxford One", ((TextView) books.findViewById(R.id.iv_book_list_title)).getText().toString());
        awaitOnScreen(books.findViewById(R.id.rv_book_list), "Lesson B");
        assertTrue(ViewFinder.onScreen(books.findViewById(R.id.iv_course_list_assign)));
        assertTrue(ViewFinder.onScreen(books.findViewById(R.id.iv_course_list_action)));
        awaitSent("GET /" + COURSE + "stat/lesson/c1");
        TextView progress = books.findViewById(R.id.book_study_progress_tv);
        for (int i = 0; i < 100 && progress.getText().length() == 0; i++) idle();
        assertEquals("1/2  lessons", progress.getText().toString());
        assertTrue("the progress is not on screen", ViewFinder.onScreen(progress));
        // the lessons have no validity date: its bar is not shown
        assertFalse(ViewFinder.onScreen(books.findViewById(R.id.tv_book_list_validity)));
        // the book's cover and its unit's row hold no lesson's actions: the first lesson shown is done and shows its mark
        awaitOnScreen(books.findViewById(R.id.rv_book_list), "Unit 1");
        assertFalse(ViewFinder.onScreen(books.findViewById(R.id.oxford_content_unlock)));
        assertTrue(ViewFinder.onScreen(books.findViewById(R.id.oxford_content_study_over)));

        // the Exchange strip reads its word; a finger on it opens the exchange-code screen for the course's book
        View exchange = awaitOnScreen(books.getWindow().getDecorView(), "Exchange");
        assertTrue(ViewFinder.onScreen(books.findViewById(R.id.rl_book_list_exchange_container)));
        Thread.sleep(1000); // the strip drops a tap within a second of the last one (ClickThrottle)
        fingerTap(books, exchange);
        Intent code = nextScreen(books);
        assertEquals(ExchangeCodeActivity_V2.class.getName(), code.getComponent().getClassName());
        // the exchange screen asks for the user's unused codes of that book
        Robolectric.buildActivity(ExchangeCodeActivity_V2.class, code).setup();
        String codes = awaitSent("GET /social/services/rest/activeCode/Mine/UnusedCodes");
        assertTrue(codes, codes.contains("contentId=m1") && codes.contains("contentType=EduBook"));
    }

    /** The rows of a list that the user sees (each with its cover on screen). */
    private static List<View> shownRows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ViewFinder.onScreen(list.getChildAt(i).findViewById(R.id.iv_course_list_icon))) rows.add(list.getChildAt(i));
        }
        return rows;
    }
}
