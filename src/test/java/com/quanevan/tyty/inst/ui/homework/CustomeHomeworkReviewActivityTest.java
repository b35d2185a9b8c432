package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.service.media.model.eTaskType;
import com.quanevan.service.user.model.AuthResponse;
import com.quanevan.service.user.model.SUser;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.model.task.TaskElement;
import com.quanevan.tyty.common.ui.doodle.CommentDoodleView;
import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.activity.comment.CustomeHomeworkCommentActivity;
import com.quanevan.tyty.inst.ui.adapter.cell.CheckCommentsCell;
import com.quanevan.tyty.inst.ViewFinder;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quanevan.tyty.inst.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import app.util.GsonUtils;

/**
 * Reviewing a student's custom work (opened from the checking list) fetches the answer and shows it for review, in full screen
 * at the enlarge control's tap; Write annotations opens its pages, where the teacher writes a text on one page and the Pen on the
 * other and submits them; the teacher sends a submitted work back to redo with a reason.
 */
public class CustomeHomeworkReviewActivityTest extends JobTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheStudentsAnswerForReview() throws Exception {
        // the school has the drawing board (its pen writes on works)
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"instExtendConfig\":{\"hasPalette\":true}}}");
        signIn();
        // the work: two photographed pages, with no score
        String base = AppGlobals.serviceUrls.BaseUrl;
        reply("social/services/rest/agc/Review/AnswerContent/ans1", "{\"code\":0,\"answer\":{\"contentId\":\"ans1\",\"title\":\"My reading\",\"user\":{\"userId\":\"st1\",\"nickname\":\"Lily\",\"role\":\"member\"},"
                + "\"pages\":[{\"items\":[{\"fileType\":\"PagePhoto\",\"contentUrl\":\"" + base + "pages/a1.png\"}]},{\"items\":[{\"fileType\":\"PagePhoto\",\"contentUrl\":\"" + base + "pages/a2.png\"}]}]},"
                + "\"task\":{\"contentId\":\"c1\",\"title\":\"Read the poem aloud\"}}");
        for (String name : new String[] {"a1", "a2"}) {
            File served = new File(tmp.getRoot(), "replies/pages/" + name + ".png.json");
            served.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(served)) {
                Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        TaskElement element = GsonUtils.fromJson("{\"title\":\"Read the poem aloud\",\"task\":{\"taskId\":\"t1\",\"title\":\"Read the poem aloud\",\"taskType\":\"custom\"},"
                + "\"answer\":{\"contentId\":\"ans1\"}}", TaskElement.class);
        CustomeHomeworkReviewActivity screen = openReview(element);
        for (int i = 0; i < 30 && screen.getAnswerSubview() == null; i++) idle();
        assertNotNull("the answer is not shown: " + ViewFinder.texts(screen.getWindow().getDecorView()), screen.getAnswerSubview());
        assertFalse(screen.isFinishing());
        String texts = ViewFinder.texts(screen.getWindow().getDecorView());
        assertTrue(texts, ("|" + texts).contains("|My reading|"));
        // the review header offers to share the work
        assertNotNull(ViewFinder.onScreenWithText(screen.getWindow().getDecorView(), "Share"));
        // the review column scrolls to the teacher's lower buttons; the teacher is not offered the student's redo, nor paging for a single work
        // (its Previous and Next stand dimmed and off)
        View shown = screen.getWindow().getDecorView();
        assertNull(ViewFinder.onScreenWithText(shown, "Redo homework"));
        TextView nextWork = ViewFinder.withText(shown, "Next");
        scrollIntoView(nextWork);
        assertTrue(ViewFinder.onScreen(nextWork) && !nextWork.isEnabled() && !ViewFinder.withText(shown, "Previous").isEnabled());
        // nor the adopt/refuse of a finished review, a redo reason the work hasn't got, a dubbing's own redo, or the recording panel before a recording
        for (int id : new int[] {R.id.cb_adopt, R.id.cb_refuse, R.id.doAgain_reason, R.id.dubbing_redo_btn, R.id.stop_speak_review, R.id.submit_reviewing_btn}) {
            assertFalse(shown.findViewById(id).isShown());
        }
        scrollIntoView(shown.findViewById(R.id.teacher_note_review_bt));
        awaitOnScreen(shown, "Write annotations");
        // the enlarge control gives the answer's pages the whole screen, without the review column, and a second tap brings it back
        View enlarge = shown.findViewById(R.id.homework_custom_enlarge_img);
        assertTrue(ViewFinder.onScreen(enlarge));
        enlarge.performClick();
        idle();
        assertNull(ViewFinder.onScreenWithText(shown, "Write annotations"));
        assertTrue(ViewFinder.onScreen(shown.findViewById(R.id.custom_answer_vp)) && ViewFinder.onScreen(enlarge));
        enlarge.performClick();
        idle();
        // Write annotations opens the annotation page
        ViewFinder.tap(awaitOnScreen(shown, "Write annotations"), "Write annotations");
        Intent annotations = nextScreen(screen);
        assertEquals(CustomeHomeworkCommentActivity.class.getName(), annotations.getComponent().getClassName());
        CustomeHomeworkCommentActivity comment = Robolectric.buildActivity(CustomeHomeworkCommentActivity.class, annotations).setup().get();
        View page = comment.getWindow().getDecorView();
        // the annotation page loads the work's first page; the teacher writes a text on it
        awaitSent("GET /pages/a1.png");
        awaitOnScreen(page, "1/2");
        for (int i = 0; i < 10; i++) idle();
        scrollIntoView(ViewFinder.withText(page, "Text"));
        ViewFinder.tap(awaitOnScreen(page, "Text"), "Text");
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ViewFinder.first(ask.getWindow().getDecorView(), EditText.class).setText("Good work");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // writing offers Submit (on this work with no score nothing else does); Next keeps the annotated page and shows the second one
        TextView submit = awaitOnScreen(page, "Submit");
        assertTrue("Submit is off after writing", submit.isEnabled());
        View next = comment.findViewById(R.id.next_view_page);
        assertTrue(ViewFinder.onScreen(next));
        next.performClick();
        awaitOnScreen(page, "2/2");
        // the teacher writes on the second page with the Pen, a finger's drag across it
        scrollIntoView(ViewFinder.withText(page, "Pen"));
        ViewFinder.tap(awaitOnScreen(page, "Pen"), "Pen");
        dragAcross(comment, awaitPageShown(comment.findViewById(R.id.custom_answer_vp), CommentDoodleView.class));
        // Submit sends both pages: their pictures are in the cache and the upload starts (no OSS here: it fails and says so)
        assertTrue(submit.isEnabled());
        ViewFinder.tap(page, submit.getText());
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) idle();
        assertEquals("Weak network, upload failed", ShadowToast.getTextOfLatestToast());
        File[] kept = new File(AppBootstrap.appRuntime.cacheDir).listFiles((dir, name) -> name.startsWith("layer_") && name.endsWith(".png"));
        assertTrue("the two annotated pages aren't kept", kept != null && kept.length == 2);
        leave(screen);
    }

    /** The teacher's View annotations of a commented two-page work shows the comment saved for each page on that page. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsEachSavedAnnotationOnItsOwnPage() throws Exception {
        signIn();
        viewsTheAnnotationsOfTwoCommentedPages();
    }

    /**
     * On the phone (the portrait app): the review gives the work the room beside its column, whose View annotations
     * the teacher scrolls to; the annotation page gives its page the room too, and shows each page's comment.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-port-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void showsTheWorkWithRoomOnAPhone() throws Exception {
        AppBootstrap.setPortraitApp(true);
        try {
            signIn();
            viewsTheAnnotationsOfTwoCommentedPages();
        } finally {
            AppBootstrap.setPortraitApp(false);
        }
    }

    /** The work on screen has the room: at least half the window's width, and, where asked, half its height. */
    private static void assertRoom(String what, View work, View window, boolean tall) {
        assertTrue(what + " has no room: " + work.getWidth() + "x" + work.getHeight() + " in " + window.getWidth() + "x" + window.getHeight(),
                ViewFinder.onScreen(work) && work.getWidth() * 2 >= window.getWidth() && (!tall || work.getHeight() * 2 >= window.getHeight()));
    }

    /** The student, whose annotation page lists only the commented pages, sees each saved comment on its own page too. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void studentSeesEachSavedAnnotationOnItsOwnPage() throws Exception {
        // the log-in as the screen does it, for a student of the school
        AppBootstrap.appSettings.fetchOnlineMode(online -> { });
        AuthResponse response = GsonUtils.fromJson("{\"code\":0,\"token\":\"token-1\",\"user\":" + USER.replace("groupTeacher", "groupMember") + "}", AuthResponse.class);
        AppBootstrap.saveAuthResponse(response);
        AppBootstrap.onLoginSuccess(response);
        boolean[] loaded = {false};
        AppBootstrap.userSession.refreshInstitution((r, e) -> loaded[0] = true);
        for (int i = 0; i < 100 && !loaded[0]; i++) idle();
        viewsTheAnnotationsOfTwoCommentedPages();
    }

    /** Opens a two-page work commented on both pages, taps View annotations, and checks each page's comment on that page. */
    private void viewsTheAnnotationsOfTwoCommentedPages() throws Exception {
        String base = AppGlobals.serviceUrls.BaseUrl;
        reply("social/services/rest/agc/Review/AnswerContent/ans1", "{\"code\":0,\"answer\":{\"contentId\":\"ans1\",\"title\":\"My reading\",\"postilCommentId\":\"pc1\","
                + "\"user\":{\"userId\":\"st1\",\"nickname\":\"Lily\",\"role\":\"member\"},"
                + "\"pages\":[{\"items\":[{\"fileType\":\"PagePhoto\",\"contentUrl\":\"" + base + "pages/a1.png\"}]},{\"items\":[{\"fileType\":\"PagePhoto\",\"contentUrl\":\"" + base + "pages/a2.png\"}]}]},"
                + "\"task\":{\"contentId\":\"c1\",\"title\":\"Read the poem aloud\"}}");
        replyPicture("pages/a1.png", Color.BLUE);
        replyPicture("pages/a2.png", Color.BLUE);
        // the comment saved for page 1 (red, in the 1-based page index the comment page stores) and for page 2 (green)
        reply("social/services/rest/comment/Reviews/pc1", "{\"code\":0,\"review\":{\"postil\":{\"pages\":["
                + savedPage(1, base + "layers/l1.png") + "," + savedPage(2, base + "layers/l2.png") + "]}}}");
        replyPicture("layers/l1.png", Color.RED);
        replyPicture("layers/l2.png", Color.GREEN);
        TaskElement element = GsonUtils.fromJson("{\"title\":\"Read the poem aloud\",\"task\":{\"taskId\":\"t1\",\"title\":\"Read the poem aloud\",\"taskType\":\"custom\"},"
                + "\"answer\":{\"contentId\":\"ans1\"}}", TaskElement.class);
        CustomeHomeworkReviewActivity screen = openReview(element);
        for (int i = 0; i < 30 && screen.getAnswerSubview() == null; i++) idle();
        View shown = screen.getWindow().getDecorView();
        assertRoom("the work", shown.findViewById(R.id.custom_answer_vp), shown, true);
        scrollIntoView(shown.findViewById(R.id.teacher_note_review_bt));
        ViewFinder.tap(awaitOnScreen(shown, "View annotations"), "View annotations");
        CustomeHomeworkCommentActivity comment = Robolectric.buildActivity(CustomeHomeworkCommentActivity.class, nextScreen(screen)).setup().get();
        View page = comment.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/comment/Reviews/pc1");
        awaitOnScreen(page, "1/2");
        ViewPager pager = comment.findViewById(R.id.custom_answer_vp);
        assertRoom("the annotated work", pager, page, true);
        CommentDoodleView first = awaitPageShown(pager, CommentDoodleView.class);
        assertRoom("the annotated page", first, page, false);
        assertEquals("page 1 doesn't show its comment", Color.RED, centreColour(first));
        View next = comment.findViewById(R.id.next_view_page);
        assertTrue(ViewFinder.onScreen(next));
        next.performClick();
        awaitOnScreen(page, "2/2");
        for (int i = 0; i < 10; i++) idle();
        assertEquals("page 2 doesn't show its comment", Color.GREEN, centreColour(awaitPageShown(pager, CommentDoodleView.class)));
        leave(screen);
    }

    @Test
    public void teacherSendsTheWorkBackToRedoWithAReason() throws Exception {
        signIn();
        reply("social/services/rest/agc/Review/AnswerContent/ans1", "{\"code\":0,\"answer\":{\"contentId\":\"ans1\",\"id\":\"ans1\",\"contentType\":\"CustomAnswer\",\"title\":\"My reading\",\"user\":{\"userId\":\"st1\",\"nickname\":\"Lily\",\"role\":\"member\"}},"
                + "\"task\":{\"contentId\":\"c1\",\"title\":\"Read the poem aloud\"}}");
        // a submitted work waiting for the teacher's check
        TaskElement element = GsonUtils.fromJson("{\"title\":\"Read the poem aloud\",\"taskStatus\":\"done\",\"task\":{\"taskId\":\"t1\",\"title\":\"Read the poem aloud\",\"taskType\":\"custom\"},"
                + "\"answer\":{\"contentId\":\"ans1\",\"contentType\":\"CustomAnswer\"}}", TaskElement.class);
        CustomeHomeworkReviewActivity screen = openReview(element);
        View redo = null;
        // the send-back button works once the work's reviews have loaded
        for (int i = 0; i < 50 && (redo == null || !redo.hasOnClickListeners()); i++) {
            idle();
            redo = screen.getWindow().getDecorView().findViewById(R.id.send_to_stu_redo_btn);
        }
        assertTrue("no send-back button: " + ViewFinder.texts(screen.getWindow().getDecorView()), redo != null && redo.isShown() && redo.hasOnClickListeners());
        redo.performClick();
        idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.send_2_redo_reason)).setText("Read it more slowly");
        ViewFinder.tap(dialog, "OK");
        String sent = awaitSent("PUT /social/services/rest/assignment/Task/Redo");
        assertTrue(sent, sent.contains("\"taskId\":\"t1\"") && sent.contains("Read it more slowly"));
        for (int i = 0; i < 20 && !element.isRedo(); i++) idle();
        assertTrue("the work isn't marked sent back", element.isRedo());
    }

    /**
     * On the first record of the review's window, Previous asks for the records before it; when that fetch fails the
     * review stays on its record, and Next then opens the record after it.
     */
    @Test
    public void nextOpensTheFollowingRecordAfterTheEarlierOnesFailToLoad() throws Exception {
        signIn();
        reply("social/services/rest/agc/Review/AnswerContent/ans1", "{\"code\":0,\"answer\":{\"contentId\":\"ans1\",\"title\":\"My reading\",\"user\":{\"userId\":\"st1\",\"nickname\":\"Lily\",\"role\":\"member\"}},"
                + "\"task\":{\"contentId\":\"c1\",\"title\":\"Read the poem aloud\"}}");
        reply("social/services/rest/assignment/Answers/Students/u1", "{\"code\":1,\"message\":\"Server busy\"}");
        HashMap<Integer, CheckCommentsCell.UserElement> records = new HashMap<>();
        String[][] works = {{"st1", "Lily", "ans1"}, {"st2", "Tom", "ans2"}};
        for (int i = 0; i < works.length; i++) {
            TaskElement element = GsonUtils.fromJson("{\"title\":\"Read the poem aloud\",\"task\":{\"taskId\":\"t1\",\"title\":\"Read the poem aloud\",\"taskType\":\"custom\"},"
                    + "\"answer\":{\"contentId\":\"" + works[i][2] + "\"}}", TaskElement.class);
            SUser student = GsonUtils.fromJson("{\"userId\":\"" + works[i][0] + "\",\"nickname\":\"" + works[i][1] + "\"}", SUser.class);
            records.put(21 + i, new CheckCommentsCell.UserElement("a" + i, "Week 3", null, student, element, null, null, null));
        }
        // the 22nd record, as the review's pager opens a record of its window for a lesson's checking list
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomeHomeworkReviewActivity.class).putExtra("kCurIndex", 21).putExtra("kData", records)
                .putExtra("kNeedTaskId", true).putExtra("kTaskType", eTaskType.custom).putExtra("kSelectedStatus", "l1");
        CustomeHomeworkReviewActivity screen = Robolectric.buildActivity(CustomeHomeworkReviewActivity.class, parcelled(intent)).setup().get();
        awaitSent("GET /social/services/rest/agc/Review/AnswerContent/ans1 ");
        for (int i = 0; i < 30 && screen.getAnswerSubview() == null; i++) idle();
        View shown = screen.getWindow().getDecorView();
        TextView previous = ViewFinder.withText(shown, "Previous");
        scrollIntoView(previous);
        assertTrue(ViewFinder.onScreen(previous) && previous.isEnabled());
        ViewFinder.tap(shown, "Previous");
        awaitSent("GET /social/services/rest/assignment/Answers/Students/u1 ");
        for (int i = 0; i < 10; i++) idle();
        TextView next = ViewFinder.withText(shown, "Next");
        assertTrue(ViewFinder.onScreen(next) && next.isEnabled());
        ViewFinder.tap(shown, "Next");
        CustomeHomeworkReviewActivity following = Robolectric.buildActivity(CustomeHomeworkReviewActivity.class, nextScreen(screen)).setup().get();
        awaitSent("GET /social/services/rest/agc/Review/AnswerContent/ans2 ");
        leave(following);
    }

    /**
     * The teacher leaves the review, as its back does: the answer's page audio stops with it (its page timer, on the real
     * clock, would otherwise turn the pages of this screen during the next test's start).
     */
    static void leave(CustomeHomeworkReviewActivity screen) throws InterruptedException {
        screen.finish();
        idle();
    }

    /** Opens Lily's work on element as the checking list does, and waits for the answer's request. */
    private CustomeHomeworkReviewActivity openReview(TaskElement element) throws Exception {
        SUser student = GsonUtils.fromJson("{\"userId\":\"st1\",\"nickname\":\"Lily\"}", SUser.class);
        HashMap<Integer, CheckCommentsCell.UserElement> records = new HashMap<>();
        records.put(0, new CheckCommentsCell.UserElement("a1", "Week 3", null, student, element, null, null, null));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CustomeHomeworkReviewActivity.class).putExtra("kData", records).putExtra("kCurIndex", 0);
        CustomeHomeworkReviewActivity screen = Robolectric.buildActivity(CustomeHomeworkReviewActivity.class, intent).setup().get();
        awaitSent("GET /social/services/rest/agc/Review/AnswerContent/ans1 ");
        return screen;
    }
}
