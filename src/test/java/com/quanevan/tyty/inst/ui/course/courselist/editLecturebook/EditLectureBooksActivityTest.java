package com.quanevan.tyty.inst.ui.course.courselist.editLecturebook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.common.tools.AppUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.select.media.SelectBookActivity_H;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.util.GsonUtils;

/**
 * A lecture's textbooks: the lecture's books and Add textbook lie side by side under the strip of the course's
 * lessons, which Next turns a screen on; the teacher picks a book in the book picker and the lecture keeps it.
 */
public class EditLectureBooksActivityTest extends JobTest {
    @Test
    public void pickedBookIsAttachedToTheLecture() throws Exception {
        signIn();
        reply("social/services/rest/course/Arrange/Lecture/7/LectureBooks", "{\"code\":0,\"lectureBookArr\":[{\"lectureBookId\":\"lb1\",\"ableStuView\":true,"
                + "\"papers\":{\"contentId\":\"b0\",\"contentType\":\"Book\",\"title\":\"Phonics One\"}}]}");
        EditLectureBooksActivity a = open();
        View list = a.findViewById(R.id.course_books_list);
        // the lecture's book, then beside it the card that adds one
        int[] book = new int[2];
        awaitOnScreen(list, "Phonics One").getLocationOnScreen(book);
        int[] add = new int[2];
        TextView addBook = awaitOnScreen(list, "Add textbook");
        addBook.getLocationOnScreen(add);
        assertTrue("Add textbook is not beside the book", add[0] > book[0] && add[1] < book[1] + 100);
        // the lesson strip, several lessons side by side, with the arrows that turn it a week back and on
        View lessons = a.findViewById(R.id.course_books_rcv);
        awaitOnScreen(lessons, "Lesson 1");
        int last = 1;
        while (ViewFinder.onScreenWithText(lessons, "Lesson " + (last + 1)) != null) last++;
        assertTrue("lessons on screen: " + last, last >= 3 && last < 40);
        assertTrue(ViewFinder.onScreen(a.findViewById(R.id.course_books_pre_week)) && ViewFinder.onScreen(a.findViewById(R.id.course_books_next_week)));
        a.findViewById(R.id.course_books_next_week).performClick();
        for (int i = 0; i < 10; i++) idle();
        assertNull(ViewFinder.onScreenWithText(lessons, "Lesson 1"));
        awaitOnScreen(lessons, "Lesson " + (last + 1));
        ViewFinder.tap(addBook, "Add textbook");
        idle();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(SelectBookActivity_H.class.getName(), picker.intent.getComponent().getClassName());

        // the picker gives back the book the teacher chose, as SelectContent does
        SelectContent.Parameter chosen = new SelectContent.Parameter(false);
        chosen.mPaperlist.add(GsonUtils.fromJson("{\"contentId\":\"b9\",\"contentType\":\"Book\",\"title\":\"Reading Two\"}", com.quanevan.service.social.model.Paper.class));
        Intent picked = new Intent();
        AppUtils.putJsonExtra(picked, chosen);
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, picked);
        String saved = awaitSent("POST /social/services/rest/course/Arrange/Lecture/7/LectureBooks");
        assertTrue(saved, saved.contains("b9") && saved.contains("Reading Two"));
    }

    /** Add textbook opens the book picker on the teacher's recently used books (the regular recent list, not the class one). */
    @Test
    public void pickerShowsTheRecentlyUsedBooks() throws Exception {
        signIn();
        reply("social/services/rest/course/Arrange/Lecture/7/LectureBooks", "{\"code\":0,\"lectureBookArr\":[]}");
        reply("social/services/rest/assignment/Recent/Use/Contents", "{\"code\":0,\"papers\":[{\"contentId\":\"b5\",\"contentType\":\"Book\",\"title\":\"Phonics Five\"}]}");
        EditLectureBooksActivity a = open();
        ViewFinder.tap(awaitOnScreen(a.findViewById(R.id.course_books_list), "Add textbook"), "Add textbook");
        SelectBookActivity_H picker = Robolectric.buildActivity(SelectBookActivity_H.class, nextScreen(a)).setup().get();
        lastPageAfterFirst("social/services/rest/assignment/Recent/Use/Contents", "{\"code\":0,\"papers\":[]}");
        assertTrue(awaitSent("GET /social/services/rest/assignment/Recent/Use/Contents").contains("useType=course"));
        awaitOnScreen(picker.getWindow().getDecorView(), "Phonics Five");
    }

    /** A lecture's detail shows its books read-only (ShowBooksParameter.editNothing, the lecture's actions): the page's title and the book, on screen. */
    @Test
    public void lectureDetailShowsTheLecturesBooks() throws Exception {
        signIn();
        reply("social/services/rest/course/Arrange/Lecture/7/LectureBooks", "{\"code\":0,\"lectureBookArr\":[{\"lectureBookId\":\"lb1\",\"ableStuView\":true,"
                + "\"papers\":{\"contentId\":\"b0\",\"contentType\":\"Book\",\"title\":\"Phonics One\"}}]}");
        BaseActivity detail = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ShowBooksParameter.editNothing(detail, lecture(), false, false);
        EditLectureBooksActivity books = Robolectric.buildActivity(EditLectureBooksActivity.class, nextScreen(detail)).setup().get();
        awaitOnScreen(books.getWindow().getDecorView(), "Lesson textbooks");
        awaitOnScreen(books.findViewById(R.id.course_books_list), "Phonics One");
        // the lecture's actions allow neither roll call nor creating here
        assertNull(ViewFinder.onScreenWithText(books.getWindow().getDecorView(), "Roll call"));
        assertNull(ViewFinder.onScreenWithText(books.getWindow().getDecorView(), "Create"));
    }

    private static SLecture lecture() {
        return GsonUtils.fromJson("{\"id\":7,\"groupId\":\"g1\",\"startDateTime\":\"2026-12-15\",\"startTime\":\"2026-12-15 09:00\","
                + "\"endTime\":\"2026-12-15 10:00\",\"teacher\":{\"userId\":\"u1\"}}", SLecture.class);
    }

    /** As the course's lecture list (ArrangedLectureList) opens a lecture's books: the course's lessons, which have books. */
    private EditLectureBooksActivity open() throws Exception {
        reply("social/services/rest/course/3/LectureBookDays", "{\"code\":0,\"days\":[0]}");
        // the course's forty lessons, this lecture the first
        List<String> lectureIds = new ArrayList<>(Collections.nCopies(40, "8"));
        lectureIds.set(0, "7");
        BaseActivity lectures = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ShowBooksParameter.edit(lectures, lecture(), "3", 0, lectureIds, "u1");
        return Robolectric.buildActivity(EditLectureBooksActivity.class, nextScreen(lectures)).setup().get();
    }
}
