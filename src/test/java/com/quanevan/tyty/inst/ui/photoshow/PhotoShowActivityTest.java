package com.quanevan.tyty.inst.ui.photoshow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ScrollView;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.eLoadStoryType;
import com.quanevan.tyty.inst.activity.BookViewActivity;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.file.Files;

import app.bookopen.BookOpener;
import app.bookshow.PhotoShowParams;
import app.photoshow.PhotoRecordController;
import app.playback.PlayInfo;
import app.session.RecordWrapper;
import github.chrisbanes.photoview.PhotoView;

/** A photo show: the lesson's pictures page by page, narrated over by the user's recording. */
public class PhotoShowActivityTest extends JobTest {

    @Test
    public void showsTheLessonsPicturesAndRecordsOverThem() throws Exception {
        PhotoShowActivity show = openShow();
        ViewPager pager = show.findViewById(R.id.photoshow_imagesViewPager);
        for (int i = 0; i < 50 && pager.getAdapter() == null; i++) idle();
        // the pages are the pictures of the lesson that its opener fetched, the first shown
        awaitPageShown(pager, PhotoView.class);

        // the user narrates over them: the record bar shows the recording (its Next is off meanwhile), and a swipe
        // turns to the second picture
        startRecording(show);
        assertTrue("the record bar does not show the recording", show.isRecording());
        assertFalse("the record bar's Next is on while recording", show.findViewById(R.id.next_btn).isEnabled());
        pager.setCurrentItem(1, true);
        idle();
        assertEquals(1, pager.getCurrentItem());
        awaitPageShown(pager, PhotoView.class);
        assertTrue("the recorder is not running", show.getFollowReadRecorder().isRecording());
        // the bar's fold control unfolds its buttons, and a second tap folds them away again
        View fold = show.findViewById(R.id.photoshow_hide_recordbar);
        View pause = show.findViewById(R.id.record_bar_pause_btn);
        assertTrue("the record bar's fold control is not on screen", ViewFinder.onScreen(fold));
        assertFalse("the folded record bar shows its buttons", ViewFinder.onScreen(pause));
        fold.performClick();
        idle();
        assertTrue("the unfolded record bar does not show its pause", ViewFinder.onScreen(pause));
        // beside it, the buttons that play the page's sound, record again and play the recording, each with its word
        View bar = show.findViewById(R.id.photoshow_bottom_bar_record_bar_lo);
        for (int id : new int[]{R.id.record_bar_play_original_cb, R.id.record_bar_record_btn, R.id.record_bar_play_record_btn}) {
            assertTrue("a button of the unfolded record bar is not on screen", ViewFinder.onScreen(show.findViewById(id)));
        }
        for (String word : new String[]{"Original", "Record", "Play", "Previous"}) awaitOnScreen(bar, word);
        fold.performClick();
        idle();
        assertFalse("the record bar does not fold", ViewFinder.onScreen(pause));
        // the recorder's thread outlives the screen: stopped here, as the screen's stop would
        show.getFollowReadRecorder().cancelRecord();
    }

    /** A show closed while the user narrates (the system closes it, not the bar's stop) stops the recorder: the microphone is let go. */
    @Test
    public void closingTheShowWhileRecordingStopsTheRecorder() throws Exception {
        ActivityController<PhotoShowActivity> screen = Robolectric.buildActivity(PhotoShowActivity.class, nextScreenOfTheBook()).setup();
        startRecording(screen.get());
        PhotoRecordController recorder = screen.get().getFollowReadRecorder();
        screen.pause().stop().destroy();
        for (int i = 0; i < 10; i++) idle();
        assertFalse("the recorder still records after the show closed", recorder.isRecording());
    }

    /** The shown page draws the lesson's downloaded picture (decoded as the download cache keeps it), not an empty box. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theShownPageDrawsTheLessonsPicture() throws Exception {
        // the pages' pictures: small blue PNGs
        replyPicture("pages/p1.png", Color.BLUE);
        replyPicture("pages/p2.png", Color.BLUE);
        PhotoShowActivity show = openShow();
        ViewPager pager = show.findViewById(R.id.photoshow_imagesViewPager);
        for (int i = 0; i < 50 && pager.getAdapter() == null; i++) idle();
        awaitPageShown(pager, PhotoView.class);
        PhotoView picture = ViewFinder.first(pager.findViewWithTag(pager.getCurrentItem()), PhotoView.class);
        for (int i = 0; i < 100 && !(picture.getDrawable() instanceof BitmapDrawable); i++) idle();
        assertTrue("the shown page's picture isn't on screen", ViewFinder.onScreen(picture));
        assertTrue("the shown page's picture is an empty box", picture.getDrawable() instanceof BitmapDrawable);
        Bitmap drawn = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals("not the page's picture", Color.BLUE, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
    }

    /**
     * A narration over two pages: record on the first picture and stop, swipe to the second and record and stop again:
     * the takes are joined into one file, which the lesson's saved recording keeps with the second page's take marked;
     * the show's own submit stays on screen after each save, makes the show's content and uploads the recording (which
     * fails here: no uploader), then asks to submit again.
     */
    @Test
    public void aStoppedRecordingIsJoinedSavedAndSubmitted() throws Exception {
        reply("media/services/rest/media/Content", "{\"code\":0,\"id\":\"s1\"}");
        PhotoShowActivity show = recordAndStop();
        File joined = new File(((PlayInfo) show.getFollowReadRecorder().getRecorder()).getTitle());
        File saved = new File(AppBootstrap.userSession.localRecordManager.getRecord("l1", "l1", null, null).getRecord());
        assertTrue(saved.getName().endsWith(joined.getName()));
        assertTrue("the joined recording is empty", saved.length() > 10000);
        long firstTake = saved.length();
        int[] firstMarks = AppBootstrap.userSession.localRecordManager.getRecord("l1", "l1", null, null).getTimeMarks();
        View submit = show.findViewById(R.id.photoshow_submit_record);
        assertTrue("the show's submit is not on screen after the save", ViewFinder.onScreen(submit) && submit.isEnabled());

        // the user swipes to the second picture (the record bar stays after the save, folded) and records over it
        ViewPager pager = show.findViewById(R.id.photoshow_imagesViewPager);
        assertTrue(ViewFinder.onScreen(pager));
        pager.setCurrentItem(1, true);
        awaitPageShown(pager, PhotoView.class);
        startRecording(show);
        View unfold = show.findViewById(R.id.photoshow_hide_recordbar);
        if (ViewFinder.onScreen(unfold)) unfold.performClick();
        idle();
        View pause = show.findViewById(R.id.record_bar_pause_btn);
        assertTrue("the record bar's pause is not on screen", ViewFinder.onScreen(pause));
        pause.performClick();
        RecordWrapper record = AppBootstrap.userSession.localRecordManager.getRecord("l1", "l1", null, null);
        for (int i = 0; i < 100 && record.getTimeMarks()[1] == firstMarks[1]; i++) {
            idle();
            record = AppBootstrap.userSession.localRecordManager.getRecord("l1", "l1", null, null);
        }
        assertTrue("the second page's take is not marked after the first's", record.getTimeMarks()[1] > firstMarks[1] && record.getTimeMarks()[0] == firstMarks[0]);
        assertTrue("the two takes are not joined", new File(record.getRecord()).length() > firstTake);

        assertTrue("the show's submit is not on screen after the save", ViewFinder.onScreen(submit) && submit.isEnabled());
        submit.performClick();
        assertTrue(awaitSent("POST /media/services/rest/media/Content").endsWith("{\"ContentArgu\":{\"contentType\":\"EduShow\",\"title\":\"Lesson One\",\"lessonId\":\"l1\"}}"));
        awaitSubmitFailed();
    }

    /** A failed submit asks to submit again: OK submits the same recording again, Cancel leaves it saved and sends nothing. */
    @Test
    public void aFailedSubmitIsSubmittedAgainOnlyWhenAsked() throws Exception {
        PhotoShowActivity show = recordAndStop();
        show.findViewById(R.id.photoshow_submit_record).performClick();
        ViewFinder.tap(awaitSubmitFailed().getWindow().getDecorView(), "OK");
        for (int i = 0; i < 100 && contentsMade() < 2; i++) idle();
        ViewFinder.tap(awaitSubmitFailed().getWindow().getDecorView(), "Cancel");
        for (int i = 0; i < 10; i++) idle();
        assertEquals(2, contentsMade());
        assertNull(ViewFinder.shownDialogWith("Submitting failed. Submit the recording again?"));
        assertTrue(show.hasRecord());
    }

    /** The dialog that says the show's submit failed and asks to submit again, once shown. */
    private Dialog awaitSubmitFailed() throws Exception {
        for (int i = 0; i < 100; i++) {
            Dialog d = ViewFinder.shownDialogWith("Submit failed: Lesson One");
            if (d != null && ViewFinder.withText(d.getWindow().getDecorView(), "Submitting failed. Submit the recording again?") != null) return d;
            idle();
        }
        throw new AssertionError("the screen does not ask to submit again");
    }

    /** How many show contents the screen has asked the server to make. */
    private long contentsMade() throws Exception {
        return Files.readAllLines(new File(tmp.getRoot(), "requests.log").toPath()).stream()
                .filter(line -> line.startsWith("POST /media/services/rest/media/Content")).count();
    }

    /** Records over the first picture for a moment and stops with the record bar's pause; returns once the recording is saved. */
    private PhotoShowActivity recordAndStop() throws Exception {
        // the device's player reads each take's length (a second)
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        PhotoShowActivity show = openShow();
        startRecording(show);
        for (int i = 0; i < 10; i++) idle();
        // the bar shows folded while the page records: its fold control unfolds its buttons
        View unfold = show.findViewById(R.id.photoshow_hide_recordbar);
        assertTrue("the record bar's fold control is not on screen", ViewFinder.onScreen(unfold));
        unfold.performClick();
        idle();
        View pause = show.findViewById(R.id.record_bar_pause_btn);
        assertTrue("the record bar's pause is not on screen", ViewFinder.onScreen(pause));
        pause.performClick();
        for (int i = 0; i < 100 && !show.hasRecord(); i++) idle();
        assertTrue("the recording was not saved", show.hasRecord());
        return show;
    }

    /**
     * The book's lessons stand in the side column, below the show's controls: the user scrolls down to them and taps
     * the shown lesson's Explain (a teacher's record), which starts the recording; the record bar then shows at the
     * column's top, where the user scrolls back.
     */
    private static void startRecording(PhotoShowActivity show) throws InterruptedException {
        View root = show.getWindow().getDecorView();
        ScrollView column = ViewFinder.first(root, ScrollView.class);
        assertFalse("the record bar shows before a recording", ViewFinder.onScreen(show.findViewById(R.id.record_bar_pause_btn)));
        fling(column, View.FOCUS_DOWN);
        awaitOnScreen(root, "Lesson One");
        ViewFinder.tap(awaitOnScreen(root, "Explain"), "Explain");
        for (int i = 0; i < 20 && !show.getFollowReadRecorder().isRecording(); i++) idle();
        assertTrue("the recorder is not running", show.getFollowReadRecorder().isRecording());
        fling(column, View.FOCUS_UP);
    }

    /** Flings the column to its end (down or up); the host draws no frames, so the scroll is run as each frame's draw runs it. */
    private static void fling(ScrollView column, int direction) throws InterruptedException {
        column.fullScroll(direction);
        for (int i = 0; i < 10; i++) {
            idle();
            column.computeScroll();
        }
    }

    /** A play-only show (locked and read only, as a homework answer page opens a show's lesson) keeps its page and records nothing. */
    @Test
    public void aPlayOnlyShowKeepsItsPageAndRecordsNothing() throws Exception {
        Intent recordable = nextScreenOfTheBook();
        PhotoShowParams params = new PhotoShowParams();
        params.restoreFields(recordable);
        params.readOnly = true;
        params.locked = true;
        Intent playOnly = new Intent(recordable);
        params.writeTo(playOnly);
        PhotoShowActivity show = Robolectric.buildActivity(PhotoShowActivity.class, playOnly).setup().get();

        // no record bar to turn or record with; the book list's Explain records nothing
        ViewPager pager = show.findViewById(R.id.photoshow_imagesViewPager);
        View root = show.getWindow().getDecorView();
        fling(ViewFinder.first(root, ScrollView.class), View.FOCUS_DOWN);
        // the book's unit heads its lessons; the lesson not shown has the card with its practice mark
        awaitOnScreen(root, "Unit One");
        awaitOnScreen(root, "Lesson Two");
        assertTrue("Lesson Two's practice mark is not on screen", ViewFinder.onScreenWithText(root, "Practice") != null);
        ViewFinder.tap(awaitOnScreen(root, "Explain"), "Explain");
        for (int i = 0; i < 10; i++) idle();
        assertFalse(ViewFinder.onScreen(show.findViewById(R.id.next_btn)));
        assertEquals(0, pager.getCurrentItem());
        assertFalse(show.isRecording());
        assertFalse(show.getFollowReadRecorder().isRecording());
    }

    private PhotoShowActivity openShow() throws Exception {
        return Robolectric.buildActivity(PhotoShowActivity.class, nextScreenOfTheBook()).setup().get();
    }

    /**
     * As a book is opened (BookOpener: the book's media and its lessons are fetched, BookViewActivity lists them) and
     * its first lesson tapped: the lesson is fetched and shown with the book's id, so the show lists the book's lessons.
     */
    private Intent nextScreenOfTheBook() throws Exception {
        reply("media/services/rest/media/b1", "{\"code\":0,\"media\":{\"mediaId\":\"b1\",\"title\":\"Book One\",\"contentType\":\"EduBook\",\"bookType\":\"book\",\"lessonCount\":2,\"bookVersion\":1}}");
        reply("media/services/rest/lesson/SimpleLessons/b1", "{\"code\":0,\"simpleLessons\":[{\"lessonId\":\"l1\",\"title\":\"Lesson One\",\"categoryTitle\":\"Unit One\",\"mediaId\":\"b1\",\"lessonVersion\":2,\"hasPhoto\":true,\"isActive\":true},"
                + "{\"lessonId\":\"l2\",\"title\":\"Lesson Two\",\"categoryTitle\":\"Unit One\",\"mediaId\":\"b1\",\"lessonVersion\":2,\"hasPhoto\":true,\"isActive\":true,\"hasExam\":true,\"examUrl\":\"exams/e2\"}]}");
        String base = AppGlobals.serviceUrls.BaseUrl;
        reply("media/services/rest/lesson/l1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"l1\",\"title\":\"Lesson One\",\"lessonVersion\":2,"
                + "\"photoUrls\":[\"" + base + "pages/p1.png\",\"" + base + "pages/p2.png\"],\"texts\":[\"Page one\",\"Page two\"],\"times\":[0,2000]}]}");
        signIn();
        // the device lets the app record, with room for the recording (the recorder checks for 30 MB)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowStatFs.registerStats(new File(AppBootstrap.appRuntime.rootDir).getPath(), 100000, 100000, 100000);
        BaseActivity shelf = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BookOpener.openBookDefault(shelf, "b1", 2, eLoadStoryType.noRecord, null, null, null);
        BookViewActivity book = Robolectric.buildActivity(BookViewActivity.class, nextScreen(shelf)).setup().get();
        View lessons = book.getWindow().getDecorView();
        ViewFinder.tap(awaitOnScreen(lessons, "Lesson One"), "Lesson One");
        Intent next = nextScreen(book);
        assertEquals(PhotoShowActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("b1", next.getStringExtra("mediaId"));
        return next;
    }
}
