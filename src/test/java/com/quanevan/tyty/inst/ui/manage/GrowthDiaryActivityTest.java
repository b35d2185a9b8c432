package com.quanevan.tyty.inst.ui.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.RemarkDetailWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The growth diary lists a student's lesson remarks by date; a remark opens its full report for that student and lesson. */
public class GrowthDiaryActivityTest extends JobTest {
    @Test
    public void listsRemarksByDateAndOpensOne() throws Exception {
        signIn();
        reply("social/services/rest/evaluate/growthDiary", "{\"code\":0,\"result\":[{\"categoryDate\":\"2026-03-01\",\"records\":["
                + "{\"courseTitle\":\"Piano A\",\"teacherName\":\"Ms Lee\",\"studentId\":\"s5\",\"studentName\":\"Amy\",\"lectureId\":\"l8\",\"lessonIndex\":3}]}]}");
        GrowthDiaryActivity diary = Robolectric.buildActivity(GrowthDiaryActivity.class, new Intent().putExtra("title", "Course report")).setup().get();
        awaitSent("GET /social/services/rest/evaluate/growthDiary");
        View root = diary.getWindow().getDecorView();
        awaitOnScreen(root, "2026-03-01");
        awaitOnScreen(root, "Ms Lee");
        awaitOnScreen(root, "My growth diary");
        // the record reads whole: its row is as wide as the day's list, its title on one line
        TextView title = awaitOnScreen(root, "Piano A");
        View row = title;
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        View day = (View) row.getParent();
        assertTrue(row.getWidth() + " of " + day.getWidth(), row.getWidth() >= day.getWidth() - day.getPaddingLeft() - day.getPaddingRight());
        assertEquals(1, title.getLineCount());

        ViewFinder.tap(title, "Piano A");
        Intent report = nextScreen(diary);
        assertEquals(RemarkDetailWebActivity.class.getName(), report.getComponent().getClassName());
        assertEquals("s5", report.getStringExtra("student_id"));
        assertEquals("l8", report.getStringExtra("lecture_id"));
        assertEquals("3", report.getStringExtra("lecture_index"));
    }
}
