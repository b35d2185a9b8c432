package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.customView.MedialSelector.ImageSelectorActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectBaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.GsonUtils;
import resource.SkinUtils;

/**
 * J122: a custom task fetches its question by the task's content id and opens the question's page beside the answer's; a task opened
 * for preview is not submitted; a photo picked from the album on the answer's page and submitted makes the answer on the server.
 */
public class DoCustomTaskActivityTest extends JobTest {
    @Test
    public void showsTheQuestionAndPreviewIsNotSubmitted() throws Exception {
        signIn();
        reply("social/services/rest/agc/Content/CustomTask/c1", "{\"code\":0,\"content\":{\"contentId\":\"c1\",\"title\":\"Family\",\"desc\":\"Draw your family\"}}");
        DoCustomTaskActivity.TaskArgs args = GsonUtils.fromJson("{\"contentId\":\"c1\",\"taskId\":\"t1\",\"contentType\":\"CustomTask\",\"preview\":true}", DoCustomTaskActivity.TaskArgs.class);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoCustomTaskActivity.class);
        IntentUtils.putJsonExtra(intent, args);
        DoCustomTaskActivity screen = Robolectric.buildActivity(DoCustomTaskActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/agc/Content/CustomTask/c1 ");
        // the answer's page is built when the question has come
        for (int i = 0; i < 30 && !ViewFinder.texts(root).contains("|" + SkinUtils.getString(R.string.description_b_ti_sub) + "|"); i++) idle();
        String texts = ViewFinder.texts(root);
        // the question's page and the answer's page
        assertTrue(texts, texts.contains("|" + SkinUtils.getString(R.string.title_zyt) + "|") && texts.contains("|" + SkinUtils.getString(R.string.title_zzy) + "|"));

        // the answer's content the server makes for the task
        reply("social/services/rest/agc", "{\"code\":0,\"content\":{\"id\":\"ans9\",\"title\":\"Family\"}}");
        ViewFinder.tap(root, SkinUtils.getString(R.string.button_submit));
        idle();
        assertEquals(SkinUtils.getString(R.string.message_tst_preview_mode_cannt_commit_task), ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
    }

    @Test
    public void aPhotoAnswerIsSubmittedToTheTask() throws Exception {
        signIn();
        reply("social/services/rest/agc/Content/CustomTask/c1", "{\"code\":0,\"content\":{\"contentId\":\"c1\",\"title\":\"Family\",\"desc\":\"Draw your family\"}}");
        TaskElement element = GsonUtils.fromJson("{\"assignmentId\":\"a1\",\"task\":{\"taskId\":\"t1\",\"contentId\":\"c1\",\"contentType\":\"CustomTask\",\"title\":\"Family\"}}", TaskElement.class);
        // as BookTaskLauncher opens a task to do
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoCustomTaskActivity.class);
        IntentUtils.putJsonExtra(intent, new DoCustomTaskActivity.TaskArgs(new BVCustomTask(element, false), false));
        DoCustomTaskActivity screen = Robolectric.buildActivity(DoCustomTaskActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/agc/Content/CustomTask/c1 ");
        // the pages are built when the question has come
        for (int i = 0; i < 30 && !ViewFinder.texts(root).contains("|" + SkinUtils.getString(R.string.description_b_ti_sub) + "|"); i++) idle();
        // the answer's tab offers the ways to add; a photo from the album
        ViewFinder.tap(root, SkinUtils.getString(R.string.title_zzy));
        idle();
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SkinUtils.getString(R.string.button_xcsj));
        Intent album = nextScreen(screen);
        assertEquals(ImageSelectorActivity.class.getName(), album.getComponent().getClassName());
        File photo = tmp.newFile("family.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra(MediaSelectBaseActivity.SelectedPaths.class.getName(), "{\"paths\":[\"" + photo.getPath() + "\"]}"));
        idle();

        // the answer's content the server makes for the task
        reply("social/services/rest/agc", "{\"code\":0,\"content\":{\"id\":\"ans9\",\"title\":\"Family\"}}");
        ViewFinder.tap(root, SkinUtils.getString(R.string.button_submit));
        idle();
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), SkinUtils.getString(R.string.button_q_ding));
        // the answer's content is made on the server for the task (its photos then go to the file store, which has no stand-in here)
        String answer = awaitSent("POST /social/services/rest/agc ");
        assertTrue(answer, answer.contains("\"contentType\":\"CustomAnswer\""));
    }
}
