package com.quanevan.tyty.inst.ui.course.remark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;

import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import resource.SkinUtils;

/** J098: a lecture's remark page lists the students not yet remarked, with their count, and opens the remark of one of them. */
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
        assertNotNull("the tabs do not count the remarks", ViewFinder.withText(root, SkinUtils.getString(R.string.title_not_comment) + "(1)"));
        assertNotNull(ViewFinder.withText(root, SkinUtils.getString(R.string.title_has_comment) + "(2)"));

        ((RemarkChildHolder) row.getTag()).goToRemarkButton.performClick();
        Intent next = nextScreen(a);
        assertEquals(LectureRemarkDetailActivity.class.getName(), next.getComponent().getClassName());
    }
}
