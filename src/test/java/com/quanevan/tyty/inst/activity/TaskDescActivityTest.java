package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * A task's description screen shows its name, its period (this year's dates without the year, another year's
 * with it) and its description.
 */
public class TaskDescActivityTest extends JobTest {
    @Test
    public void showsTheTaskAndItsPeriod() throws Exception {
        signIn();
        TaskDescActivity.Parameter task = new TaskDescActivity.Parameter("Reading week", "2025-12-20 08:00", "2026-01-05 20:30",
                "Tester", "2025-12-19", "Read one story a day", "17");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDescActivity.class).putExtra("key_task_desc_parameter", task);
        TaskDescActivity screen = Robolectric.buildActivity(TaskDescActivity.class, intent).setup().get();

        assertEquals("Task name:Reading week", text(screen, R.id.task_name_tv));
        int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
        String start = year == 2025 ? "12.20 08:00" : "2025.12.20 08:00";
        String end = year == 2026 ? "01.05 20:30" : "2026.01.05 20:30";
        assertEquals("Start and end time:" + start + " - " + end, text(screen, R.id.task_start_and_end_time_tv));
        assertEquals("Read one story a day", text(screen, R.id.task_des_content_tv));
        awaitOnScreen(screen.getWindow().getDecorView(), "Description");
    }

    private static String text(TaskDescActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
