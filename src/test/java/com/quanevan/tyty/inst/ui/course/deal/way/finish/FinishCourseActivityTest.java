package com.quanevan.tyty.inst.ui.course.deal.way.finish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Finishing a student's courses ends the open ones after a confirmation; undoing applies only to ended courses. */
public class FinishCourseActivityTest extends JobTest {
    private static final String END = "POST /social/services/rest/course/hasClassEnd";

    @Test
    public void finishesTheOpenCourses() throws Exception {
        reply("social/services/rest/course/history/c5/s1", "{\"code\":0,\"courses\":["
                + "{\"courseId\":\"c5\",\"title\":\"Piano\",\"hasClassEnd\":false,\"courseStatus\":\"doing\"},{\"courseId\":\"c6\",\"title\":\"Violin\",\"hasClassEnd\":true,\"courseStatus\":\"done\"}]}");
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinishCourseActivity.class)
                .putExtra("is_finish", true).putExtra("user_id", "s1").putExtra("nickname", "Sam Pupil")
                .putExtra("course_id", "c5").putExtra("course_title", "Piano");
        FinishCourseActivity a = Robolectric.buildActivity(FinishCourseActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/course/history/c5/s1");
        // the student's courses are listed (the open one chosen as they come in)
        awaitOnScreen(root, "Violin");

        // the open course is chosen: there is nothing to undo
        button(root, "Undo closing").performClick();
        assertEquals("Already submitted", ShadowToast.getTextOfLatestToast());

        button(root, "Close course").performClick();
        idle();
        assertNull("ended before the confirmation", sent(END));
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        String line = awaitSent(END);
        assertTrue(line, line.contains("\"userId\":\"s1\"") && line.contains("\"hasCourseEnd\":true") && line.contains("[\"c5\"]"));
        for (int i = 0; i < 20; i++) idle();
        a.finish();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** The view showing this text that takes taps (the header's title shows the same words). */
    private static View button(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.hasOnClickListeners()) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = button(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
