package com.quanevan.tyty.inst.ui.course.timetable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The course-charge page shows the charge and timing explanations; back closes it. */
public class CourseChargeActivityTest extends JobTest {

    @Test
    public void showsTheChargeExplanation() throws Exception {
        CourseChargeActivity a = Robolectric.buildActivity(CourseChargeActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        for (String text : new String[]{"Live class charges", "How it is charged", "How time is counted",
                "Live classes use the institution's live-class time: the time each class is live is taken from the time left, which the course screen shows.",
                "Time is counted from when a live class starts until it ends."}) {
            assertNotNull(ViewFinder.texts(root), ViewFinder.shownWithText(root, text));
        }

        assertTrue(ViewFinder.onScreen(a.findViewById(R.id.back_iv)));
        a.findViewById(R.id.back_iv).performClick();
        assertTrue(a.isFinishing());
    }
}
