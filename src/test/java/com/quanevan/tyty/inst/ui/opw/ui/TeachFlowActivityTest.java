package com.quanevan.tyty.inst.ui.opw.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.main.adapter.MainPageCourseAdapter;
import com.quanevan.tyty.inst.ui.opw.items.LectureDataManager;
import com.quanevan.tyty.inst.ui.select.media.dialog.SelectBookDialogActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


import java.io.FileInputStream;
import java.util.Collections;

import app.dialog.LectureStatusDialog;
import app.util.GsonUtils;
import github.chrisbanes.photoview.PhotoView;

/**
 * A series course's lesson taught in class mode: the lesson's steps and procedures, each procedure's book
 * loaded as its pages, are shown page by page, with the lecture's students over them; previous and next stop at the
 * lesson's ends; exit asks first. A student is called present from the students over the lesson.
 */
public class TeachFlowActivityTest extends JobTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheLessonPageByPage() throws Exception {
        // the host's native graphics set up their file-descriptor reading on the main thread first: a picture loader's
        // thread that is first to read a file by its descriptor stops the host (JniConstants), in place of a failed load
        try (FileInputStream none = new FileInputStream("/dev/null")) {
            BitmapFactory.decodeFileDescriptor(none.getFD());
        }
        TeachFlowActivity a = openLesson();
        ViewPager pages = pages(a);
        // the two books' pages: two of the warm-up's book, one of the song's
        View screen = a.getWindow().getDecorView();
        assertEquals(0, pages.getCurrentItem());
        showsPicture(awaitPageShown(pages, PhotoView.class), Color.BLUE);
        awaitOnScreen(screen, "1/2");
        // the lesson has no video, explanation or test: the side panel is hidden with its toggle and buttons
        assertFalse(ViewFinder.onScreen(a.findViewById(R.id.offline_button_tool_bar_right)));
        assertNull(ViewFinder.onScreenWithText(screen, "Explain"));

        button(a, "Next page").performClick();
        idle();
        assertEquals(1, pages.getCurrentItem());
        showsPicture(awaitPageShown(pages, PhotoView.class), Color.RED);
        awaitOnScreen(screen, "2/2");
        button(a, "Next page").performClick();
        idle();
        // the song's one page
        assertEquals(2, pages.getCurrentItem());
        showsPicture(awaitPageShown(pages, PhotoView.class), Color.GREEN);
        awaitOnScreen(screen, "1/1");
        button(a, "Previous page").performClick();
        idle();
        assertEquals(1, pages.getCurrentItem());
        awaitOnScreen(screen, "2/2");

        // the lecture's students, shown over the lesson
        PopupWindow students = showStudents(a, "{\"id\":1,\"user\":{\"userId\":\"s1\",\"nickname\":\"Lily\"},\"lectureStatus\":\"done\"}");
        awaitOnScreen(students.getContentView(), "Lily");
    }

    /**
     * A student not yet called: a tap on his cell (its button reads Attendance) opens the roll call with the lecture's
     * class period of 1.5 hours, which Add and Minus count on from; confirmed as attended, the server is asked first,
     * then gets the student's status for the lecture with the class period used.
     */
    @Test
    public void callsAStudentPresentFromTheStudentsOverTheLesson() throws Exception {
        TeachFlowActivity a = openLesson();
        PopupWindow students = showStudents(a, "{\"id\":2,\"user\":{\"userId\":\"s2\",\"nickname\":\"Tom\"},"
                + "\"lectureStatus\":\"not_start\",\"consumedPeriod\":1}");
        awaitOnScreen(students.getContentView(), "Tom");
        ViewFinder.tap(awaitOnScreen(students.getContentView(), "Attendance"), "Attendance");
        idle();
        Dialog call = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof LectureStatusDialog && d.isShowing()) call = d;
        assertNotNull("no roll call shown", call);
        TextView period = call.findViewById(R.id.dialog_consumedPeriod_edit);
        assertTrue("the class period to use is not on screen", ViewFinder.onScreen(period));
        // the lecture's class period of 1.5 hours; Add and Minus count on from it
        assertEquals("1.5", period.getText().toString());
        View callView = call.getWindow().getDecorView();
        fingerTap(call, awaitOnScreen(callView, "Add"));
        assertEquals("2.5", period.getText().toString());
        fingerTap(call, awaitOnScreen(callView, "Minus"));
        fingerTap(call, awaitOnScreen(callView, "Minus"));
        assertEquals("0.5", period.getText().toString());
        // the operator's line (None: nobody has called him) is hidden with its container
        assertNull(ViewFinder.texts(callView), ViewFinder.onScreenWithText(callView, "None"));
        ViewFinder.tap(call.getWindow().getDecorView(), "OK");
        String check = awaitSent("POST /social/services/rest/course/V2/Lecture/Check/User/Status");
        assertTrue(check, check.contains("\"userId\":\"s2\"") && check.contains("\"id\":7"));
        String status = awaitSent("PUT /social/services/rest/course/V2/Lecture/User/Status");
        assertTrue(status, status.contains("\"userId\":\"s2\"") && status.contains("\"id\":7")
                && status.contains("\"status\":\"done\"") && status.contains("\"classPeriod\":\"0.5\""));
        assertFalse(call.isShowing());
    }

    /**
     * A student called present who used 1.5 hours and 0.75 more that nobody has handled: his Attendance opens the roll
     * call with both together, 2.25 hours, and OK sends them.
     */
    @Test
    public void rollCallCountsAnUnhandledExcessInFull() throws Exception {
        TeachFlowActivity a = openLesson();
        PopupWindow students = showStudents(a, "{\"id\":3,\"user\":{\"userId\":\"s3\",\"nickname\":\"Sam\"},\"lectureStatus\":\"done\","
                + "\"consumedPeriod\":1.5,\"exceedPeriod\":0.75,\"exceedPeriodStatus\":\"unHandle\"}");
        awaitOnScreen(students.getContentView(), "Sam");
        ViewFinder.tap(awaitOnScreen(students.getContentView(), "Attendance"), "Attendance");
        idle();
        Dialog call = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d instanceof LectureStatusDialog && d.isShowing()) call = d;
        assertNotNull("no roll call shown", call);
        TextView period = call.findViewById(R.id.dialog_consumedPeriod_edit);
        assertTrue("the class period to use is not on screen", ViewFinder.onScreen(period));
        assertEquals("2.25", period.getText().toString());
        ViewFinder.tap(call.getWindow().getDecorView(), "OK");
        String status = awaitSent("PUT /social/services/rest/course/V2/Lecture/User/Status");
        assertTrue(status, status.contains("\"userId\":\"s3\"") && status.contains("\"classPeriod\":\"2.25\""));
    }

    /** Previous is off on the first page and stays there; next is off on the last; exit closes only once confirmed. */
    @Test
    public void stopsAtTheEndsAndExitsWhenConfirmed() throws Exception {
        TeachFlowActivity a = openLesson();
        ViewPager pages = pages(a);
        View previous = button(a, "Previous page");
        View next = button(a, "Next page");
        assertFalse(previous.isEnabled());
        previous.performClick();
        idle();
        assertEquals(0, pages.getCurrentItem());
        assertTrue(next.isEnabled());
        next.performClick();
        idle();
        assertTrue(previous.isEnabled());
        next.performClick();
        idle();
        assertEquals(2, pages.getCurrentItem());
        assertFalse(next.isEnabled());

        a.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(a.isFinishing());
        ViewFinder.tap(ask.getWindow().getDecorView(), "OK");
        idle();
        assertTrue(a.isFinishing());
        // the class lets go of the lesson it taught
        assertNull(LectureDataManager.getDefault().findByCourse("c1"));
    }

    /** A tap on the page number lists the lesson's steps; the list's Steps closes it and its Exit asks before the class ends. */
    @Test
    public void stepsListClosesAndExits() throws Exception {
        TeachFlowActivity a = openLesson();
        View screen = a.getWindow().getDecorView();
        ViewFinder.tap(screen, awaitOnScreen(screen, "1/2").getText());
        PopupWindow steps = shownPopup();
        ViewFinder.tap(steps.getContentView(), awaitOnScreen(steps.getContentView(), "Steps").getText());
        idle();
        assertFalse(steps.isShowing());

        ViewFinder.tap(screen, awaitOnScreen(screen, "1/2").getText());
        steps = shownPopup();
        ViewFinder.tap(steps.getContentView(), awaitOnScreen(steps.getContentView(), "Exit").getText());
        idle();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask != null && ask.isShowing());
        assertFalse(a.isFinishing());
    }

    /**
     * From the class: Textbook opens the book picker (OpwContentPicker) over the lesson; its tabs stand in the strip
     * above and the first tab's books (the teacher's recent ones) beside no empty column, in the window.
     */
    @Test
    public void textbookOpensThePickerWithItsBooksOnScreen() throws Exception {
        TeachFlowActivity a = openLesson();
        reply("social/services/rest/assignment/Recent/teacher/Contents", "{\"code\":0,\"teacherPaperLessons\":[{\"id\":\"p1\",\"title\":\"Phonics book 1\"}]}");
        button(a, "Textbook").performClick();
        Intent toPicker = nextScreen(a);
        assertEquals(SelectBookDialogActivity.class.getName(), toPicker.getComponent().getClassName());
        SelectBookDialogActivity picker = Robolectric.buildActivity(SelectBookDialogActivity.class, toPicker).setup().get();
        View root = picker.getWindow().getDecorView();
        lastPageAfterFirst("social/services/rest/assignment/Recent/teacher/Contents", "{\"code\":0,\"teacherPaperLessons\":[]}");
        awaitOnScreen(root, "Main teacher");
        TextView book = awaitOnScreen(root, "Phonics book 1");
        int[] at = new int[2];
        book.getLocationInWindow(at);
        assertTrue("the book lies past the window's right edge", at[0] + book.getWidth() <= root.getWidth());
    }

    /**
     * As a teacher's lecture opens its class from its cell's Enter classroom (LectureViewHelper.startLectureFlow): the
     * series lesson is loaded, then the class opens with the lecture's course. The lesson: a warm-up step with a two-page book, a song step with a one-page book.
     */
    private TeachFlowActivity openLesson() throws Exception {
        signIn();
        reply("social/services/rest/course/opw/c1/1", "{\"code\":0,\"lesson\":{\"id\":\"l1\",\"title\":\"Hello\",\"stepList\":["
                + step("s1", "Warm up", "p1", "b1") + "," + step("s2", "Song", "p2", "b2") + "]}}");
        reply("media/services/rest/lesson/b1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"b1\",\"title\":\"Warm up\",\"photoUrls\":[\"" + page("a1") + "\",\"" + page("a2") + "\"]}]}");
        reply("media/services/rest/lesson/b2", "{\"code\":0,\"lessons\":[{\"lessonId\":\"b2\",\"title\":\"Song\",\"photoUrls\":[\"" + page("b1") + "\"]}]}");
        replyPicture("pages/a1.png", Color.BLUE);
        replyPicture("pages/a2.png", Color.RED);
        replyPicture("pages/b1.png", Color.GREEN);
        // the teacher's offline lecture of the series course, begun and not yet over, in the home's course cell
        SLecture lecture = GsonUtils.fromJson("{\"id\":7,\"courseId\":\"c1\",\"lessonIndex\":\"1\",\"title\":\"Hello\",\"lectureType\":\"offline\","
                + "\"openType\":\"seriesCourses\",\"startTime\":\"2020-01-01 08:00:00\",\"endTime\":\"2099-01-01 09:00:00\"}", SLecture.class);
        BaseActivity list = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RecyclerView cells = new RecyclerView(list);
        cells.setLayoutManager(new LinearLayoutManager(list));
        cells.setAdapter(new MainPageCourseAdapter(list, Collections.singletonList(lecture)));
        list.setContentView(cells);
        View enter = awaitOnScreen(cells, "Enter classroom");
        drawWindow(list);
        fingerTap(list, enter);
        Intent intent = nextScreen(list);
        TeachFlowActivity a = Robolectric.buildActivity(TeachFlowActivity.class, intent).setup().get();
        ViewPager pages = pages(a);
        for (int i = 0; i < 100 && pages.getAdapter() == null; i++) idle();
        assertNotNull("the lesson's pages are not shown", pages.getAdapter());
        return a;
    }

    /** Taps the students button over the lesson: the lecture's students (these, as the server lists them) in a popup. */
    private PopupWindow showStudents(TeachFlowActivity a, String users) throws Exception {
        reply("social/services/rest/course/V2/Lecture/User/7", "{\"code\":0,\"lecture\":{\"id\":7,\"sdutentNumber\":1,\"classPeriod\":1.5},"
                + "\"lectureUsers\":[" + users + "]}");
        button(a, "Students").performClick();
        awaitSent("GET /social/services/rest/course/V2/Lecture/User/7");
        return shownPopup();
    }

    /** The popup last shown over the lesson, once it shows. */
    private static PopupWindow shownPopup() throws Exception {
        PopupWindow popup = null;
        for (int i = 0; i < 50 && (popup == null || !popup.isShowing()); i++) {
            idle();
            popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        }
        assertTrue(popup.isShowing());
        return popup;
    }

    private static String step(String id, String title, String procedure, String book) {
        return "{\"stepId\":\"" + id + "\",\"stepTitle\":\"" + title + "\",\"procedureList\":[{\"procedureId\":\"" + procedure
                + "\",\"sourceHelper\":{\"contentId\":\"" + book + "\",\"contentType\":\"EduLesson\",\"openType\":\"photosAndRadio\"}}]}";
    }

    /** A book page's picture, which the stand-in serves. */
    private static String page(String name) {
        return AppGlobals.serviceUrls.BaseUrl + "pages/" + name + ".png";
    }

    /** The page's picture, on screen, draws the picture the page was served (its colour), not an empty box. */
    private static void showsPicture(PhotoView picture, int colour) throws InterruptedException {
        for (int i = 0; i < 100 && !(picture.getDrawable() instanceof BitmapDrawable && ViewFinder.onScreen(picture)); i++) idle();
        assertTrue("the page's picture is an empty box", picture.getDrawable() instanceof BitmapDrawable);
        assertTrue("the page's picture isn't on screen", ViewFinder.onScreen(picture));
        Bitmap drawn = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals("not the page's picture", colour, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
    }

    private static ViewPager pages(TeachFlowActivity a) {
        return ViewFinder.first(a.findViewById(R.id.teach_flow_container), ViewPager.class);
    }

    /** A bottom menu button (a CourseImageTextButton, which takes the tap) by its word. */
    private static View button(TeachFlowActivity a, String word) {
        View v = ViewFinder.withText(a.findViewById(R.id.lesson_flow_bottom_menu_layout), word);
        while (!(v instanceof com.quanevan.tyty.inst.ui.opw.ui.view.CourseImageTextButton)) v = (View) v.getParent();
        return v;
    }
}
