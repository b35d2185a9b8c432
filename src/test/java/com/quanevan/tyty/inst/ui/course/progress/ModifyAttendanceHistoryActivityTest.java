package com.quanevan.tyty.inst.ui.course.progress;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.social.model.course.LectureUsersResponse;
import com.quanevan.service.social.model.course.SLecture;
import com.quanevan.tyty.inst.Columns;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

import app.util.GsonUtils;

/** A lecture's attendance modification history lists who changed whose attendance; its hidden students are listed. */
public class ModifyAttendanceHistoryActivityTest extends JobTest {

    @Test
    public void listsTheLecturesModifications() throws Exception {
        reply("social/services/rest/course/userOperator/lecture/record/7", "{\"code\":0,\"userOperatorRecords\":[{\"userId\":\"s1\","
                + "\"nickName\":\"Ben\",\"mobile\":\"13900000000\",\"operatorNickName\":\"Tester\",\"operatorUserName\":\"Tester\",\"dateCreated\":\"2026-12-15 10:00:00\","
                + "\"recordDetail\":{\"srcRecord\":{\"lectureStatus\":\"absent\",\"classPeriod\":\"1\"},\"operatorRecord\":{\"lectureStatus\":\"done\",\"classPeriod\":\"1\"}}}]}");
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
        View root = history.getWindow().getDecorView();
        View row = awaitOnScreen(root, "Ben");
        while (!(row.getParent() instanceof AdapterView)) row = (View) row.getParent();
        // each field lies under its heading: the student and the mobile, the change from and to, the operator
        View header = (View) awaitOnScreen(root, "Change").getParent();
        Columns.assertUnder(ViewFinder.withText(header, "Student"), ViewFinder.withText(row, "Ben"));
        Columns.assertUnder(ViewFinder.withText(header, "Student"), ViewFinder.withText(row, "13900000000"));
        TextView from = row.findViewById(R.id.tv_tv_opera_content_ora);
        TextView to = row.findViewById(R.id.tv_tv_opera_content_new);
        assertTrue(from.getText() + " / " + to.getText(), from.getText().toString().startsWith("Attendance status:Absent") && to.getText().toString().startsWith("Attendance status:Attendance"));
        Columns.assertUnder(ViewFinder.withText(header, "Change"), from);
        Columns.assertUnder(ViewFinder.withText(header, "Change"), to);
        Columns.assertUnder(ViewFinder.withText(header, "Operator"), ViewFinder.withText(row, "Tester"));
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
