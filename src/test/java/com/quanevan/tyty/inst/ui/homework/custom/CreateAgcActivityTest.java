package com.quanevan.tyty.inst.ui.homework.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.service.common.model.eContentType;
import com.quanevan.service.social.model.eAgcType;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.media.model.SElement;
import com.quanevan.tyty.common.model.bookview.task.BVStoryPractiseTask;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.service.social.model.eGroupRole;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectBaseActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import app.util.GsonUtils;

/**
 * A work made from a picked picture is created on the server under the name the author gives it (its picture
 * then goes to the app's cloud file store, which nothing here sets up: no uploader, so the pages' save is shown by a
 * work opened again, whose pages are on the server already). A practice answer opened again is handed in to its task.
 */
public class CreateAgcActivityTest extends JobTest {
    /** The create screen as the works grid's create cell opens it. */
    private CreateAgcActivity openCreate() throws Exception {
        signIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateAgcActivity.class);
        intent.putExtra("kCreateNewAgcParam", new CreateAgcActivity.CreateNewAgcParmeter(false, null, "", false, null));
        CreateAgcActivity a = Robolectric.buildActivity(CreateAgcActivity.class, intent).setup().get();
        idle();
        return a;
    }

    /** Adds a picture from the album, as the album screen returns it. */
    private void pickPicture(CreateAgcActivity a) throws Exception {
        a.findViewById(R.id.content_add_btn).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.select_media_photo_btn).performClick();
        idle();
        Intent album = shadowOf(a).getNextStartedActivityForResult().intent;
        File jpg = tmp.newFile("page.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(a).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra(MediaSelectBaseActivity.SelectedPaths.class.getName(), "{\"paths\":[\"" + jpg.getPath() + "\"]}"));
        idle();
    }

    /** Taps Save (the header's button), a second after any tap before it (quicker taps are dropped). */
    private void save(CreateAgcActivity a) throws Exception {
        Thread.sleep(1000);
        ViewFinder.tap(a.getWindow().getDecorView(), "Save");
        idle();
    }

    private void nameIt(String name) throws Exception {
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.dialog_input_edit)).setText(name);
        input.findViewById(R.id.dialog_input_accept).performClick();
        idle();
    }

    @Test
    public void pickedPictureIsCreatedAsAWork() throws Exception {
        reply("social/services/rest/agc", "{\"code\":0,\"content\":{\"id\":\"c7\"}}");
        CreateAgcActivity a = openCreate();
        pickPicture(a);
        assertEquals("1/1", ((TextView) a.findViewById(R.id.content_page_tv)).getText().toString());
        save(a);
        // the name is asked for, then the work is created under it
        nameIt("My spring");
        String create = awaitSent("POST /social/services/rest/agc ");
        assertTrue(create, create.contains("\"title\":\"My spring\"") && create.contains("\"contentType\":\"Agc\""));
    }

    @Test
    public void savingNeedsAPictureAndAName() throws Exception {
        CreateAgcActivity a = openCreate();
        // nothing added yet: a hint, no name asked, nothing sent
        Dialog before = ShadowDialog.getLatestDialog();
        save(a);
        assertEquals("Please add the picture first", ShadowToast.getTextOfLatestToast());
        assertEquals(before, ShadowDialog.getLatestDialog());
        // a picture but an empty name: a hint, nothing sent
        pickPicture(a);
        save(a);
        nameIt("");
        assertEquals("Please enter content", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 5; i++) idle();
        assertNull(sent("POST /social/services/rest/agc"));
    }

    /** A courseware opened for editing, as the courseware list's edit item starts it, is headed with its title. */
    @Test
    public void coursewareEditedIsHeadedWithItsTitle() throws Exception {
        signIn();
        reply("social/services/rest/agc/Content/Agc/c9", "{\"code\":0,\"content\":{\"id\":\"c9\",\"title\":\"Spring\",\"contentType\":\"Agc\","
                + "\"pages\":[{\"id\":\"p1\",\"items\":[{\"id\":\"i1\",\"fileType\":\"PagePhotoMix\",\"contentUrl\":\"photo/p1.jpg\"}]}]}}");
        BaseActivity host = Robolectric.buildActivity(com.quanevan.tyty.inst.ui.course.timetable.CourseChargeActivity.class).setup().get();
        CreateAgcActivity.startWithTitle(host, new CreateAgcActivity.CreateAgcSource("c9", eAgcType.tutorial, eContentType.Agc), "Spring lesson", null);
        CreateAgcActivity a = Robolectric.buildActivity(CreateAgcActivity.class, nextScreen(host)).setup().get();
        awaitSent("GET /social/services/rest/agc/Content/Agc/c9");
        awaitOnScreen(a.getWindow().getDecorView(), "1/1");
        assertTrue(ViewFinder.onScreen(awaitOnScreen(a.getWindow().getDecorView(), "Spring lesson")));
    }

    @Test
    public void workOpenedAgainIsSavedUnderItsNewName() throws Exception {
        // as a course list's edit item opens one of my works
        signIn();
        reply("social/services/rest/agc/Content/Agc/c9", "{\"code\":0,\"content\":{\"id\":\"c9\",\"title\":\"Spring\",\"contentType\":\"Agc\","
                + "\"pages\":[{\"id\":\"p1\",\"items\":[{\"id\":\"i1\",\"fileType\":\"PagePhotoMix\",\"contentUrl\":\"photo/p1.jpg\"}]}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateAgcActivity.class);
        IntentUtils.putJsonExtra(intent, new CreateAgcActivity.CreateAgcSource("c9", eAgcType.tutorial, eContentType.Agc));
        CreateAgcActivity a = Robolectric.buildActivity(CreateAgcActivity.class, intent).setup().get();
        awaitSent("GET /social/services/rest/agc/Content/Agc/c9");
        // the work's page is shown (its editor is built from the reply) before the user saves
        awaitOnScreen(a.getWindow().getDecorView(), "1/1");
        save(a);
        nameIt("Spring two");
        String rename = awaitSent("PUT /social/services/rest/agc ");
        assertTrue(rename, rename.contains("\"id\":\"c9\"") && rename.contains("\"title\":\"Spring two\""));
        String pages = awaitSent("PUT /social/services/rest/agc/Pages");
        assertTrue(pages, pages.contains("\"contentId\":\"c9\"") && pages.contains("\"id\":\"p1\""));
        for (int i = 0; i < 50 && shadowOf(a).getResultCode() != Activity.RESULT_OK; i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Saved", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A practice task's answer opened again from the student's answer (as its answer view opens it, with the answer's
     * content): its two pages are shown, Submit then hands it in.
     */
    private CreateAgcActivity openPractice() throws Exception {
        reply("social/services/rest/agc/Content/CustomAnswer/a1", "{\"code\":0,\"content\":{\"id\":\"a1\",\"title\":\"Spring\",\"contentType\":\"CustomAnswer\","
                + "\"pages\":[{\"id\":\"p1\",\"items\":[{\"id\":\"i1\",\"fileType\":\"PagePhotoMix\",\"contentUrl\":\"photo/p1.jpg\"}]},"
                + "{\"id\":\"p2\",\"items\":[{\"id\":\"i2\",\"fileType\":\"PagePhotoMix\",\"contentUrl\":\"photo/p2.jpg\"}]}]}}");
        SElement element = GsonUtils.fromJson("{\"practiseHomework\":true,\"task\":{\"taskId\":\"t1\",\"taskType\":\"practice\"},"
                + "\"answer\":{\"contentId\":\"a1\",\"contentType\":\"CustomAnswer\"}}", SElement.class);
        BVStoryPractiseTask task = new BVStoryPractiseTask(new TaskElement(element, "r1"));
        BaseActivity answer = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CreateAgcActivity.startPractise(answer, task, task.getElement().answer.contentId, null, null, true, null);
        CreateAgcActivity a = Robolectric.buildActivity(CreateAgcActivity.class, nextScreen(answer)).setup().get();
        awaitSent("GET /social/services/rest/agc/Content/CustomAnswer/a1");
        for (int i = 0; i < 50 && a.findViewById(R.id.content_page_tv) == null; i++) idle();
        assertEquals("1/2", ((TextView) a.findViewById(R.id.content_page_tv)).getText().toString());
        return a;
    }

    /** The practice launchers relabel the screen's button for every later opening: the other tests open it unlabelled. */
    @After
    public void relabelSave() throws Exception {
        Field label = CreateAgcActivity.class.getDeclaredField("buttonTextRes");
        label.setAccessible(true);
        label.setInt(null, R.string.button_b_cun);
    }

    private void submit(CreateAgcActivity a) throws Exception {
        Thread.sleep(1000);
        ViewFinder.tap(a.getWindow().getDecorView(), "Submit");
        idle();
    }

    /** A student takes a page out of his practice answer and hands it in: the answer's own pages are saved, then it is the task's answer. */
    @Test
    public void practiceAnswerIsHandedInToItsTask() throws Exception {
        signIn();
        AppBootstrap.userSession.profile.role = eGroupRole.groupMember;
        reply("social/services/rest/assignment/AnswerV2/r1", "{\"code\":0,\"answer\":{\"taskStatus\":\"done\",\"contentId\":\"a1\"}}");
        CreateAgcActivity a = openPractice();
        a.findViewById(R.id.cell_content_delete).performClick();
        idle();
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        idle();
        assertEquals("1/1", ((TextView) a.findViewById(R.id.content_page_tv)).getText().toString());
        submit(a);
        // asked first, then handed in
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        String pages = awaitSent("PUT /social/services/rest/agc/Pages");
        assertTrue(pages, pages.contains("\"contentId\":\"a1\"") && pages.contains("\"delPageIds\":[\"p1\"]") && pages.contains("\"id\":\"p2\""));
        String answer = awaitSent("PUT /social/services/rest/assignment/AnswerV2/r1");
        assertTrue(answer, answer.contains("\"contentId\":\"a1\"") && answer.contains("\"taskId\":\"t1\"") && answer.contains("\"taskStatus\":\"done\""));
        for (int i = 0; i < 50 && shadowOf(a).getResultCode() != Activity.RESULT_OK; i++) idle();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    /** A teacher (preview) can't hand a practice in; an answer left as it was is not sent again: Submit just closes. */
    @Test
    public void practiceIsHandedInOnlyByAStudentAndOnlyWhenChanged() throws Exception {
        signIn();
        CreateAgcActivity a = openPractice();
        submit(a);
        assertEquals("Tasks can't be submitted in preview", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());

        AppBootstrap.userSession.profile.role = eGroupRole.groupMember;
        a = openPractice();
        submit(a);
        assertTrue(a.isFinishing());
        for (int i = 0; i < 5; i++) idle();
        assertNull(sent("POST /social/services/rest/agc"));
        assertNull(sent("PUT /social/services/rest/agc"));
        assertNull(sent("PUT /social/services/rest/assignment"));
    }
}
