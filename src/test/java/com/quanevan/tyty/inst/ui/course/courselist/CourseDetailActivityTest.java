package com.quanevan.tyty.inst.ui.course.courselist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.quanevan.service.social.model.course.CoursePrice;
import com.quanevan.service.social.model.course.SCourseArgu;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

import app.util.GsonUtils;

/** A course's detail shows the course and its type; deleting it asks the server whether it may go, then, confirmed, deletes the course. */
public class CourseDetailActivityTest extends JobTest {
    private static final String CHECK = "GET /social/services/rest/course/checkCourseDeteted";
    private static final String DELETE = "DELETE /social/services/rest/course/Course/c5";

    @Test
    public void deletesACourse() throws Exception {
        reply("social/services/rest/course/checkCourseDeteted", "{\"code\":-2030,\"message\":\"The course has lectures\"}");
        signIn();
        SCourseArgu course = new SCourseArgu();
        course.id = "c5";
        course.title = "Piano";
        course.number = 12;
        // a fixed-price course: only such a course shows its charges
        course.fixPriced = true;
        course.coursePrices = Collections.singletonList(GsonUtils.fromJson(
                "{\"priceType\":\"ordinary\",\"priceName\":\"Term\",\"price\":25,\"quantity\":4,\"totalPrice\":100}", CoursePrice.class));
        course.lectureType = eLectureType.live;
        // the course list opens the detail (CourseManagerFragment)
        BaseActivity list = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CourseDetailActivity.start(list, course, null);
        CourseDetailActivity a = Robolectric.buildActivity(CourseDetailActivity.class, nextScreen(list)).setup().get();
        assertEquals("Piano", ((TextView) a.findViewById(R.id.tv_course_name)).getText().toString());
        assertEquals("12 lessons", ((TextView) a.findViewById(R.id.tv_lecture_num)).getText().toString());
        // the live course's type
        assertEquals(R.id.tv_lecture_type, awaitOnScreen(a.getWindow().getDecorView(), "Online").getId());
        // the lesson-hour price reads as the unit price it is
        awaitOnScreen(a.getWindow().getDecorView(), "25 yuan per lesson hour");
        // the package row reads its name, its total and the lessons the total buys
        awaitOnScreen(a.getWindow().getDecorView(), "Term 100 yuan / 4 lesson(s)");

        // the server refuses: its reason is shown and nothing is deleted
        a.findViewById(R.id.btn_delete).performClick();
        awaitSent(CHECK);
        // the reason is looked for in every dialog shown, not only the latest: a loading dialog shown after it (an
        // earlier test's late reply, seen in a full-suite run) would hide it from that look
        Dialog tip = awaitDialogWith("The course has lectures");
        assertNotNull("the server's reason is not shown", tip);
        tip.dismiss();
        assertNull(sent("DELETE "));

        reply("social/services/rest/course/checkCourseDeteted", "{\"code\":0}");
        ShadowDialog.reset();
        a.findViewById(R.id.btn_delete).performClick();
        Dialog confirm = awaitDialogWith("OK");
        assertNull("deleted before the confirmation", sent("DELETE "));
        ViewFinder.tap(confirm.getWindow().getDecorView(), "OK");
        awaitSent(DELETE);
        for (int i = 0; i < 50 && !a.isFinishing(); i++) idle();
        assertTrue("the detail stayed after the course was deleted", a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** The dialog shown (of all those shown since the last reset) that holds this text, once one does; null if none comes. */
    private static Dialog awaitDialogWith(String text) throws InterruptedException {
        for (int i = 0; i < 100 && ViewFinder.shownDialogWith(text) == null; i++) idle();
        return ViewFinder.shownDialogWith(text);
    }
}
