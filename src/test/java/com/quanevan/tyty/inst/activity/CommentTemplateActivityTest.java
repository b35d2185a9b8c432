package com.quanevan.tyty.inst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.quanevan.tyty.inst.JobTest;
import com.quanevan.tyty.inst.R;
import com.quanevan.tyty.inst.ViewFinder;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Comment templates: the institution's templates are listed decoded; in edit mode one is deleted, else a tap returns it. */
public class CommentTemplateActivityTest extends JobTest {

    @Test
    public void templatesAreListedDeletedAndPicked() throws Exception {
        reply("social/services/rest/achievements/ScoreTip/Inst", "{\"code\":0,\"tips\":[{\"tipId\":\"t1\",\"content\":\"Well%20read\"}]}");
        signIn();
        CommentTemplateActivity a = Robolectric.buildActivity(CommentTemplateActivity.class).setup().get();
        View root = a.getWindow().getDecorView();
        // the list pages: the stand-in has no further page
        lastPageAfterFirst("social/services/rest/achievements/ScoreTip/Inst", "{\"code\":0,\"tips\":[]}");
        awaitOnScreen(root, "Well read");
        awaitOnScreen(root, "Comment templates");

        // the user taps Delete once the whole list is in
        awaitLoaded();
        ViewFinder.tap(root, "Delete");
        View row = null;
        for (int i = 0; i < 50 && (row == null || !ViewFinder.onScreen(row.findViewById(R.id.delete_comment_btn))); i++) {
            idle();
            row = (View) awaitOnScreen(root, "Well read").getParent();
        }
        View delete = row.findViewById(R.id.delete_comment_btn);
        assertTrue("the row offers no delete", ViewFinder.onScreen(delete));
        delete.performClick();
        assertTrue(awaitSent("DELETE /social/services/rest/achievements/ScoreTip").contains("t1"));

        row.findViewById(R.id.comment_content).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("Well%20read", shadowOf(a).getResultIntent().getStringExtra("kCommentContent"));
        assertTrue(a.isFinishing());
    }
}
