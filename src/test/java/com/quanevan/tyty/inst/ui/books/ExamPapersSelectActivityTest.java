package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.service.social.model.eWorkcellEnterType;
import com.quanevan.tyty.common.activity.CustomSplashActivity;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.ExerciseActivity;
import com.quanevan.tyty.inst.activity.main.MainNoveltyActivity;
import com.quanevan.tyty.qpinst.ui.group.list.GroupListActivityNewPort;
import com.quanevan.tyty.qpinst.ui.task.AssignTaskMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import app.homework3.TaskSettingListener;
import app.homework3.TaskSettingPresenter;
import app.widget.ExamBridge;

/** Exam paper selection shows the institution's exam categories as tabs and the first one's papers; a tapped paper opens for preview. */
public class ExamPapersSelectActivityTest extends JobTest {
    @Test
    public void showsExamCategoriesAndOpensAPaper() throws Exception {
        signIn();
        reply("social/services/rest/share/Categories", "{\"code\":0,\"categories\":[{\"id\":\"61\",\"title\":\"Midterm papers\",\"categoryType\":\"exam_inst\"},{\"id\":\"62\",\"title\":\"Final papers\",\"categoryType\":\"exam_inst\"}]}");
        reply("social/services/rest/share/CategoryShares/61", "{\"code\":0,\"shares\":[{\"mediaId\":\"e1\",\"title\":\"Unit 3 test\",\"examUrl\":\"http://exam/e1\",\"contentType\":\"ExaminationPaper\"}]}");
        ExamPapersSelectActivity screen = Robolectric.buildActivity(ExamPapersSelectActivity.class).setup().get();
        String request = awaitSent("GET /social/services/rest/share/Categories");
        assertTrue(request, request.contains("categoryType=exam_inst"));
        View root = screen.getWindow().getDecorView();
        awaitOnScreen(root, "Midterm papers");
        awaitOnScreen(root, "Final papers");
        lastPageAfterFirst("social/services/rest/share/CategoryShares/61", "{\"code\":0,\"shares\":[]}");

        // the teacher taps the paper's cell (its cover and title) and the paper opens for preview
        ViewFinder.tap(awaitOnScreen(root, "Unit 3 test"), "Unit 3 test");
        Intent exam = nextScreen(screen);
        assertEquals(ExerciseActivity.class.getName(), exam.getComponent().getClassName());
        String url = ((ExerciseActivity.Parameter) exam.getSerializableExtra(".kParameter")).url;
        assertTrue(url, url.startsWith("http://exam/e1"));
        // the preview screen loads the paper's page into its web view, which fills its room
        ExerciseActivity preview = Robolectric.buildActivity(ExerciseActivity.class, exam).setup().get();
        idle();
        View window = preview.getWindow().getDecorView();
        assertEquals(url, shadowOf(ViewFinder.first(window, WebView.class)).getLastLoadedUrl());
        X5WebView page = ViewFinder.first(window, X5WebView.class);
        assertTrue("the paper's page is not on screen", ViewFinder.onScreen(page) && page.getHeight() > 300);
    }

    /** H5: adding an exam paper to homework opens the papers' page, which takes the screen's content area. */
    @Test
    public void papersPageTakesTheRoom() throws Exception {
        reply("social/services/rest/assignment/getUrl", "{\"code\":0,\"urlMap\":{\"webClassroomPracticeEnter\":\"https://exam.example/practice?from=app\"}}");
        // the app's home has loaded: its template names the exam papers' module, whose title the papers' page takes
        // (the module tapped on the way opens its own screen, which the user leaves)
        nextScreen(openHomeWith("settingMiddleBtn", "Home cover", ",{\"id\":\"m2\",\"moduleActionType\":\"examPaper\",\"sourceType\":\"system\",\"itemTitle2\":\"Exam papers\"}"));
        BaseActivity editor = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // as a homework editor's task kinds add an exam paper (TaskSettingPresenter.createTask)
        new TaskSettingPresenter(editor, new TaskSettingListener() {
            @Override
            public void onTasksCreated(List<STaskSetting> tasks) {
            }

            @Override
            public void onTaskEdited(STaskSetting task) {
            }
        }).createTask(eTaskType.examinationPaper);
        Intent open = nextScreen(editor);
        assertEquals(ExamPapersSelectH5Activity.class.getName(), open.getComponent().getClassName());
        ExamPapersSelectH5Activity papers = Robolectric.buildActivity(ExamPapersSelectH5Activity.class, open).setup().get();
        idle();
        X5WebView list = papers.findViewById(R.id.examin_webview);
        String loaded = shadowOf(ViewFinder.first(list, WebView.class)).getLastLoadedUrl();
        assertTrue(loaded, loaded.contains("exam.example/practice"));
        // the papers' page fills the content area; the paper's detail, which nothing has opened, is not shown
        View content = papers.findViewById(android.R.id.content);
        assertTrue("the papers' page is not on screen", ViewFinder.onScreen(list));
        assertEquals(content.getHeight(), list.getHeight());
        assertFalse(ViewFinder.onScreen(papers.findViewById(R.id.detail_webview)));
    }

    /**
     * On the phone: on the papers' page, opened from the phone's home, "assign to class" (the page's
     * exercisesAssignToClass) opens the phone's assign page with the paper; Select class opens the class list, a finger
     * on a class and Confirm bring it back, and Assign sends the paper's task to that class.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    public void phoneAssignsPapersToAPickedClass() throws Exception {
        AppBootstrap.setPortraitApp(true);
        try {
            signIn();
            reply("template/V2/inst/app/moduleRelated/getUsingTemplateInfo", "{\"code\":1,\"message\":\"no template in use\"}");
            reply("template/inst/app/getUsingTemplateInfo", "{\"code\":0,\"template\":{\"id\":\"t3\",\"instName\":\"School\",\"areas\":[{\"areaId\":1,"
                    + "\"areaType\":\"mySchool\",\"middleArea\":true,\"subassemblys\":[{\"id\":\"m1\",\"moduleActionType\":\"examPaper\","
                    + "\"sourceType\":\"system\",\"itemTitle\":\"Exam papers\"}]}]}}");
            // the phone's home has loaded its modules; its exam papers open the papers' page as the home's menu
            // (MainMenuPresenter.openExamPapersWeb) and the Mine page (MineEduSubview.openExercisesWeb) open it
            Intent toMain = nextScreen(Robolectric.buildActivity(CustomSplashActivity.class).setup().get());
            MainNoveltyActivity main = Robolectric.buildActivity(MainNoveltyActivity.class, toMain).setup().get();
            awaitOnScreen(main.getWindow().getDecorView(), "School");
            Intent open = new Intent(main, ExamPapersSelectH5PortActivity.class).putExtra("enterUrl", "https://exam.example/all?from=app")
                    .putExtra("entrance", eWorkcellEnterType.webAllExercisesEnter);
            ExamPapersSelectH5PortActivity papers = Robolectric.buildActivity(ExamPapersSelectH5PortActivity.class, parcelled(open)).setup().get();
            idle();

            // the papers' page assigns its paper to a class, from the web view's thread
            reply("social/services/rest/share/Shares", "{\"code\":0,\"shares\":[{\"shareId\":\"e1\",\"mediaId\":\"e1\",\"title\":\"Unit 3 test\","
                    + "\"examUrl\":\"http://exam/e1\",\"contentType\":\"ExaminationPaper\"}]}");
            WebView page = ViewFinder.first(papers.findViewById(R.id.examin_webview), WebView.class);
            ExamBridge bridge = (ExamBridge) shadowOf(page).getJavascriptInterface("exercise");
            Thread js = new Thread(() -> bridge.exercisesAssignToClass("e1"));
            js.start();
            js.join();
            awaitSent("GET /social/services/rest/share/Shares");
            Intent assignIntent = nextScreen(papers);
            assertEquals(AssignTaskMainActivity.class.getName(), assignIntent.getComponent().getClassName());
            AssignTaskMainActivity assign = Robolectric.buildActivity(AssignTaskMainActivity.class, assignIntent).setup().get();
            View root = assign.getWindow().getDecorView();
            ((EditText) assign.findViewById(R.id.et_task_name)).setText("Unit 3 paper");

            // Select class opens the class list; a class tapped there and Confirm bring it back
            reply("social/services/rest/social/Groups", "{\"code\":0,\"groups\":[{\"id\":\"g1\",\"title\":\"Class One\"}]}");
            View target = assign.findViewById(R.id.btn_add_assign_target);
            assertTrue("the target button is not on screen", ViewFinder.onScreen(target));
            target.performClick();
            Dialog sheet = null;
            for (int i = 0; i < 50 && sheet == null; i++) {
                idle();
                sheet = ViewFinder.shownDialogWith("Select class");
            }
            assertNotNull("no target sheet", sheet);
            ViewFinder.tap(sheet.getWindow().getDecorView(), awaitOnScreen(sheet.getWindow().getDecorView(), "Select class").getText());
            ShadowActivity.IntentForResult pick = null;
            for (int i = 0; i < 50 && pick == null; i++) {
                idle();
                pick = shadowOf(assign).getNextStartedActivityForResult();
            }
            assertNotNull("Select class opened no class list", pick);
            assertEquals(GroupListActivityNewPort.class.getName(), pick.intent.getComponent().getClassName());
            GroupListActivityNewPort classes = Robolectric.buildActivity(GroupListActivityNewPort.class, parcelled(pick.intent)).setup().get();
            View list = classes.getWindow().getDecorView();
            // the teacher's classes are one page
            lastPageAfterFirst("social/services/rest/social/Groups", "{\"code\":0,\"groups\":[]}");
            ViewFinder.tapRow(awaitOnScreen(list, "Class One"));
            // the class bar counts the class picked
            View confirm = awaitOnScreen(list, "Confirm(1)");
            confirm.performClick();
            for (int i = 0; i < 20 && !classes.isFinishing(); i++) idle();
            assertTrue("Confirm left the class list open", classes.isFinishing());
            shadowOf(assign).receiveResult(pick.intent, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
            awaitOnScreen(root, "Class One");

            // Assign makes the task with the paper and sends it to the class
            View arrow = assign.findViewById(R.id.arrow_start);
            assertTrue("the start date's arrow is not on screen", ViewFinder.onScreen(arrow));
            arrow.performClick();
            idle();
            // today is the first and the last day
            Dialog picker = null;
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && d.findViewById(R.id.study_clock_calendarview) != null) picker = d;
            }
            assertNotNull("the start date opened no date picker", picker);
            String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
            for (int i = 0; i < 2; i++) {
                ViewFinder.onScreenWithText(picker.findViewById(R.id.study_clock_calendarview), today).performClick();
                idle();
            }
            picker.findViewById(R.id.common_dialog_save).performClick();
            String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Calendar.getInstance().getTime());
            awaitOnScreen(root, date + "至" + date);
            reply("social/services/rest/assignment/pub/workcell", "{\"code\":0,\"workcell\":{\"workcellId\":\"w9\",\"title\":\"Unit 3 paper\"}}");
            View assignButton = assign.findViewById(R.id.btn_assign);
            assertTrue("the Assign button is not on screen", ViewFinder.onScreen(assignButton));
            assignButton.performClick();
            String sent = awaitSent("POST /social/services/rest/assignment/Group/WorkcellV2");
            assertTrue(sent, sent.contains("\"workcellId\":\"w9\"") && sent.contains("g1") && sent.contains(date));
            for (int i = 0; i < 50 && !assign.isFinishing(); i++) idle();
            assertTrue("the assign page stayed open after the share was sent", assign.isFinishing());
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }
}
