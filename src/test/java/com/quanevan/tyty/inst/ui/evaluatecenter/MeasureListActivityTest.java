package com.quanevan.tyty.inst.ui.evaluatecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import app.evaluate.StudentMeasureViewHolder;
import app.util.GsonUtils;

/**
 * The evaluation centre lists the teacher's students; a student's evaluate button opens the report editor for
 * them, on the templates the server offers; a template picked, the editor steps on to the report's cover, with a way
 * back and a "Next", then to the conclusion, where the teacher's score and comment generate the report, which opens.
 */
public class MeasureListActivityTest extends JobTest {

    @Test
    public void listsStudentsAndOpensTheirEvaluation() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":{\"userId\":\"u1\",\"username\":\"" + PHONE
                + "\",\"nickname\":\"Tester\",\"instId\":\"100\",\"groupId\":\"g1\",\"role\":\"groupTeacher\"}}");
        reply("social/services/rest/group/GetStudentUsers/g1", "{\"code\":0,\"users\":[{\"userId\":\"s1\",\"nickname\":\"Ann\",\"mobile\":\"13900000001\",\"isvalidate\":true}]}");
        signIn();
        loadProfile();

        MeasureListActivity measures = Robolectric.buildActivity(MeasureListActivity.class).setup().get();
        awaitSent("GET /social/services/rest/group/GetStudentUsers/g1");
        reply("social/services/rest/group/GetStudentUsers/g1", "{\"code\":0,\"users\":[]}");
        TextView ann = awaitOnScreen(measures.getWindow().getDecorView(), "Ann");
        View row = ann;
        while (!(row.getTag() instanceof StudentMeasureViewHolder)) row = (View) row.getParent();
        View evaluate = ((StudentMeasureViewHolder) row.getTag()).actionButton;
        assertTrue("the student's evaluate button is not shown", evaluate.isShown() && evaluate.getWidth() > 0);
        evaluate.performClick();
        Intent editor = nextScreen(measures);
        assertEquals(EvaluateCenterActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals("s1", IntentUtils.getJsonExtraByClass(editor, SUser.class).userId);

        reply("social/services/rest/appraisal/template/templates", "{\"code\":0,\"templates\":[{\"tmpId\":\"5\",\"tmpTitle\":\"Term report\"}]}");
        reply("social/services/rest/appraisal/template/details", "{\"code\":0,\"reportInfo\":{\"tmpId\":\"5\",\"tmpTitle\":\"Term report\",\"deploys\":[]}}");
        EvaluateCenterActivity center = Robolectric.buildActivity(EvaluateCenterActivity.class, editor).setup().get();
        View page = center.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/appraisal/template/templates");
        TextView template = awaitOnScreen(page, "Term report");
        assertNull("the template page steps on by a pick, not by Next", ViewFinder.onScreenWithText(page, "Next"));
        template.performClick();
        String details = awaitSent("GET /social/services/rest/appraisal/template/details");
        assertTrue(details, details.contains("tmpId=5"));
        awaitOnScreen(page, "Next");
        assertNotNull("the way back is not offered", ViewFinder.onScreenWithText(page, "Previous"));
        ViewFinder.tap(page, "Previous");
        assertNotNull("back on the templates", ViewFinder.onScreenWithText(page, "Term report"));

        // the template again, the cover, then the conclusion: the teacher scores and comments and generates the report
        ViewFinder.onScreenWithText(page, "Term report").performClick();
        awaitOnScreen(page, "Next");
        Thread.sleep(1000); // the same button, tapped again within a second, is dropped
        ViewFinder.tap(page, "Next");
        EditText score = center.findViewById(R.id.et_evaluation_conclusion);
        EditText comment = center.findViewById(R.id.et_teacher_comment);
        idle(); // laid out
        assertTrue("the score field is not shown", ViewFinder.onScreen(score));
        assertTrue("the comment field is not shown", ViewFinder.onScreen(comment));
        // the teacher (the signed-in one), the common remarks and the recording button are there too
        assertNotNull("the teacher is not shown", ViewFinder.onScreenWithText(page, "Tester"));
        assertNotNull("the common remarks are not offered", ViewFinder.onScreenWithText(page, "Common remarks"));
        assertTrue("the recording button is not shown", ViewFinder.onScreen(center.findViewById(R.id.remark_record_img)));
        // no score yet: the report can't be generated
        ViewFinder.onScreenWithText(page, "Generate report").performClick();
        assertEquals("Please complete the assessment first", ShadowToast.getTextOfLatestToast());
        score.setText("90");
        comment.setText("Steady progress");
        EditText duration = center.findViewById(R.id.et_evaluation_duration);
        assertTrue("the duration field is not shown", ViewFinder.onScreen(duration));
        duration.setText("45");
        reply("social/services/rest/appraisal/report", "{\"code\":0,\"reportCover\":{\"reportId\":\"77\",\"imgUrl\":\"http://127.0.0.1:1/r77.png\"}}");
        Thread.sleep(1000);
        ViewFinder.onScreenWithText(page, "Generate report").performClick();
        String report = awaitSent("POST /social/services/rest/appraisal/report");
        assertTrue(report, report.contains("\"verdictScore\":90") && report.contains("\"evaluationContent\":\"Steady progress\"")
                && report.contains("\"duration\":45") && report.contains("\"studentId\":\"s1\"") && report.contains("\"tmpId\":\"5\"") && report.contains("\"teacherId\":\"u1\""));

        // the report opens for the student: its picture, and the ways to preview and edit it
        Intent opened = nextScreen(center);
        assertEquals(EvaluationReportActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("77", opened.getStringExtra("report_id_key"));
        EvaluationReportActivity shown = Robolectric.buildActivity(EvaluationReportActivity.class, opened).setup().get();
        View reportPage = shown.getWindow().getDecorView();
        awaitOnScreen(reportPage, "Preview report");
        assertNotNull(ViewFinder.onScreenWithText(reportPage, "Edit report"));
        assertTrue("the report's picture is not shown", ViewFinder.onScreen(shown.findViewById(R.id.img_evaluation_report)));
    }

    /** A template that asks for the student's details: the height is typed from its decimal point, then clamped. */
    @Test
    public void takesAHeightTypedFromItsPoint() throws Exception {
        EvaluateCenterActivity center = openTemplate("{\"code\":0,\"reportInfo\":{\"tmpId\":\"5\",\"tmpTitle\":\"Term report\",\"hasHeight\":true,"
                + "\"deploys\":[{\"deployType\":\"studentInformation\",\"hasHide\":false}]}}");
        EditText height = center.findViewById(R.id.et_height);
        idle();
        assertTrue("the height field is not shown", ViewFinder.onScreen(height));
        height.setText(".");
        assertEquals(".", height.getText().toString());
        height.setText(".5");
        assertEquals("under the least height, the field takes it", "1", height.getText().toString());
    }

    /** A template with a measured test: the value typed with a decimal goes out in the report as typed. */
    @Test
    public void sendsAMeasureAsTyped() throws Exception {
        EvaluateCenterActivity center = openTemplate("{\"code\":0,\"reportInfo\":{\"tmpId\":\"5\",\"tmpTitle\":\"Term report\",\"deploys\":[{\"deployType\":\"test\","
                + "\"modules\":[{\"appraisalShowType\":\"inputValue\",\"moduleTitle\":\"Fitness\",\"items\":[{\"itemTitle\":\"Run\",\"unitName\":\"s\"}]}]}]}}");
        View page = center.getWindow().getDecorView();
        TextView run = awaitOnScreen(page, "Run:");
        EditText measure = ((View) run.getParent()).findViewById(R.id.et_item_corporeity_content);
        assertTrue("the measure's field is not shown", ViewFinder.onScreen(measure));
        fingerTap(center, measure);
        measure.setText("3.5");
        Thread.sleep(1000);
        ViewFinder.tap(page, "Next");
        EditText score = center.findViewById(R.id.et_evaluation_conclusion);
        idle();
        assertTrue("the score field is not shown", ViewFinder.onScreen(score));
        score.setText("90");
        reply("social/services/rest/appraisal/report", "{\"code\":0,\"reportCover\":{\"reportId\":\"77\",\"imgUrl\":\"http://127.0.0.1:1/r77.png\"}}");
        Thread.sleep(1000);
        ViewFinder.onScreenWithText(page, "Generate report").performClick();
        String report = awaitSent("POST /social/services/rest/appraisal/report");
        assertTrue(report, report.contains("\"itemScore\":\"3.5\""));
    }

    /** A second template picked after the first, whose test hides one of its modules: the test's page lists the shown module's items. */
    @Test
    public void showsTheModuleOfASecondTemplate() throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":{\"userId\":\"u1\",\"username\":\"" + PHONE
                + "\",\"nickname\":\"Tester\",\"instId\":\"100\",\"groupId\":\"g1\",\"role\":\"groupTeacher\"}}");
        reply("social/services/rest/group/GetStudentUsers/g1", "{\"code\":0,\"users\":[]}");
        signIn();
        loadProfile();
        MeasureListActivity measures = Robolectric.buildActivity(MeasureListActivity.class).setup().get();
        EvaluateCenterActivity.start(measures, GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Ann\"}", SUser.class));
        Intent editor = nextScreen(measures);
        reply("social/services/rest/appraisal/template/templates", "{\"code\":0,\"templates\":[{\"tmpId\":\"5\",\"tmpTitle\":\"Term report\"},{\"tmpId\":\"6\",\"tmpTitle\":\"Year report\"}]}");
        reply("social/services/rest/appraisal/template/details", "{\"code\":0,\"reportInfo\":{\"tmpId\":\"5\",\"tmpTitle\":\"Term report\",\"deploys\":[{\"deployType\":\"test\","
                + "\"modules\":[{\"appraisalShowType\":\"inputValue\",\"moduleTitle\":\"Fitness\",\"items\":[{\"itemTitle\":\"Run\",\"unitName\":\"s\"}]}]}]}}");
        EvaluateCenterActivity center = Robolectric.buildActivity(EvaluateCenterActivity.class, editor).setup().get();
        View page = center.getWindow().getDecorView();
        awaitOnScreen(page, "Term report").performClick();
        awaitOnScreen(page, "Next");
        ViewFinder.tap(page, "Previous");

        // back on the templates, the teacher picks the other one, whose test hides its first module
        reply("social/services/rest/appraisal/template/details", "{\"code\":0,\"reportInfo\":{\"tmpId\":\"6\",\"tmpTitle\":\"Year report\",\"deploys\":[{\"deployType\":\"test\",\"modules\":["
                + "{\"hasHide\":true,\"appraisalShowType\":\"inputValue\",\"moduleTitle\":\"Balance\",\"items\":[{\"itemTitle\":\"Stand\",\"unitName\":\"s\"}]},"
                + "{\"appraisalShowType\":\"inputValue\",\"moduleTitle\":\"Strength\",\"items\":[{\"itemTitle\":\"Push-ups\",\"unitName\":\"n\"}]}]}]}}");
        awaitOnScreen(page, "Year report").performClick();
        awaitOnScreen(page, "Next");
        Thread.sleep(1000);
        ViewFinder.tap(page, "Next");
        awaitOnScreen(page, "Push-ups:");
        assertNull("the hidden module's items are listed", ViewFinder.onScreenWithText(page, "Stand:"));
    }

    /** The teacher opens a student's evaluation from the centre and goes past the template with these details. */
    private EvaluateCenterActivity openTemplate(String details) throws Exception {
        reply("user/services/rest/user/MyProfile", "{\"code\":0,\"userProfile\":{\"userId\":\"u1\",\"username\":\"" + PHONE
                + "\",\"nickname\":\"Tester\",\"instId\":\"100\",\"groupId\":\"g1\",\"role\":\"groupTeacher\"}}");
        reply("social/services/rest/group/GetStudentUsers/g1", "{\"code\":0,\"users\":[]}");
        signIn();
        loadProfile();
        MeasureListActivity measures = Robolectric.buildActivity(MeasureListActivity.class).setup().get();
        EvaluateCenterActivity.start(measures, GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Ann\"}", SUser.class));
        Intent editor = nextScreen(measures);

        reply("social/services/rest/appraisal/template/templates", "{\"code\":0,\"templates\":[{\"tmpId\":\"5\",\"tmpTitle\":\"Term report\"}]}");
        reply("social/services/rest/appraisal/template/details", details);
        EvaluateCenterActivity center = Robolectric.buildActivity(EvaluateCenterActivity.class, editor).setup().get();
        View page = center.getWindow().getDecorView();
        awaitOnScreen(page, "Term report").performClick();
        awaitOnScreen(page, "Next");
        Thread.sleep(1000);
        ViewFinder.tap(page, "Next");
        return center;
    }
}
