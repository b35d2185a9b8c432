package com.quanevan.tyty.inst.ui.course.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import resource.SkinUtils;

/** J092: the course-charge page shows the charge and timing explanations; back closes it. */
public class CourseChargeActivityTest extends JobTest {

    @Test
    public void showsTheChargeExplanation() throws Exception {
        CourseChargeActivity a = Robolectric.buildActivity(CourseChargeActivity.class).setup().get();
        assertEquals(SkinUtils.getString(R.string.title_live_charge), ((TextView) a.findViewById(R.id.title_course_charge)).getText().toString());
        assertEquals(SkinUtils.getString(R.string.description_charge_introduction_detail), ((TextView) a.findViewById(R.id.charge_note_tv)).getText().toString());
        assertEquals(SkinUtils.getString(R.string.description_timing_introduction_detail), ((TextView) a.findViewById(R.id.count_time_tv)).getText().toString());

        a.findViewById(R.id.back_iv).performClick();
        assertTrue(a.isFinishing());
    }
}
