package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.common.UI.activity.BaseActivity;
import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.media.model.SElement;
import com.quanevan.service.media.model.SShow;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.doodle.CommentDoodleView;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import app.booktask.TaskOpener;
import app.util.GsonUtils;

/** A page-by-page reading (a student's story over a lesson, or a show over its pictures) with its audio. */
public class UserRecordActivityTest extends JobTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void loadsTheReadingAndItsAudio() throws Exception {
        UserRecordActivity a = openTwoPageReading("st1");
        awaitSent("GET /rec/st1.mp3");
        ViewPager pager = a.findViewById(R.id.user_record_pager);
        for (int i = 0; i < 50 && pager.getAdapter() == null; i++) idle();

        // the reading's pages are the lesson's, over the recording the student made: the first of two is shown, its picture drawn
        awaitSent("GET /pages/p1.png");
        CommentDoodleView page = awaitPageShown(pager, CommentDoodleView.class);
        awaitOnScreen(a.getWindow().getDecorView(), "1/2");
        Bitmap drawn = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(drawn));
        assertEquals("not the first page's picture", Color.BLUE, drawn.getPixel(drawn.getWidth() / 2, drawn.getHeight() / 2));
        // the teacher's Submit stands in the side panel, off until something is written; Adopt and Refuse (for a proposed review) are not offered here
        assertFalse(awaitOnScreen(a.getWindow().getDecorView(), "Submit").isEnabled());
        // the recording's play control shows its picture before anything plays
        assertTrue("the recording's play control is not on screen", ViewFinder.onScreen(a.findViewById(R.id.user_record_play_record_img)));
        assertNull(ViewFinder.onScreenWithText(a.getWindow().getDecorView(), "Adopt"));
        // the next-page control turns to the second
        View next = a.findViewById(R.id.next_view_page);
        assertTrue("the next-page control is not on screen", ViewFinder.onScreen(next));
        next.performClick();
        awaitOnScreen(a.getWindow().getDecorView(), "2/2");
        assertEquals(View.GONE, a.findViewById(R.id.record_bg).getVisibility());
        assertEquals("Lesson One", ((TextView) a.findViewById(R.id.record_title)).getText().toString());
        assertTrue("the recording is not kept", AppBootstrap.storageManager.existsLocally(AppGlobals.serviceUrls.BaseUrl + "rec/st1.mp3"));
        assertFalse(a.isFinishing());

        // the teacher writes a text on the page and submits: the written page is kept, the text at its centre, and its upload starts (no OSS here: it fails and says so)
        View screen = a.getWindow().getDecorView();
        awaitPageShown(pager, CommentDoodleView.class);
        scrollIntoView(ViewFinder.withText(screen, "Text"));
        ViewFinder.tap(awaitOnScreen(screen, "Text"), "Text");
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ViewFinder.first(ask.getWindow().getDecorView(), EditText.class).setText("Well read");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        TextView submit = awaitOnScreen(screen, "Submit");
        assertTrue("Submit is off after writing", submit.isEnabled());
        ViewFinder.tap(screen, submit.getText());
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) idle();
        assertEquals("Weak network, upload failed", ShadowToast.getTextOfLatestToast());
        File[] kept = new File(AppBootstrap.appRuntime.cacheDir).listFiles((dir, name) -> name.startsWith("layer_") && name.endsWith(".png"));
        assertTrue("the written page isn't kept", kept != null && kept.length == 1);
        // the text stands at the centre of the small (red) page, where the Text tool puts it, in the picture handed in
        Bitmap handedIn = BitmapFactory.decodeFile(kept[0].getPath());
        int marked = 0;
        for (int x = 15; x < 25; x++) for (int y = 12; y < 18; y++) if (handedIn.getPixel(x, y) != Color.RED) marked++;
        assertTrue("the text is not at the page's centre", marked > 0);
    }

    /** The enlarge control shows the reading's page without the side panel; Back first brings the panel back, then closes. */
    @Test
    public void showsThePageFullScreenUntilBack() throws Exception {
        UserRecordActivity a = openTwoPageReading("st2");
        ViewPager pager = a.findViewById(R.id.user_record_pager);
        for (int i = 0; i < 50 && pager.getAdapter() == null; i++) idle();
        // the first page's picture is asked for after the story, lesson and recording are in
        awaitSent("GET /pages/p1.png");
        awaitPageShown(pager, CommentDoodleView.class);
        View screen = a.getWindow().getDecorView();
        awaitOnScreen(screen, "1/2");
        View enlarge = a.findViewById(R.id.user_record_enlarge_img);
        assertTrue("the enlarge control is not on screen", ViewFinder.onScreen(enlarge));

        enlarge.performClick();
        awaitPageShown(pager, CommentDoodleView.class);
        assertNull("the side panel still shows", ViewFinder.onScreenWithText(screen, "1/2"));
        assertTrue("the control that leaves full screen is not on screen", ViewFinder.onScreen(enlarge));
        a.onBackPressed();
        awaitOnScreen(screen, "1/2");
        awaitPageShown(pager, CommentDoodleView.class);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** The teacher's comments saved on both pages of a reading: each page shows the one saved for it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsEachSavedCommentOnItsOwnPage() throws Exception {
        String base = AppGlobals.serviceUrls.BaseUrl;
        // page 1's comment (yellow) and page 2's (green), in the 1-based page index the comment page stores
        reply("social/services/rest/comment/Reviews/pc1", "{\"code\":0,\"review\":{\"postil\":{\"pages\":["
                + savedPage(1, base + "layers/l1.png") + "," + savedPage(2, base + "layers/l2.png") + "]}}}");
        replyPicture("layers/l1.png", Color.YELLOW);
        replyPicture("layers/l2.png", Color.GREEN);
        UserRecordActivity a = openTwoPageReading("st3", ",\"postilCommentId\":\"pc1\"");
        awaitSent("GET /social/services/rest/comment/Reviews/pc1");
        ViewPager pager = a.findViewById(R.id.user_record_pager);
        for (int i = 0; i < 50 && pager.getAdapter() == null; i++) idle();
        View screen = a.getWindow().getDecorView();
        awaitOnScreen(screen, "1/2");
        assertEquals("page 1 doesn't show its comment", Color.YELLOW, centreColour(awaitPageShown(pager, CommentDoodleView.class)));
        View next = a.findViewById(R.id.next_view_page);
        assertTrue(ViewFinder.onScreen(next));
        next.performClick();
        awaitOnScreen(screen, "2/2");
        for (int i = 0; i < 10; i++) idle();
        assertEquals("page 2 doesn't show its comment", Color.GREEN, centreColour(awaitPageShown(pager, CommentDoodleView.class)));
    }

    /** A reading whose lesson the server no longer has closes its screen. */
    @Test
    public void closesWithoutTheLesson() throws Exception {
        reply("media/services/rest/media/V2/GetStory/st1", "{\"code\":0,\"story\":{\"mediaId\":\"st1\",\"sourceContentType\":\"EduLesson\",\"sourceContentId\":\"l1\"}}");
        reply("media/services/rest/lesson/l1", "{\"code\":0,\"lessons\":[]}");
        signIn();
        UserRecordActivity a = openReading("st1");
        awaitSent("GET /media/services/rest/lesson/l1");
        for (int i = 0; i < 50 && !a.isFinishing(); i++) idle();
        assertTrue(a.isFinishing());
    }

    /** A student's reading (story id, its recording rec/ID.mp3) of a two-page lesson, opened from the homework check list. */
    private UserRecordActivity openTwoPageReading(String story) throws Exception {
        return openTwoPageReading(story, "");
    }

    /** The same reading, its story's JSON with more fields. */
    private UserRecordActivity openTwoPageReading(String story, String moreFields) throws Exception {
        reply("media/services/rest/media/V2/GetStory/" + story, "{\"code\":0,\"story\":{\"mediaId\":\"" + story + "\",\"title\":\"Lesson One\",\"userId\":\"s1\"" + moreFields + ","
                + "\"sourceContentType\":\"EduLesson\",\"sourceContentId\":\"l1\",\"lessonVersion\":2,\"contentType\":\"EduStory\","
                + "\"recordUrl\":\"" + AppGlobals.serviceUrls.BaseUrl + "rec/" + story + ".mp3\",\"configs\":\"1000,2000\",\"contentIndexs\":[0,1]}}");
        reply("media/services/rest/lesson/l1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"l1\",\"title\":\"Lesson One\",\"lessonVersion\":2,"
                + "\"photoUrls\":[\"" + AppGlobals.serviceUrls.BaseUrl + "pages/p1.png\",\"" + AppGlobals.serviceUrls.BaseUrl + "pages/p2.png\"],\"texts\":[\"Page one\",\"Page two\"]}]}");
        replyPicture("pages/p1.png", Color.BLUE);
        replyPicture("pages/p2.png", Color.RED);
        signIn();
        return openReading(story);
    }

    /** As a class's homework check list opens a student's reading of a record task (TaskOpener, then UserRecordActivity's starter). */
    private static UserRecordActivity openReading(String story) throws InterruptedException {
        SUser user = GsonUtils.fromJson("{\"userId\":\"s1\",\"nickname\":\"Stu\"}", SUser.class);
        SElement element = GsonUtils.fromJson("{\"answer\":{\"contentId\":\"" + story + "\"},\"task\":{\"title\":\"Lesson One\",\"taskType\":\"record\"}}", SElement.class);
        BaseActivity list = Robolectric.buildActivity(BaseActivity.class).setup().get();
        TaskOpener.openTask(list, element, user, "as1", null);
        Intent next = nextScreen(list);
        assertEquals(UserRecordActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(UserRecordActivity.class, next).setup().get();
    }

    /** The record-show branch: a show's own audio and the lesson's pictures. */
    @Test
    public void opensAShowThroughItsAudio() throws Exception {
        reply("media/services/rest/media/Content/EduShow/sh1", "{\"code\":0,\"showDetails\":{\"id\":\"sh1\",\"title\":\"My Show\",\"contentType\":\"EduShow\",\"date\":\"2026-12-01\","
                + "\"lessonId\":\"l1\",\"user\":" + USER + ",\"items\":[{\"assetType\":\"EduStoryAudio\",\"content\":\"" + AppGlobals.serviceUrls.BaseUrl + "rec/sh1.mp3\",\"breakpoints\":\"1000,2000\"}],\"lesson\":{\"lessonId\":\"l1\",\"title\":\"Lesson One\",\"lessonVersion\":2}}}");
        reply("media/services/rest/lesson/l1", "{\"code\":0,\"lessons\":[{\"lessonId\":\"l1\",\"title\":\"Lesson One\",\"lessonVersion\":2,"
                + "\"photoUrls\":[\"" + AppGlobals.serviceUrls.BaseUrl + "pages/p1.png\",\"" + AppGlobals.serviceUrls.BaseUrl + "pages/p2.png\"],\"texts\":[\"Page one\",\"Page two\"]}]}");
        signIn();
        SShow show = GsonUtils.fromJson("{\"id\":\"sh1\",\"title\":\"My Show\",\"contentId\":\"l1\",\"contentType\":\"EduShow\",\"date\":\"2026-12-01\"}", SShow.class);
        // as my courseware opens one of its shows
        BaseActivity courseware = Robolectric.buildActivity(BaseActivity.class).setup().get();
        UserRecordActivity.startForRecord(courseware, null, show, true, false, null);
        UserRecordActivity a = Robolectric.buildActivity(UserRecordActivity.class, nextScreen(courseware)).setup().get();
        awaitSent("GET /pages/p2.png");
        View background = a.findViewById(R.id.record_bg);
        for (int i = 0; i < 50 && background.getVisibility() != View.GONE; i++) idle();

        // the show's audio came through DownloadCallback: its pages are set up and it can be shared from here
        assertEquals(View.GONE, background.getVisibility());
        assertTrue("the show's audio is not kept", AppBootstrap.storageManager.existsLocally(AppGlobals.serviceUrls.BaseUrl + "rec/sh1.mp3"));
        awaitPageShown(a.findViewById(R.id.user_record_pager), CommentDoodleView.class);
        awaitOnScreen(a.getWindow().getDecorView(), "1/2");
        View share = a.findViewById(R.id.user_record_share);
        assertTrue(share.isShown() && share.hasOnClickListeners());
    }
}
