package com.quanevan.tyty.inst.ui.homework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quanevan.service.common.global.AppGlobals;
import com.quanevan.tyty.common.app.AppBootstrap;
import com.quanevan.tyty.common.ui.doodle.CommentDoodleView;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.activity.comment.CustomeHomeworkCommentActivity;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.ViewFinder;
import com.quanevan.tyty.inst.ui.adapter.cell.CheckCommentsCell;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Quick comment lists the students' submissions the server sends; tapping one opens its review, whose annotation page
 * offers Submit once the teacher has written on it (a text at its centre, the Pen), and hands the written page in.
 */
public class FastCommentHomeworkActivityTest extends JobTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void listsSubmissionsAndOpensOneForReview() throws Exception {
        // the school has the drawing board (its pen writes on works)
        reply("user/services/rest/permission/Institution/100", "{\"code\":0,\"institution\":{\"id\":\"100\",\"title\":\"School\",\"instExtendConfig\":{\"hasPalette\":true}}}");
        signIn();
        reply("social/services/rest/assignment/V3/Answers/Students/u1", "{\"code\":0,\"assignmentRecords\":[{\"assignmentId\":\"a1\","
                + "\"user\":{\"userId\":\"st1\",\"nickname\":\"Lily\"},\"element\":{\"workcellTitle\":\"Week 3\","
                + "\"task\":{\"title\":\"Read the poem aloud\",\"taskType\":\"custom\"},\"answer\":{\"contentId\":\"ans1\"}}}]}");
        // the work: one photographed page, with a score
        reply("social/services/rest/agc/Review/AnswerContent/ans1", "{\"code\":0,\"answer\":{\"contentId\":\"ans1\",\"id\":\"ans1\",\"contentType\":\"CustomAnswer\",\"title\":\"My reading\",\"user\":{\"userId\":\"st1\",\"nickname\":\"Lily\",\"role\":\"member\"},"
                + "\"pages\":[{\"items\":[{\"fileType\":\"PagePhoto\",\"contentUrl\":\"" + AppGlobals.serviceUrls.BaseUrl + "pages/a1.png\"}]}]},\"task\":{\"contentId\":\"c1\",\"title\":\"Read the poem aloud\"}}");
        reply("social/services/rest/achievements/Content/Achv/CustomAnswer/ans1", "{\"code\":0,\"scoreAuto\":\"85\",\"flower\":\"0\"}");
        File served = new File(tmp.getRoot(), "replies/pages/a1.png.json");
        served.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(served)) {
            // a large page, larger than the view
            Bitmap.createBitmap(1200, 1600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // the list asks for its next page as soon as the first comes in: the stand-in ignores the page asked for, so once
        // the first page is answered (it is in the log) the next one is empty, as a server's last page is
        ActivityController<FastCommentHomeworkActivity> created = Robolectric.buildActivity(FastCommentHomeworkActivity.class).create();
        lastPageAfterFirst("social/services/rest/assignment/V3/Answers/Students/u1", "{\"code\":0,\"assignmentRecords\":[]}");
        FastCommentHomeworkActivity screen = created.start().postCreate(null).resume().visible().get();

        awaitSent("GET /social/services/rest/assignment/V3/Answers/Students/u1 ");
        // the submission (its task, the task's workcell and the student) is shown in the list; a tap on its row, where the
        // user sees it, opens its review
        View root = screen.getWindow().getDecorView();
        View shown = awaitOnScreen(root, "Read the poem aloud");
        assertTrue(ViewFinder.onScreen(shown));
        assertTrue(ViewFinder.onScreen(awaitOnScreen(root, "Week 3")));
        assertTrue(ViewFinder.onScreen(awaitOnScreen(root, "Lily")));
        String listed = ViewFinder.texts(root);
        assertEquals(listed, listed.indexOf("Read the poem aloud|"), listed.lastIndexOf("Read the poem aloud|"));
        View row = shown;
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        assertTrue(ViewFinder.onScreen(row));
        row.performClick();
        Intent review = nextScreen(screen);
        assertEquals(CustomeHomeworkReviewActivity.class.getName(), review.getComponent().getClassName());
        assertEquals(0, review.getIntExtra("kCurIndex", -1));
        CheckCommentsCell.UserElement opened = (CheckCommentsCell.UserElement) ((Map<?, ?>) review.getSerializableExtra("kData")).get(0);
        assertEquals("a1", opened.assignmentId);
        assertEquals("st1", opened.user.userId);

        // the review's Write annotations opens the work's page (the work has a score); Submit is off while nothing is written on it
        CustomeHomeworkReviewActivity reviewing = Robolectric.buildActivity(CustomeHomeworkReviewActivity.class, review).setup().get();
        View reviewRoot = reviewing.getWindow().getDecorView();
        awaitSent("GET /social/services/rest/agc/Review/AnswerContent/ans1 ");
        for (int i = 0; i < 30 && reviewing.getAnswerSubview() == null; i++) idle();
        scrollIntoView(reviewRoot.findViewById(R.id.teacher_note_review_bt));
        ViewFinder.tap(awaitOnScreen(reviewRoot, "Write annotations"), "Write annotations");
        CustomeHomeworkCommentActivity comment = Robolectric.buildActivity(CustomeHomeworkCommentActivity.class, nextScreen(reviewing)).setup().get();
        View page = comment.getWindow().getDecorView();
        awaitSent("GET /pages/a1.png");
        awaitOnScreen(page, "1/1");
        for (int i = 0; i < 10; i++) idle();
        TextView submit = awaitOnScreen(page, "Submit");
        assertFalse("Submit is offered for an empty page", submit.isEnabled());
        assertFalse(ViewFinder.withText(page, "Undo").isEnabled());
        // the teacher writes a text, which the Text tool puts at the page's centre
        scrollIntoView(ViewFinder.withText(page, "Text"));
        ViewFinder.tap(awaitOnScreen(page, "Text"), "Text");
        idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ViewFinder.first(ask.getWindow().getDecorView(), EditText.class).setText("Good work");
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // the teacher writes on the page with the Pen, a finger's drag across it: the stroke stays and Submit hands it in
        scrollIntoView(ViewFinder.withText(page, "Pen"));
        ViewFinder.tap(awaitOnScreen(page, "Pen"), "Pen");
        dragAcross(comment, awaitPageShown(comment.findViewById(R.id.custom_answer_vp), CommentDoodleView.class));
        assertTrue("Submit is off after writing", submit.isEnabled());
        scrollIntoView(ViewFinder.withText(page, "Undo"));
        assertTrue("the stroke can't be undone", awaitOnScreen(page, "Undo").isEnabled());
        ViewFinder.tap(page, submit.getText());
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) idle();
        assertEquals("Weak network, upload failed", ShadowToast.getTextOfLatestToast());
        File[] kept = new File(AppBootstrap.appRuntime.cacheDir).listFiles((dir, name) -> name.startsWith("layer_") && name.endsWith(".png"));
        assertTrue("the written page isn't kept", kept != null && kept.length == 1);
        // the handed-in picture has the text at its centre (its upper half, between its frame and the Pen's line; the page is blank)
        Bitmap handedIn = BitmapFactory.decodeFile(kept[0].getPath());
        int text = 0;
        for (int x = 470; x < 730; x++) for (int y = 765; y < 795; y++) if (Color.alpha(handedIn.getPixel(x, y)) > 128) text++;
        assertTrue("the text is not at the page's centre", text > 100);
        // it holds the text and the line, not the grey frame and handle the text showed on screen while it was picked
        int[] pixels = new int[handedIn.getWidth() * handedIn.getHeight()];
        handedIn.getPixels(pixels, 0, handedIn.getWidth(), 0, 0, handedIn.getWidth(), handedIn.getHeight());
        int frame = 0;
        for (int p : pixels) if (Color.alpha(p) > 0 && Color.red(p) > 0x40 && Color.red(p) == Color.green(p) && Color.green(p) == Color.blue(p)) frame++;
        assertEquals("the text's selection frame is in the handed-in picture", 0, frame);
        CustomeHomeworkReviewActivityTest.leave(reviewing);
    }
}
