package com.quanevan.tyty.inst.ui.course.progress;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.LectureUsersResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.inst.JobTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.util.GsonUtils;

/** J097: a lecture's attendance modification history lists who changed whose attendance; its hidden students are listed. */
public class ModifyAttendanceHistoryActivityTest extends JobTest {

    @Test
    public void listsTheLecturesModifications() throws Exception {
        reply("social/services/rest/course/userOperator/lecture/record/7", "{\"code\":0,\"userOperatorRecords\":[{\"userId\":\"s1\","
                + "\"nickName\":\"Ben\",\"operatorNickName\":\"Tester\",\"dateCreated\":\"2026-12-15 10:00:00\"}]}");
        signIn();
        // the lecture's roll call opens it with the lecture
        SLecture lecture = new SLecture();
        lecture.id = 7;
        BaseActivity detail = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ModifyAttendanceHistoryActivity.start(detail, lecture);
        ModifyAttendanceHistoryActivity history = Robolectric.buildActivity(ModifyAttendanceHistoryActivity.class, nextScreen(detail)).setup().get();
        String asked = awaitSent("GET /social/services/rest/course/userOperator/lecture/record/7");
        assertTrue(asked, asked.contains("hasRollCallRecord=false"));
        // the modified student is listed
        awaitOnScreen(history.getWindow().getDecorView(), "Ben");
    }

    @Test
    public void listsTheLecturesHiddenStudents() throws Exception {
        signIn();
        // the lecture's first page of students, as the portrait lecture detail keeps it for its hidden-students link
        LectureUsersResponse page = GsonUtils.fromJson("{\"code\":0,\"lecture\":{\"id\":7,\"title\":\"Piano lesson 4\"},\"lectureUsers\":[],"
                + "\"hideLectureUsers\":[{\"id\":1,\"user\":{\"userId\":\"s1\",\"nickname\":\"Ben\"},\"latestStartDate\":\"2026-12-15\"},"
                + "{\"id\":2,\"user\":{\"userId\":\"s2\",\"nickname\":\"Ada\"}}]}", LectureUsersResponse.class);
        BaseActivity detail = Robolectric.buildActivity(BaseActivity.class).setup().get();
        LectureHiddenUserActivity.start(detail, page);
        LectureHiddenUserActivity hidden = Robolectric.buildActivity(LectureHiddenUserActivity.class, nextScreen(detail)).setup().get();
        View root = hidden.getWindow().getDecorView();
        awaitOnScreen(root, "Ben");
        awaitOnScreen(root, "Ada");
    }
}
