package com.quanevan.tyty.inst.ui.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.course.remark.LectureRemarkDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The class remarks (from the main menu) list the teacher's remarked lectures; one opens its remark, which shows
 * its score items, words and course; edited there, the remark is sent again with its record.
 */
public class RemarkListActivity_HTest extends JobTest {
    @Test
    public void opensARemarkAndSendsItEdited() throws Exception {
        signIn();
        reply("social/services/rest/evaluate/getLecturerEvaluations", "{\"code\":0,\"lectures\":[{\"id\":7,\"title\":\"Lesson Seven\",\"startDateTime\":\"2026-12-10 09:00\"}]}");
        reply("social/services/rest/evaluate/evaluateDetails/7/u1", "{\"code\":0,\"record\":{\"recordId\":\"r7\",\"lectureId\":\"7\",\"studentId\":\"s1\","
                + "\"content\":\"Good+focus\",\"templateId\":\"t1\",\"templateTitle\":\"After class\",\"evaluateFlower\":2,\"courseTitle\":\"Piano\","
                + "\"teacherName\":\"Tester\",\"vdoings\":[{\"vdoingId\":\"v1\",\"recordVdoingId\":\"rv1\",\"vdoingTitle\":\"Focus\",\"score\":4}]}}");
        BaseActivity menu = Robolectric.buildActivity(BaseActivity.class).setup().get();
        RemarkListActivity_H.start(menu);
        RemarkListActivity_H remarks = Robolectric.buildActivity(RemarkListActivity_H.class, nextScreen(menu)).setup().get();
        String sent = awaitSent("GET /social/services/rest/evaluate/getLecturerEvaluations ");
        assertTrue(sent, sent.contains("teacherId=u1"));
        // the pages after the first are empty
        reply("social/services/rest/evaluate/getLecturerEvaluations", "{\"code\":0,\"lectures\":[]}");

        View root = remarks.getWindow().getDecorView();
        String row = "Lesson Seven\n2026-12-10 09:00";
        TextView lecture = awaitOnScreen(root, row);
        ViewFinder.tapRow(lecture);

        Intent next = nextScreen(remarks);
        assertEquals(LectureRemarkDetailActivity.class.getName(), next.getComponent().getClassName());
        LectureRemarkDetailActivity detail = Robolectric.buildActivity(LectureRemarkDetailActivity.class, next).setup().get();
        View page = detail.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/evaluate/evaluateDetails/7/u1");
        awaitOnScreen(page, "Focus");
        assertNotNull("the remark's template is not shown", ViewFinder.onScreenWithText(page, "After class"));
        assertNotNull("the remark's course is not shown", ViewFinder.onScreenWithText(page, "Piano - Tester"));
        EditText words = ViewFinder.first(page, EditText.class);
        assertTrue(words.isShown());
        assertEquals("Good focus", words.getText().toString());
        assertFalse("a shown remark opens for editing", words.isEnabled());

        ViewFinder.tap(page, "Edit remark");
        assertTrue(words.isEnabled());
        words.setText("Good focus, fine touch");
        ViewFinder.tap(page, "Submit");
        String edited = awaitSent("POST /social/services/rest/evaluate/evaluation");
        assertTrue(edited, edited.contains("\"recordId\":\"r7\"") && edited.contains("\"content\":\"Good+focus%2C+fine+touch\"")
                && edited.contains("\"recordVdoingId\":\"rv1\"") && edited.contains("\"score\":4"));
        for (int i = 0; i < 50 && !detail.isFinishing(); i++) idle();
        assertTrue("the remark stays open once sent", detail.isFinishing());
    }
}
