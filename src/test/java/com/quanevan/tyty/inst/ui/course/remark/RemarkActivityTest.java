package com.quanevan.tyty.inst.ui.course.remark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import com.quanevan.tyty.qpinst.ui.course.remark.LectureRemarkDetailPortActivity;
import com.quanevan.tyty.qpinst.ui.course.remark.RemarkPortActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import resource.SkinUtils;

/** J098: a lecture's remark page (and the portrait app's, in batch mode) lists the students not yet remarked, with their count, and opens the remark of one of them. */
public class RemarkActivityTest extends JobTest {

    @Test
    public void remarksALecturesStudent() throws Exception {
        reply("social/services/rest/evaluate/Lecture/31/unevaluate", "{\"code\":0,\"unRemarkNum\":1,\"remarkNum\":2,\"studentNumber\":3,\"attendanceNumber\":3,"
                + "\"lectureUserAchieves\":[{\"user\":{\"userId\":\"s1\",\"nickname\":\"Sam Pupil\"}}]}");
        signIn();
        SLecture lecture = new SLecture();
        lecture.id = 31;
        lecture.courseTitle = "Piano";
        lecture.lectureType = eLectureType.offline;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemarkActivity.class).putExtra("kLecture", lecture);
        RemarkActivity a = Robolectric.buildActivity(RemarkActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/evaluate/Lecture/31/unevaluate");
        View row = null;
        for (int i = 0; i < 50 && (row = ViewFinder.shownRow(root, "Sam Pupil")) == null; i++) idle();
        assertNotNull("the student without a remark is not listed", row);
        assertNotNull("the tabs do not count the remarks", ViewFinder.withText(root, "Not commented(1)"));
        assertNotNull(ViewFinder.withText(root, "Commented(2)"));

        ((RemarkChildHolder) row.getTag()).goToRemarkButton.performClick();
        Intent next = nextScreen(a);
        assertEquals(LectureRemarkDetailActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The portrait app's remark page: batch mode shows "remark all", which opens the remark of every student listed. */
    @Test
    public void portraitBatchRemarksAllStudents() throws Exception {
        reply("social/services/rest/evaluate/Lecture/31/unevaluate", "{\"code\":0,\"unRemarkNum\":1,\"lectureUserAchieves\":[{\"user\":{\"userId\":\"s1\",\"nickname\":\"Sam Pupil\"}}]}");
        signIn();
        AppBootstrap.setPortraitApp(true);
        try {
            SLecture lecture = new SLecture();
            lecture.id = 31;
            lecture.lectureType = eLectureType.offline;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemarkPortActivity.class).putExtra("kLecture", lecture);
            RemarkPortActivity a = Robolectric.buildActivity(RemarkPortActivity.class, intent).setup().get();
            View root = a.getWindow().getDecorView();
            for (int i = 0; i < 50 && ViewFinder.shownRow(root, "Sam Pupil") == null; i++) idle();
            TextView all = ViewFinder.withText(root, "Comment on all students");
            assertFalse("remark all shows before batch mode", all.isShown());
            a.findViewById(R.id.remark_batch_btn).performClick();
            assertTrue(all.isShown());
            all.performClick();
            assertEquals(LectureRemarkDetailPortActivity.class.getName(), nextScreen(a).getComponent().getClassName());
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }
}
