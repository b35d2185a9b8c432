package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ui.base.CalendarBaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** The generic hosts: the containers fill the screen and close; the calendar host steps by week and back to today. */
public class BaseContainerActivityTest extends JobTest {
    @Test
    public void containersFillTheScreenAndClose() throws Exception {
        signIn();
        for (Class<? extends Activity> host : java.util.Arrays.asList(BaseContainerActivity.class, BaseContainerFragmentActivity.class)) {
            Activity container = Robolectric.buildActivity(host).setup().get();
            DisplayMetrics screen = container.getResources().getDisplayMetrics();
            WindowManager.LayoutParams window = container.getWindow().getAttributes();
            assertEquals(host.getSimpleName(), screen.widthPixels, window.width);
            assertEquals(host.getSimpleName(), screen.heightPixels, window.height);
            assertTrue(ViewFinder.onScreen(container.findViewById(R.id.close_btn)));
            container.findViewById(R.id.close_btn).performClick();
            assertTrue(host.getSimpleName(), container.isFinishing());
        }
    }

    @Test
    public void calendarStepsByWeekAndBackToToday() throws Exception {
        signIn();
        CalendarBaseActivity calendar = Robolectric.buildActivity(CalendarBaseActivity.class).setup().get();
        idle();
        idle();
        idle();
        TextView date = calendar.findViewById(R.id.date_tv);
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        String today = day.format(Calendar.getInstance().getTime());
        assertEquals(today, date.getText().toString());

        // next week, its first day (Monday)
        calendar.findViewById(R.id.calendar_next_btn).performClick();
        Calendar monday = Calendar.getInstance();
        monday.add(Calendar.DAY_OF_MONTH, 7 - (monday.get(Calendar.DAY_OF_WEEK) + 5) % 7);
        assertEquals(day.format(monday.getTime()), date.getText().toString());

        calendar.findViewById(R.id.calendar_today_btn).performClick();
        assertEquals(today, date.getText().toString());
    }
}
