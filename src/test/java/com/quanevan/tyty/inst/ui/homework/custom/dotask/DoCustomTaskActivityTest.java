package com.quanevan.tyty.inst.ui.homework.custom.dotask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.graphics.drawable.BitmapDrawable;

import com.google.android.apps.brushes.Slate;
import com.quanevan.tyty.common.tools.IntentUtils;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.quanevan.tyty.common.model.bookview.task.BVCustomTask;
import com.quanevan.service.social.model.SPageItem;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.customView.MedialSelector.CameraActivity;
import com.quanevan.tyty.inst.ui.brushes.DrawingBoardActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.ImageSelectorActivity;
import com.quanevan.tyty.inst.customView.MedialSelector.MediaSelectBaseActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import app.dialog4.LoadingDialogManager;
import app.util.GsonUtils;

/**
 * A custom task fetches its question by the task's content id and opens the question's page beside the answer's; a task opened
 * for preview is not submitted; a photo picked from the album on the answer's page and submitted makes the answer on the server;
 * a stroke drawn by a finger on the drawing board opened on the photo's page is on that page after Finish;
 * a video shot for the answer becomes its page, and the loading shown while its thumbnail is made goes away; a text
 * written for the answer (Write) becomes its page, shown on its white background with the written picture as its
 * thumbnail, and opens again with its words.
 */
public class DoCustomTaskActivityTest extends JobTest {
    @Test
    public void showsTheQuestionAndPreviewIsNotSubmitted() throws Exception {
        signIn();
        reply("social/services/rest/agc/Content/CustomTask/c1", "{\"code\":0,\"content\":{\"contentId\":\"c1\",\"title\":\"Family\","
                + "\"pages\":[{\"items\":[{\"fileType\":\"PageText\",\"content\":\"Draw your family\"}]}]}}");
        DoCustomTaskActivity.TaskArgs args = GsonUtils.fromJson("{\"contentId\":\"c1\",\"taskId\":\"t1\",\"contentType\":\"CustomTask\",\"preview\":true}", DoCustomTaskActivity.TaskArgs.class);
        DoCustomTaskActivity screen = openTask(args);
        View root = screen.getWindow().getDecorView();
        String texts = ViewFinder.texts(root);
        // the question's page and the answer's page
        assertTrue(texts, texts.contains("|Homework questions|") && texts.contains("|Do homework|"));
        // the question's description reads as text, with no box to type it into
        assertNotNull(awaitOnScreen(root, "Draw your family"));
        assertFalse(ViewFinder.onScreen(screen.findViewById(R.id.custom_task_text_desc_edt)));

        // the answer's content the server makes for the task
        reply("social/services/rest/agc", "{\"code\":0,\"content\":{\"id\":\"ans9\",\"title\":\"Family\"}}");
        ViewFinder.tap(root, "Submit");
        idle();
        assertEquals("Tasks can't be submitted in preview", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPhotoAnswerIsSubmittedToTheTask() throws Exception {
        signIn();
        reply("social/services/rest/agc/Content/CustomTask/c1", "{\"code\":0,\"content\":{\"contentId\":\"c1\",\"title\":\"Family\",\"desc\":\"Draw your family\"}}");
        DoCustomTaskActivity screen = openTask(taskToDo());
        View root = screen.getWindow().getDecorView();
        // the answer's tab offers the ways to add; a photo from the album
        ViewFinder.tap(root, "Do homework");
        idle();
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Album");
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
        // the photo's page offers its tools, each with its word; the drawing board opens on the photo
        assertNotNull(ViewFinder.onScreenWithText(root, "Add text"));
        ViewFinder.tap(ViewFinder.onScreenWithText(root, "Drawing board"), "Drawing board");
        Intent board = nextScreen(screen);
        assertEquals(DrawingBoardActivity.class.getName(), board.getComponent().getClassName());
        // a finger draws a stroke across the board's slate (its session extra written out, as Android hands it on); after
        // Finish the stroke is on the photo's page
        DrawingBoardActivity drawing = Robolectric.buildActivity(DrawingBoardActivity.class, parcelled(board)).setup().get();
        View boardRoot = drawing.getWindow().getDecorView();
        idle();
        dragAcross(drawing, ViewFinder.first(boardRoot, Slate.class));
        ViewFinder.tap(awaitOnScreen(boardRoot, "Finish"), "Finish");
        for (int i = 0; i < 30 && shadowOf(drawing).getResultIntent() == null; i++) idle();
        shadowOf(screen).receiveResult(board, shadowOf(drawing).getResultCode(), shadowOf(drawing).getResultIntent());
        idle();
        Bitmap stroke = shownPicture(screen.findViewById(R.id.content_viewpager).findViewById(R.id.edit_content_item_slate));
        assertTrue("the stroke isn't on the page", Color.alpha(stroke.getPixel(stroke.getWidth() / 2, stroke.getHeight() / 2)) > 200);

        // the answer's content the server makes for the task
        reply("social/services/rest/agc", "{\"code\":0,\"content\":{\"id\":\"ans9\",\"title\":\"Family\"}}");
        ViewFinder.tap(root, "Submit");
        idle();
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK");
        // the answer's content is made on the server for the task (its photos then go to the file store, which has no stand-in here)
        String answer = awaitSent("POST /social/services/rest/agc ");
        assertTrue(answer, answer.contains("\"contentType\":\"CustomAnswer\""));
    }

    @Test
    public void closingTheRecorderKeepsThePhotoPage() throws Exception {
        signIn();
        reply("social/services/rest/agc/Content/CustomTask/c1", "{\"code\":0,\"content\":{\"contentId\":\"c1\",\"title\":\"Family\"}}");
        DoCustomTaskActivity screen = openTask(taskToDo());
        View root = screen.getWindow().getDecorView();
        // a photo from the album becomes the answer's page
        ViewFinder.tap(root, "Do homework");
        idle();
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Album");
        Intent album = nextScreen(screen);
        File photo = tmp.newFile("family.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(screen).receiveResult(album, Activity.RESULT_OK,
                new Intent().putExtra(MediaSelectBaseActivity.SelectedPaths.class.getName(), "{\"paths\":[\"" + photo.getPath() + "\"]}"));
        idle();
        // the page's Audio opens the recorder; it is closed with Cancel before anything is recorded
        ViewFinder.tap(awaitOnScreen(root, "Audio"), "Audio");
        idle();
        android.app.Dialog recorder = ShadowDialog.getLatestDialog();
        ViewFinder.tap(awaitOnScreen(recorder.getWindow().getDecorView(), "Cancel"), "Cancel");
        idle();
        assertFalse(recorder.isShowing());
        // the photo's page is still the answer's, and its thumbnail still shows
        CustomTaskController answer = DoTaskContentView.getContentManager(ReflectionHelpers.getField(screen, "taskView"));
        assertEquals(1, answer.getPageCount());
        assertTrue("the photo's thumbnail is gone", ViewFinder.onScreen(screen.findViewById(R.id.content_recyclerview).findViewById(R.id.cell_content_preview_imgv)));
    }

    @Test
    public void aShotVideoBecomesAPageAndTheLoadingEnds() throws Exception {
        signIn();
        reply("social/services/rest/agc/Content/CustomTask/c1", "{\"code\":0,\"content\":{\"contentId\":\"c1\",\"title\":\"Family\"}}");
        DoCustomTaskActivity screen = openTask(taskToDo());
        View root = screen.getWindow().getDecorView();
        // the answer's tab offers the ways to add; shooting a video, with a camera app on the device
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Shoot";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_VIDEO_CAPTURE), camera);
        ViewFinder.tap(root, "Do homework");
        idle();
        ViewFinder.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Shoot");
        Intent toCamera = nextScreen(screen);
        CameraActivity cameraScreen = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        Intent shoot = shadowOf(cameraScreen).getNextStartedActivity();
        Files.write(new File(((Uri) shoot.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()).toPath(), new byte[]{0, 0, 0, 24});
        shadowOf(cameraScreen).receiveResult(shoot, Activity.RESULT_OK, null);
        shadowOf(screen).receiveResult(toCamera, shadowOf(cameraScreen).getResultCode(), shadowOf(cameraScreen).getResultIntent());

        // the video is the answer's page; its 4 bytes hold no frame, so no thumbnail is made, and the screen's loading is
        // over once the attempt ends
        CustomTaskController answer = DoTaskContentView.getContentManager(ReflectionHelpers.getField(screen, "taskView"));
        assertEquals(1, answer.getPageCount());
        SPageItem video = answer.getPage(0).items.get(0);
        LoadingDialogManager loading = ReflectionHelpers.getField(screen, "loadingHelper");
        for (int i = 0; i < 50 && loading.isShowing(); i++) idle();
        assertFalse(loading.isShowing());
        assertNull(video.thumbnailUrl);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aWrittenAnswerKeepsItsText() throws Exception {
        signIn();
        reply("social/services/rest/agc/Content/CustomTask/c1", "{\"code\":0,\"content\":{\"contentId\":\"c1\",\"title\":\"Family\"}}");
        DoCustomTaskActivity screen = openTask(taskToDo());
        View root = screen.getWindow().getDecorView();
        // the answer's tab offers the ways to add; Write opens the text's input
        ViewFinder.tap(root, "Do homework");
        idle();
        ViewFinder.tap(awaitOnScreen(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Write"), "Write");
        idle();
        FullInputDialog input = (FullInputDialog) ShadowDialog.getLatestDialog();
        EditText box = input.findViewById(R.id.input_text_tv);
        assertTrue("the text's input isn't on screen", input.isShowing() && ViewFinder.onScreen(box));
        box.setText("My family");
        ViewFinder.tap(awaitOnScreen(input.getWindow().getDecorView(), "Done"), "Done");
        for (int i = 0; i < 40 && input.isShowing(); i++) idle();
        assertFalse("the input stays open", input.isShowing());

        // the answer's page shows the words on the text's white background; its thumbnail is the written picture
        View page = screen.findViewById(R.id.content_viewpager);
        awaitOnScreen(page, "My family");
        Bitmap background = shownPicture(page.findViewById(R.id.edit_content_item_bg));
        assertEquals("the page's background holds other words or colours", 0, darkPixels(background));
        Bitmap written = shownPicture(screen.findViewById(R.id.content_recyclerview).findViewById(R.id.cell_content_preview_imgv));
        assertTrue("the written picture isn't white", Color.red(written.getPixel(written.getWidth() / 2, written.getHeight() / 2)) > 240);
        assertTrue("the written picture has no words", darkPixels(written) > 0);

        // the text is the answer's page: its text opens again in the input
        ViewFinder.tap(awaitOnScreen(root, "Add text"), "Add text");
        idle();
        FullInputDialog again = (FullInputDialog) ShadowDialog.getLatestDialog();
        assertTrue(again != input && again.isShowing());
        awaitOnScreen(again.getWindow().getDecorView(), "My family");
    }

    /** The picture an image view shows on screen, once it is loaded. */
    private static Bitmap shownPicture(View view) throws InterruptedException {
        ImageView image = (ImageView) view;
        for (int i = 0; i < 100 && !(image.getDrawable() instanceof BitmapDrawable); i++) idle();
        assertTrue("the picture isn't on screen", ViewFinder.onScreen(image) && image.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static int darkPixels(Bitmap picture) {
        int dark = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                if (Color.red(picture.getPixel(x, y)) < 160) dark++;
            }
        }
        return dark;
    }

    /** The task of assignment a1 as BookTaskLauncher opens it to do. */
    private static DoCustomTaskActivity.TaskArgs taskToDo() {
        TaskElement element = GsonUtils.fromJson("{\"assignmentId\":\"a1\",\"task\":{\"taskId\":\"t1\",\"contentId\":\"c1\",\"contentType\":\"CustomTask\",\"title\":\"Family\"}}", TaskElement.class);
        return new DoCustomTaskActivity.TaskArgs(new BVCustomTask(element, false), false);
    }

    /** Opens the task and waits until its pages are built, which they are when the question has come. */
    private DoCustomTaskActivity openTask(DoCustomTaskActivity.TaskArgs args) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoCustomTaskActivity.class);
        IntentUtils.putJsonExtra(intent, args);
        DoCustomTaskActivity screen = Robolectric.buildActivity(DoCustomTaskActivity.class, intent).setup().get();
        View root = screen.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/agc/Content/CustomTask/c1 ");
        for (int i = 0; i < 30 && !ViewFinder.texts(root).contains("|Title:|"); i++) idle();
        return screen;
    }
}
