package com.quanevan.tyty.inst.ui.course.timetable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The leave screen lists the day's lectures under its month, Today and Leave records; a tap on one that starts later opens a
 * new leave request for it, and Leave records opens the past requests, each with its status, a tapped one opening the request.
 * The institution's reply has no extended settings: their defaults (no minimum notice) apply.
 */
public class LeaveLectureListActivityTest extends JobTest {

    @Test
    public void aLaterLectureOpensANewLeaveRequest() throws Exception {
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\"}}");
        reply("social/services/rest/course/Timetable/User/u1", "{\"code\":0,\"lectures\":[{\"id\":9,\"courseTitle\":\"Piano class\","
                + "\"startTime\":\"2099-01-05 09:00:00\",\"endTime\":\"2099-01-05 10:00:00\"}]}");
        signIn();
        LeaveLectureListActivity leave = Robolectric.buildActivity(LeaveLectureListActivity.class).setup().get();
        awaitSent("GET /social/services/rest/course/Timetable/User/u1");
        for (int i = 0; i < 10; i++) idle();

        View shown = leave.getWindow().getDecorView();
        assertNotNull(ViewFinder.onScreenWithText(shown, "Today"));
        assertNotNull(ViewFinder.onScreenWithText(shown, "Leave records"));
        AdapterView<?> list = ViewFinder.first(leave.getWindow().getDecorView(), AdapterView.class);
        ViewFinder.tap(awaitOnScreen(list, "Piano class"), "Piano class");
        Intent request = nextScreen(leave);
        assertEquals(LeaveDetailActivity.class.getName(), request.getComponent().getClassName());
        assertEquals("create_leave", request.getStringExtra("leave_type"));
        // a new request is written by the user: no sponsor of an earlier request is shown above the reason
        LeaveDetailActivity form = Robolectric.buildActivity(LeaveDetailActivity.class, request).setup().get();
        idle();
        assertTrue(ViewFinder.onScreen(form.findViewById(R.id.et_reason)));
        assertFalse(form.findViewById(R.id.tv_sponsor_name).isShown());
        // nor the answers to a request under review (the teacher's Agree and Refuse, the student's Withdraw leave)
        for (String action : new String[]{"Agree", "Refuse", "Withdraw leave"}) {
            assertNull(action, ViewFinder.onScreenWithText(form.getWindow().getDecorView(), action));
        }

        ViewFinder.tap(shown, "Leave records");
        Intent records = nextScreen(leave);
        assertEquals(LeaveRecordsActivity.class.getName(), records.getComponent().getClassName());
        // the records list a student's request with its status; a tap on the row opens the request
        String recordList = "social/services/rest/course/lecture/getLeaveRecordList";
        reply(recordList, "{\"code\":0,\"leaveRecordList\":[{\"id\":\"r5\",\"status\":\"toBeReviewed\",\"student\":{\"userId\":\"s1\",\"nickname\":\"Sam Pupil\"},"
                + "\"lecture\":{\"id\":9,\"title\":\"Scales\",\"groupName\":\"Class A\",\"startTime\":\"2099-01-05 09:00:00\",\"endTime\":\"2099-01-05 10:00:00\"}}]}");
        reply("social/services/rest/course/lecture/getLeaveRecord/r5", "{\"code\":0,\"leaveRecordVo\":{\"id\":\"r5\",\"status\":\"toBeReviewed\",\"leaveReason\":\"A cold\","
                + "\"student\":{\"userId\":\"s1\",\"nickname\":\"Sam Pupil\"},\"lecture\":{\"id\":9,\"title\":\"Scales\",\"startTime\":\"2099-01-05 09:00:00\",\"endTime\":\"2099-01-05 10:00:00\"}}}");
        LeaveRecordsActivity past = Robolectric.buildActivity(LeaveRecordsActivity.class, records).setup().get();
        lastPageAfterFirst(recordList, "{\"code\":0,\"leaveRecordList\":[]}");
        View rows = past.getWindow().getDecorView();
        awaitOnScreen(rows, "Class A");
        awaitOnScreen(rows, "Awaiting review");
        ViewFinder.tap(awaitOnScreen(rows, "Sam Pupil"), "Sam Pupil");
        Intent opened = nextScreen(past);
        assertEquals(LeaveDetailActivity.class.getName(), opened.getComponent().getClassName());
        LeaveDetailActivity asked = Robolectric.buildActivity(LeaveDetailActivity.class, opened).setup().get();
        awaitSent("GET /social/services/rest/course/lecture/getLeaveRecord/r5");
        awaitOnScreen(asked.getWindow().getDecorView(), "A cold");
    }
}
