package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.remark.LectureRemarkDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** J099: the class remarks list the teacher's remarked lectures; one opens its remark detail. */
public class RemarkListActivity_HTest extends JobTest {
    @Test
    public void listsRemarkedLecturesAndOpensOne() throws Exception {
        signIn();
        reply("social/services/rest/evaluate/getLecturerEvaluations", "{\"code\":0,\"lectures\":[{\"id\":7,\"title\":\"Lesson Seven\",\"startDateTime\":\"2026-12-10 09:00\"}]}");
        Activity remarks = Robolectric.buildActivity(RemarkListActivity_H.class).setup().get();
        String sent = awaitSent("GET /social/services/rest/evaluate/getLecturerEvaluations ");
        assertTrue(sent, sent.contains("teacherId=u1"));

        ListView list = null;
        int position = -1;
        for (int i = 0; i < 100 && position < 0; i++) {
            idle();
            list = ViewFinder.filledList(remarks.getWindow().getDecorView(), ListView.class);
            ListAdapter adapter = list == null ? null : list.getAdapter();
            for (int p = 0; adapter != null && p < adapter.getCount(); p++) {
                View row = adapter.getView(p, null, list);
                if (row instanceof TextView && ((TextView) row).getText().toString().startsWith("Lesson Seven\n2026-12-10 09:00")) position = p;
            }
        }
        assertTrue("the remarked lecture is not listed", position >= 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));

        Intent next = nextScreen(remarks);
        assertEquals(LectureRemarkDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
