package com.quanevan.tyty.inst.ui.books;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.social.model.STaskSetting;
import com.quanevan.tyty.common.tools.X5WebView;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.activity.ExerciseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import app.homework3.TaskSettingListener;
import app.homework3.TaskSettingPresenter;

/** J149: exam paper selection shows the institution's exam categories as tabs and the first one's papers; a tapped paper opens for preview. */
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

    /** J149 (H5): adding an exam paper to homework opens the papers' page, which takes the screen's content area. */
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
}
