package com.quanevan.tyty.inst.ui.Oxford;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.media.model.eVoiceAssessType;
import com.quanevan.service.social.model.SShare;
import com.quanevan.service.social.model.eOpenMode;
import com.quanevan.service.social.model.eBookType;
import com.quanevan.service.social.model.offlineCourse.eCourseOpenType;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.bookview.book.BVStoryBook;
import com.quanevan.tyty.common.model.bookview.eBVShowType;
import com.quanevan.tyty.common.model.photoshow.ePhotoShowAudioType;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.bookrecord.LessonOpener;
import app.selrotro.BookCache;
import app.util.GsonUtils;

/** A follow-read of a page-based book: each page's original, then its recording, page by page; then the submission. */
public class OxfordRecordingActivityTest extends JobTest {

    @Test
    public void followsEachPageThenSavesAndSubmitsTheReading() throws Exception {
        OxfordRecordingActivity screen = open(eOpenMode.oxford);
        assertEquals("Page one", text(screen, R.id.oxford_content_text_tv));
        ImageView picture = screen.findViewById(R.id.oxford_photo_img);
        for (int i = 0; i < 50 && !ViewFinder.onScreen(picture); i++) idle();
        assertTrue("the page's picture isn't on screen", ViewFinder.onScreen(picture));
        assertTrue("the page's picture is an empty box", picture.getDrawable() instanceof BitmapDrawable);
        Bitmap drawn = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals("not the page's picture", Color.BLUE, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));

        // the page's original plays; when it ends, the recording of the page starts by itself
        screen.findViewById(R.id.oxford_play_original_img).performClick();
        idle();
        assertEquals(ePhotoShowAudioType.original, screen.playerSwitcher.getActiveTrack());
        assertTrue("the original does not play", screen.playerSwitcher.isPlaying());
        for (int i = 0; i < 100 && !screen.getFollowReadRecorder().isRecording(); i++) idle();
        assertTrue("no recording after the page's original", screen.getFollowReadRecorder().isRecording());
        stopRecording(screen);

        assertTrue("no next-page button", ViewFinder.onScreen(screen.findViewById(R.id.oxford_right_btn)));
        drawWindow(screen);
        fingerTap(screen, screen.findViewById(R.id.oxford_right_btn));
        assertEquals("Page two", text(screen, R.id.oxford_content_text_tv));
        recordPage(screen);

        // the page's recording plays back (the first tap finds the page in it, the next one plays)
        screen.findViewById(R.id.oxford_play_record_btn).performClick();
        screen.findViewById(R.id.oxford_play_record_btn).performClick();
        idle();
        assertEquals(ePhotoShowAudioType.pagerecord, screen.playerSwitcher.getActiveTrack());
        assertTrue("the recording does not play", screen.playerSwitcher.isPlaying());

        // submit: the pages' recordings are saved into the book as one, a show of the lesson is made for it
        // (a teacher's, of the reading course), and the file upload (no OSS here) fails: the screen offers to submit again
        View root = screen.getWindow().getDecorView();
        awaitOnScreen(root, "Submit");
        ViewFinder.tap(root, "Submit");
        assertTrue(awaitSent("POST /media/services/rest/media/Content").contains(
                "\"contentType\":\"EduShow\",\"title\":\"Lesson One\",\"lessonId\":\"l1\",\"contentAttributionType\":\"interestingReadingCourse\""));
        String record = OxfordRecordingActivity.getBookView(screen).getRecord();
        assertNotNull("the reading is not saved", record);
        assertTrue(new File(record).exists());
        assertEquals(2, OxfordRecordingActivity.getBookView(screen).getRecordTimes().length);
        for (int i = 0; i < 50 && ViewFinder.shownDialogWith("Submitting failed. Submit the recording again?") == null; i++) idle();
        assertNotNull("no offer to submit again", ViewFinder.shownDialogWith("Submitting failed. Submit the recording again?"));
    }

    /** Submitting is offered on the last page only, once every page has its recording; a preview's reading is not submitted. */
    @Test
    public void submitIsOfferedOnlyWhenEveryPageIsRecordedAndNeverInAPreview() throws Exception {
        OxfordRecordingActivity screen = open(eOpenMode.oxford_preview);
        View submit = screen.findViewById(R.id.oxford_upload_btn);
        screen.findViewById(R.id.oxford_right_btn).performClick();
        recordPage(screen);
        assertEquals("the last page alone is recorded", View.GONE, submit.getVisibility());

        assertTrue("no previous-page button", ViewFinder.onScreen(screen.findViewById(R.id.oxford_left_btn)));
        screen.findViewById(R.id.oxford_left_btn).performClick();
        recordPage(screen);
        assertEquals("on the first page", View.GONE, submit.getVisibility());
        screen.findViewById(R.id.oxford_right_btn).performClick();
        assertEquals(View.VISIBLE, submit.getVisibility());

        submit.performClick();
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) idle();
        assertEquals("Can't upload in preview mode", ShadowToast.getTextOfLatestToast());
        assertNull(sent("POST /media/services/rest/media/Content"));
    }

    /** A submission that the server refuses (no show is made for the reading) offers to submit again too. */
    @Test
    public void aRefusedSubmissionOffersToSubmitAgain() throws Exception {
        OxfordRecordingActivity screen = open(eOpenMode.oxford);
        reply("media/services/rest/media/Content", "{\"code\":1,\"message\":\"Refused\"}");
        recordPage(screen);
        screen.findViewById(R.id.oxford_right_btn).performClick();
        recordPage(screen);
        View root = screen.getWindow().getDecorView();
        awaitOnScreen(root, "Submit");
        ViewFinder.tap(root, "Submit");
        awaitSent("POST /media/services/rest/media/Content");
        for (int i = 0; i < 50 && ViewFinder.shownDialogWith("Submitting failed. Submit the recording again?") == null; i++) idle();
        assertNotNull("no offer to submit again", ViewFinder.shownDialogWith("Submitting failed. Submit the recording again?"));
    }

    /** A lesson whose fetch fails opens no recording screen: the course hears that the lesson did not load. */
    @Test
    public void aLessonThatFailsToLoadOpensNoRecording() throws Exception {
        reply("media/services/rest/lesson/l1", "{\"code\":1,\"message\":\"The lesson is gone\"}");
        signIn();
        SShare share = GsonUtils.fromJson("{\"mediaId\":\"l1\",\"lessonId\":\"l1\",\"title\":\"Lesson One\",\"contentType\":\"EduLesson\",\"hasPhoto\":true}", SShare.class);
        BaseActivity course = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BVStoryBook book = BookCache.toStoryBook(share);
        book.setOpenMode(eOpenMode.oxford);
        Boolean[] loaded = {null};
        new LessonOpener(course).openContent(book, eBookType.book, eVoiceAssessType.ok, eBVShowType.Record,
                eCourseOpenType.recording, false, ok -> loaded[0] = ok);
        awaitSent("GET /media/services/rest/lesson/l1");
        for (long end = System.currentTimeMillis() + 10000; loaded[0] == null && System.currentTimeMillis() < end; ) idle();
        assertEquals(Boolean.FALSE, loaded[0]);
        assertNull("a recording screen opened for a lesson that did not load", shadowOf(course).getNextStartedActivity());
    }

    /**
     * The user records the page shown: a finger on Voice, seen with the page's picture, sentence and arrows on screen
     * (no scrolling), then a tap on the recording's animation.
     */
    private void recordPage(OxfordRecordingActivity screen) throws Exception {
        idle();
        View voice = ViewFinder.onScreenWithText(screen.getWindow().getDecorView(), "Voice");
        assertNotNull("Voice isn't on screen", voice);
        assertTrue("the page's picture isn't on screen with Voice", ViewFinder.onScreen(screen.findViewById(R.id.oxford_photo_img)));
        assertTrue("the page's sentence isn't on screen with Voice", ViewFinder.onScreen(screen.findViewById(R.id.oxford_content_text_tv)));
        assertTrue("no page arrow on screen with Voice", ViewFinder.onScreen(screen.findViewById(R.id.oxford_left_btn))
                || ViewFinder.onScreen(screen.findViewById(R.id.oxford_right_btn)));
        fingerTap(screen, voice);
        for (int i = 0; i < 20 && !screen.getFollowReadRecorder().isRecording(); i++) idle();
        assertTrue("the recorder is not running", screen.getFollowReadRecorder().isRecording());
        for (int i = 0; i < 10; i++) idle();
        stopRecording(screen);
    }

    private void stopRecording(OxfordRecordingActivity screen) throws Exception {
        // the stop button shows while the page records,
        assertTrue("the stop button isn't on screen", ViewFinder.onScreen(screen.findViewById(R.id.record_animation_img2)));
        // and so does the countdown of the time left to record
        assertTrue("the countdown isn't on screen", ViewFinder.onScreen(screen.findViewById(R.id.record_progress_bar)));
        screen.findViewById(R.id.record_animation_img2).performClick();
        // the recorder lets the page go on its own thread: the page counts as recorded once its playback is offered
        View playRecord = screen.findViewById(R.id.oxford_play_record_btn);
        for (int i = 0; i < 30 && playRecord.getVisibility() != View.VISIBLE; i++) idle();
        assertFalse(screen.getFollowReadRecorder().isRecording());
        assertEquals(View.VISIBLE, playRecord.getVisibility());
    }

    private static String text(OxfordRecordingActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** As a course lesson opens for recording (LessonOpener): the lesson of two pages, its audio and pictures fetched first. */
    private OxfordRecordingActivity open(eOpenMode mode) throws Exception {
        String base = AppGlobals.serviceUrls.BaseUrl;
        reply("media/services/rest/lesson/l1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"l1\",\"title\":\"Lesson One\",\"lessonVersion\":2,"
                + "\"photoUrls\":[\"" + base + "pages/p1.png\",\"" + base + "pages/p2.png\"],\"texts\":[\"Page one\",\"Page two\"],"
                + "\"audioUrl\":\"" + base + "audio/l1.mp3\",\"times\":[2000,4000]}]}");
        reply("media/services/rest/media/Content", "{\"code\":0,\"id\":\"c1\"}");
        // the pages' pictures: small blue PNGs
        replyPicture("pages/p1.png", Color.BLUE);
        replyPicture("pages/p2.png", Color.BLUE);
        signIn();
        // the device plays the lesson's audio (4 s) and lets the app record, with room for it
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(4000, 0));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ShadowStatFs.registerStats(new File(AppBootstrap.appRuntime.rootDir).getPath(), 100000, 100000, 100000);
        SShare share = GsonUtils.fromJson("{\"mediaId\":\"l1\",\"lessonId\":\"l1\",\"title\":\"Lesson One\",\"contentType\":\"EduLesson\",\"hasPhoto\":true}", SShare.class);
        BaseActivity course = Robolectric.buildActivity(BaseActivity.class).setup().get();
        BVStoryBook book = BookCache.toStoryBook(share);
        book.setOpenMode(mode);
        new LessonOpener(course).openContent(book, eBookType.book, eVoiceAssessType.ok, eBVShowType.Record,
                eCourseOpenType.recording, false, null);
        Intent next = nextScreen(course);
        assertEquals(OxfordRecordingActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(OxfordRecordingActivity.class, next).setup().get();
    }
}
