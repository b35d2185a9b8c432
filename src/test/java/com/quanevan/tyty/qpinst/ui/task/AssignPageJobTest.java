package com.quanevan.tyty.qpinst.ui.task;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The assign pages' jobs: the task time is picked in the date picker (DateRangeDialog) that the start date opens. */
abstract class AssignPageJobTest extends JobTest {

    /**
     * In the open date picker, taps today twice (the first and the last day) and saves; waits for the page under root
     * to show the range, and returns today as the page writes it (yyyy-MM-dd).
     */
    protected static String pickTodayAsTheTaskTime(Dialog picker, View root) throws InterruptedException {
        View calendar = picker.findViewById(R.id.study_clock_calendarview);
        String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        for (int i = 0; i < 2; i++) {
            TextView day = ViewFinder.onScreenWithText(calendar, today);
            assertTrue("today is not on the picker's calendar", day != null);
            day.performClick();
            idle();
        }
        View save = picker.findViewById(R.id.common_dialog_save);
        assertTrue("the picker's save button is not on screen", ViewFinder.onScreen(save));
        save.performClick();
        idle();
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
        awaitOnScreen(root, date + "至" + date);
        return date;
    }
}
