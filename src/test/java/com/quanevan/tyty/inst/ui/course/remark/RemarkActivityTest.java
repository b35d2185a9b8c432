package com.quanevan.tyty.inst.ui.course.remark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.service.social.model.course.eLectureType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.customView.CustomRatingBar;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import com.quanevan.tyty.qpinst.ui.course.remark.LectureRemarkDetailPortActivity;
import com.quanevan.tyty.qpinst.ui.course.remark.RemarkPortActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import resource.SkinUtils;

/**
 * A lecture's remark page lists the students not yet remarked; the teacher opens one's remark on the course's
 * default template, scores it, writes it and submits it; the page then lists the student as remarked. The portrait
 * app's page, in batch mode, opens the remark of every student listed.
 */
public class RemarkActivityTest extends JobTest {
    private static final String LECTURE = "social/services/rest/evaluate/Lecture/31/";
    private static final String SAM = "{\"user\":{\"userId\":\"s1\",\"nickname\":\"Sam Pupil\"}}";

    @Test
    public void remarksALecturesStudent() throws Exception {
        reply(LECTURE + "unevaluate", "{\"code\":0,\"unRemarkNum\":1,\"remarkNum\":2,\"studentNumber\":3,\"attendanceNumber\":3,\"lectureUserAchieves\":[" + SAM + "]}");
        reply(LECTURE + "evaluated", "{\"code\":0,\"unRemarkNum\":1,\"remarkNum\":2,\"lectureUserAchieves\":[]}");
        reply("social/services/rest/evaluate/defualtTemplate/c9", "{\"code\":0,\"template\":{\"templateId\":\"t1\",\"title\":\"After class\","
                + "\"vdoings\":[{\"vdoingId\":\"v1\",\"vdoingTitle\":\"Focus\"}]}}");
        signIn();
        SLecture lecture = new SLecture();
        lecture.id = 31;
        lecture.courseTitle = "Piano";
        lecture.title = "Piano lesson 4";
        lecture.sourceCourseId = "c9";
        lecture.lectureType = eLectureType.offline;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemarkActivity.class).putExtra("kLecture", lecture);
        RemarkActivity a = Robolectric.buildActivity(RemarkActivity.class, intent).setup().get();
        View root = a.getWindow().getDecorView();
        awaitSent("GET /" + LECTURE + "unevaluate");
        // the pages after the first are empty
        reply(LECTURE + "unevaluate", "{\"code\":0,\"unRemarkNum\":1,\"remarkNum\":2,\"lectureUserAchieves\":[]}");
        TextView name = awaitOnScreen(root, "Sam Pupil");
        assertNotNull("the tabs do not count the remarks", ViewFinder.onScreenWithText(root, "Not commented(1)"));
        assertNotNull(ViewFinder.onScreenWithText(root, "Commented(2)"));

        // the row's name stands under the header's Name column, on the row's line
        int[] at = new int[2];
        awaitOnScreen(root, "Name").getLocationInWindow(at);
        int columnLeft = at[0], columnRight = at[0] + ViewFinder.onScreenWithText(root, "Name").getWidth();
        name.getLocationInWindow(at);
        assertTrue("the name is not under its column", at[0] >= columnLeft && at[0] + name.getWidth() <= columnRight + 16);
        int nameBottom = at[1] + name.getHeight();
        rowOf(name).goToRemarkButton.getLocationInWindow(at);
        assertTrue("the row's remark button stands under the name, not beside it", at[1] < nameBottom);

        View goToRemark = rowOf(name).goToRemarkButton;
        assertTrue("the student's remark button is not shown", goToRemark.isShown() && goToRemark.getWidth() > 0);
        goToRemark.performClick();
        Intent next = nextScreen(a);
        assertEquals(LectureRemarkDetailActivity.class.getName(), next.getComponent().getClassName());

        LectureRemarkDetailActivity detail = Robolectric.buildActivity(LectureRemarkDetailActivity.class, next).setup().get();
        View page = detail.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/evaluate/defualtTemplate/c9");
        TextView focus = awaitOnScreen(page, "Focus");
        assertNotNull(ViewFinder.onScreenWithText(page, "After class"));
        assertNotNull("the lecture is not shown beside the remark", ViewFinder.onScreenWithText(page, "Piano lesson 4"));
        // the lecture's column hides its classroom row, title and all
        assertNull(ViewFinder.onScreenWithText(page, "Classroom"));
        // four stars for the item, three flowers, and the remark's words
        List<CustomRatingBar> bars = new ArrayList<>();
        ratingBars(page, bars);
        assertEquals("a bar for the item and one for the flowers", 2, bars.size());
        bars.get(0).getChildAt(3).performClick();
        bars.get(1).getChildAt(2).performClick();
        ViewFinder.first(page, EditText.class).setText("Played well");

        reply(LECTURE + "unevaluate", "{\"code\":0,\"unRemarkNum\":0,\"remarkNum\":3,\"lectureUserAchieves\":[]}");
        reply(LECTURE + "evaluated", "{\"code\":0,\"unRemarkNum\":0,\"remarkNum\":3,\"lectureUserAchieves\":[" + SAM + "]}");
        ViewFinder.tap(page, "Submit");
        String sent = awaitSent("POST /social/services/rest/evaluate/evaluation");
        assertTrue(sent, sent.contains("\"studentId\":\"s1\"") && sent.contains("\"lectureId\":\"31\"") && sent.contains("\"content\":\"Played+well\"")
                && sent.contains("\"templateId\":\"t1\"") && sent.contains("\"score\":4") && sent.contains("\"evaluateFlower\":3"));
        for (int i = 0; i < 50 && !detail.isFinishing(); i++) idle();
        assertTrue("the remark page stays open once sent", detail.isFinishing());

        // back on the lecture's page: it reloads, and the student has moved to the remarked
        awaitOnScreen(root, "Commented(3)");
        assertNull("the remarked student is still listed as not remarked", ViewFinder.onScreenWithText(root, "Sam Pupil"));
        ViewFinder.tap(root, "Commented(3)");
        awaitOnScreen(root, "Sam Pupil");
        TextView remarked = ViewFinder.onScreenWithText(root, "Sam Pupil");
        assertNotNull("the remarked student is not shown", remarked);
        assertTrue("the remarked student's remark does not open", rowOf(remarked).checkUpdateRemarkButton.isShown());
        assertFalse("the remarked student is offered a new remark", rowOf(remarked).goToRemarkButton.isShown());
    }

    /** The portrait app's remark page: batch mode shows "remark all", which opens the remark of every student listed. */
    @Test
    public void portraitBatchRemarksAllStudents() throws Exception {
        reply(LECTURE + "unevaluate", "{\"code\":0,\"unRemarkNum\":1,\"lectureUserAchieves\":[" + SAM + "]}");
        signIn();
        AppBootstrap.setPortraitApp(true);
        try {
            SLecture lecture = new SLecture();
            lecture.id = 31;
            lecture.lectureType = eLectureType.offline;
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), RemarkPortActivity.class).putExtra("kLecture", lecture);
            RemarkPortActivity a = Robolectric.buildActivity(RemarkPortActivity.class, intent).setup().get();
            View root = a.getWindow().getDecorView();
            awaitOnScreen(root, "Sam Pupil");
            TextView all = ViewFinder.withText(root, SkinUtils.getString(R.string.button_comment_all_stu));
            assertFalse("remark all shows before batch mode", all.isShown());
            a.findViewById(R.id.remark_batch_btn).performClick();
            assertTrue(all.isShown());
            all.performClick();
            assertEquals(LectureRemarkDetailPortActivity.class.getName(), nextScreen(a).getComponent().getClassName());
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    private static void ratingBars(View v, List<CustomRatingBar> found) {
        if (v instanceof CustomRatingBar && v.isShown()) found.add((CustomRatingBar) v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) ratingBars(((ViewGroup) v).getChildAt(i), found);
    }

    /** The holder of the list row that shows this view. */
    static RemarkChildHolder rowOf(View v) {
        while (!(v.getTag() instanceof RemarkChildHolder)) v = (View) v.getParent();
        return (RemarkChildHolder) v.getTag();
    }
}
