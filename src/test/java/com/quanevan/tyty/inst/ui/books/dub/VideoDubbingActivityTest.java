package com.quanevan.tyty.inst.ui.books.dub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.social.model.SShare;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.common.model.bookview.task.TaskUtils;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.selrotro.BookCache;
import app.util.GsonUtils;

/** The lesson's captions are recorded one by one over their stretches of the video, then handed in. */
public class VideoDubbingActivityTest extends JobTest {

    @Test
    public void recordsACaptionOverItsStretchOfTheVideo() throws Exception {
        VideoDubbingActivity screen = openRecorder();
        View play = page(screen, "Hello, lion!").findViewById(R.id.video_dubbing_play_record_btn);
        assertEquals(View.GONE, play.getVisibility());
        List<File> before = recordings();

        record(screen, "Hello, lion!");

        List<File> made = recordings();
        made.removeAll(before);
        assertEquals(1, made.size());
        assertTrue("the recording holds no sound", made.get(0).length() > 44);
        assertTrue(ViewFinder.onScreen(page(screen, "Hello, lion!").findViewById(R.id.video_dubbing_play_record_btn)));
        assertEquals(View.GONE, page(screen, "Sing with me.").findViewById(R.id.video_dubbing_play_record_btn).getVisibility());
    }

    /**
     * Handing in with no caption recorded only tips; leaving then closes at once. With a recording, leaving asks first, Preview
     * shows the dub with its Submit, and a merge that fails (no FFmpeg here) says so, keeps the screen and uploads nothing.
     */
    @Test
    public void handsInOnlyRecordedCaptionsAndAsksBeforeLeavingThem() throws Exception {
        VideoDubbingActivity screen = openRecorder();
        screen.onCompletion();
        screen.findViewById(R.id.video_dubbing_commit_btn).performClick();
        idle();
        assertNotNull(ViewFinder.shownDialogWith("No recording yet"));
        assertFalse(screen.isFinishing());
        // the back control goes back to dubbing
        View back = screen.findViewById(R.id.video_dubbing_back_btn);
        assertTrue(ViewFinder.onScreen(back));
        back.performClick();

        record(screen, "Hello, lion!");
        screen.onBackPressed();
        assertNotNull(ViewFinder.shownDialogWith("You haven't finished. Leave anyway?"));
        // it offers to stay (Cancel) or to leave (OK)
        idle();
        View exit = ViewFinder.shownDialogWith("You haven't finished. Leave anyway?").getWindow().getDecorView();
        assertNotNull(ViewFinder.texts(exit), ViewFinder.onScreenWithText(exit, "OK"));
        assertFalse(screen.isFinishing());
        ViewFinder.shownDialogWith("You haven't finished. Leave anyway?").findViewById(R.id.cb_cancel).performClick();

        // Preview shows the dub's preview, from where Submit hands it in
        ViewFinder.tap(awaitOnScreen(screen.getWindow().getDecorView(), "Preview"), "Preview");
        idle();
        assertFalse(screen.isFinishing());
        assertTrue(ViewFinder.onScreen(screen.findViewById(R.id.video_dubbing_videoplayer_preview)));
        View submit = screen.findViewById(R.id.video_dubbing_commit_btn);
        assertTrue(ViewFinder.onScreen(submit));
        submit.performClick();
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) idle();
        assertEquals("Submitting failed. Please try again", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** A homework's dubbing task (TaskPresenter, BookTaskLauncher) comes without its lesson: the lesson is loaded, then its captions are the pages. */
    @Test
    public void aDubbingTaskLoadsItsLessonFirst() throws Exception {
        replyLesson();
        signIn();
        TaskElement element = GsonUtils.fromJson("{\"title\":\"The lion's song\",\"task\":{\"taskId\":\"t1\",\"title\":\"The lion's song\",\"taskType\":\"dubbing\","
                + "\"sourceContentId\":\"v1\",\"sourceContentType\":\"EduLesson\",\"lessonVersion\":1}}", TaskElement.class);
        BaseActivity homework = Robolectric.buildActivity(BaseActivity.class).setup().get();
        VideoDubbingActivity.start(homework, TaskUtils.create(element).asParameter());
        VideoDubbingActivity screen = Robolectric.buildActivity(VideoDubbingActivity.class, nextScreen(homework)).setup().get();
        ViewGroup pager = screen.findViewById(R.id.video_dubbing_caption_vp);
        for (int i = 0; i < 50 && ViewFinder.withText(pager, "Hello, lion!") == null; i++) idle();
        assertFalse(screen.isFinishing());
        assertTrue(ViewFinder.onScreen(page(screen, "Hello, lion!").findViewById(R.id.video_dubbing_record_btn)));
    }

    /** Records a caption: its page's record button, then its stretch of the video plays out. */
    private static void record(VideoDubbingActivity screen, String caption) throws Exception {
        Thread.sleep(1000); // the record button takes one tap a second
        View button = page(screen, caption).findViewById(R.id.video_dubbing_record_btn);
        assertTrue("the record button isn't on screen", ViewFinder.onScreen(button));
        button.performClick();
        for (int i = 0; i < 100 && page(screen, caption).findViewById(R.id.video_dubbing_play_record_btn).getVisibility() != View.VISIBLE; i++) idle();
    }

    private static List<File> recordings() {
        File[] files = new File(AppBootstrap.appRuntime.tempDir).listFiles((dir, name) -> name.startsWith("dub_") && name.endsWith(".wav"));
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }

    private static View page(VideoDubbingActivity screen, String caption) {
        ViewGroup pager = screen.findViewById(R.id.video_dubbing_caption_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (ViewFinder.withText(pager.getChildAt(i), caption) != null) return pager.getChildAt(i);
        }
        throw new AssertionError("no page for " + caption + ": " + ViewFinder.texts(pager));
    }

    private void replyLesson() throws Exception {
        String base = AppGlobals.serviceUrls.BaseUrl;
        reply("media/services/rest/lesson/v1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"v1\",\"title\":\"The lion's song\",\"lessonVersion\":1,"
                + "\"videoUrl\":\"" + base + "video/v1.mp4\",\"ugcTimeline\":{\"items\":[{\"timelineIn\":\"0\",\"timelineOut\":\"0.5\",\"orgText\":\"Hello, lion!\"},"
                + "{\"timelineIn\":\"3\",\"timelineOut\":\"5\",\"orgText\":\"Sing with me.\"}]}}]}");
    }

    /** As the dubbing screen's "dub" button opens it, with the story loaded (LessonOpener, BookViewActivity). */
    private VideoDubbingActivity openRecorder() throws Exception {
        replyLesson();
        signIn();
        SShare share = GsonUtils.fromJson("{\"mediaId\":\"v1\",\"lessonId\":\"v1\",\"title\":\"The lion's song\",\"contentType\":\"EduLesson\"}", SShare.class);
        BaseActivity book = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BVStoryBook story = BookCache.toStoryBook(share);
        boolean[] loaded = {false};
        story.downloadStroy(true, eLoadStoryType.noRecord, null, (success, item) -> loaded[0] = success);
        for (int i = 0; i < 50 && !loaded[0]; i++) idle();
        DubingActivity dubbing = Robolectric.buildActivity(DubingActivity.class, launched(book, story)).setup().get();
        dubbing.findViewById(R.id.dubbing_go_dub).performClick();
        VideoDubbingActivity screen = Robolectric.buildActivity(VideoDubbingActivity.class, nextScreen(dubbing)).setup().get();
        awaitSent("GET /video/v1.mp4");
        for (int i = 0; i < 10; i++) idle();
        return screen;
    }

    private static Intent launched(BaseActivity book, BVStoryBook story) throws InterruptedException {
        DubingActivity.launch(book, story.asParameter());
        return nextScreen(book);
    }
}
